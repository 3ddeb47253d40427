package mobi.selrorex.drone.ui.home.timelapse;

import static mobi.selrorex.drone.ui.home.FlightScreen.*;
import static org.junit.Assert.*;

import android.view.View;

import com.rainbow.drone.R;

import java.io.File;
import java.nio.file.Files;

import mobi.selrorex.drone.ui.home.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TimeLapseModeTest {
    @After
    public void tearDown() {
        System.clearProperty("rainbow.aircraft.media.dir");
        close();
    }

    /** Free shooting at the 2 s interval: a photo every 2 s on the stand-in camera; stop keeps the shot as a task. */
    @Test
    public void takesPhotosAtTheInterval() throws Exception {
        File media = Files.createTempDirectory("aircraft").toFile();
        System.setProperty("rainbow.aircraft.media.dir", media.getPath());
        MainActivity screen = open("22.5,114.1");
        pick(screen, TimeLapseMode.class);
        View toolbar = screen.modeManager.timeLapseLayout;
        tap(toolbar, R.id.start_waypoint);
        idle(4); // with the tap's second: shots at 0, 2 and 4 s
        assertEquals(3, media.list().length);
        tap(toolbar, R.id.stop_waypoint);
        assertEquals(screen.getString(R.string.time_lapse_video), ShadowToast.getTextOfLatestToast());
    }
}
