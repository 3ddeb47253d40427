package unnamed;

import static mobi.selrorex.drone.ui.home.FlightScreen.*;
import static org.junit.Assert.*;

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
public class PanoramaModeTest {
    @After
    public void tearDown() {
        System.clearProperty("rainbow.aircraft.media.dir");
        close();
    }

    /** In the air, confirmed with the default set-up (8 photos, one row, 360°): the stand-in turns and shoots 8 photos, the shot is kept. */
    @Test
    public void shootsThePanoramaSequence() throws Exception {
        File media = Files.createTempDirectory("aircraft").toFile();
        System.setProperty("rainbow.aircraft.media.dir", media.getPath());
        MainActivity screen = open("22.5,114.1");
        FlightControllerBridge.INSTANCE.startTakeoff(null);
        pick(screen, PanoramaMode.class);
        tap(screen.modeManager.panoramaLayout, R.id.panorama_start);
        tap(screen.getWindow().getDecorView(), R.id.start_button);
        idle(40);
        assertEquals(8, media.list().length);
        assertEquals(screen.getString(R.string.panorama_photo), ShadowToast.getTextOfLatestToast());
    }
}
