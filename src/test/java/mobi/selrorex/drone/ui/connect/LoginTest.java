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
import com.example.base.dataModel.RainbowUserAccountState;
import dji.sdk.useraccount.UserAccountManager;
import dji.common.useraccount.UserAccountState;
import unnamed.ErrorInfo;
import unnamed.ResultCallback4;
import unnamed.SettingsStore;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    @After
    public void tearDown() {
        reset();
    }

    /** After a connection the menu offers the DJI login: it signs in and counts the login; logout signs out. */
    @Test
    public void loginFromTheMenuThenLogout() {
        noAircraft();
        agreedBefore();
        SettingsStore.putInt(CONNECT_COUNT, 1);
        Activity activity = launch();
        tap(screen(activity), "menu");
        assertEquals(View.VISIBLE, popup().findViewById(id("login")).getVisibility());
        tap(popup(), "login");
        assertEquals(UserAccountState.AUTHORIZED, UserAccountManager.getInstance().getUserAccountState());
        assertEquals(1, SettingsStore.getInt("86fbdb013ba85a98d27b18e1c84cf0e0", 0));

        boolean[] out = {false};
        call("unnamed.UserAccountHelper", "logout", new ResultCallback4<Boolean>() {
            public void onSuccess(Boolean value) { out[0] = value; }
            public void onError(ErrorInfo error) { }
        });
        idle();
        assertTrue(out[0]);
        assertEquals(RainbowUserAccountState.NOT_LOGGED_IN, call("unnamed.UserAccountHelper", "getAccountState"));
    }
}
