package mobi.selrorex.drone.ui.home;

import static mobi.selrorex.drone.ui.home.FlightScreen.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.rainbow.drone.R;

import mobi.selrorex.drone.ui.home.hotpoint.HotPointMode;
import mobi.selrorex.drone.ui.home.mediaManager.RainbowMediaManagerActivity;
import mobi.selrorex.drone.ui.home.timelapse.TimeLapseMode;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ModeManagerTest {
    @After
    public void tearDown() {
        close();
    }

    /** The mode picked is stored and is current again when the flight screen is entered next time. */
    @Test
    public void pickedModeIsRestored() {
        MainActivity screen = open("22.5,114.1");
        pick(screen, HotPointMode.class);
        MainActivity again = open("22.5,114.1");
        assertTrue(again.modeManager.getCurrentMode() instanceof HotPointMode);
        assertEquals(again.getString(R.string.mode_orbit), ((TextView) again.findViewById(R.id.mode_name)).getText().toString());
    }

    /** While a time-lapse shoots in the camera view, the map pane can't be brought up. */
    @Test
    public void paneSwapRefusedWhileTimeLapseShoots() {
        MainActivity screen = open("22.5,114.1");
        pick(screen, TimeLapseMode.class);
        tap(screen.getWindow().getDecorView(), R.id.hide_small_map);
        assertEquals(ModeManager.ViewMode.CAMERA, screen.modeManager.getViewMode());
        tap(screen.modeManager.timeLapseLayout, R.id.start_waypoint);
        tap(screen.getWindow().getDecorView(), R.id.show_small_map);
        assertEquals(ModeManager.ViewMode.CAMERA, screen.modeManager.getViewMode());
        assertEquals(screen.getString(R.string.mission_executing), ShadowToast.getTextOfLatestToast());
    }

    /** The media library button opens the media manager. */
    @Test
    public void mediaButtonOpensTheLibrary() {
        MainActivity screen = open("22.5,114.1");
        tap(screen.getWindow().getDecorView(), R.id.media_library_enter);
        assertEquals(RainbowMediaManagerActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
