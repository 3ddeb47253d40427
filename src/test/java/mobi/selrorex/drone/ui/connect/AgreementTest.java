package mobi.selrorex.drone.ui.connect;

import static mobi.selrorex.drone.ui.connect.ConnectScreen.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.rainbow.drone.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import android.content.DialogInterface;
import androidx.appcompat.app.AlertDialog;
import org.robolectric.shadows.ShadowDialog;
import unnamed.SettingsStore;

@RunWith(RobolectricTestRunner.class)
public class AgreementTest {
    @After
    public void tearDown() {
        reset();
    }

    /** First run: the agreement shows and taps on the screen are ignored; Agree stores the flag, the screen goes on and asks for the permissions. */
    @Test
    public void agreeStoresTheFlagAndAsksForPermissions() {
        noAircraft();
        Activity activity = launch();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // A tap on the screen before agreeing is ignored.
        tap(screen(activity), "select_drone");
        assertNull(popup());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(SettingsStore.getBoolean(AGREED, false));
        assertEquals(true, call("unnamed.AppContext", "isAgreed"));
        assertNotNull(org.robolectric.Shadows.shadowOf(activity).getLastRequestedPermission());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void declineFinishes() {
        noAircraft();
        Activity activity = launch();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
        assertEquals(false, call("unnamed.AppContext", "isAgreed"));
    }
}
