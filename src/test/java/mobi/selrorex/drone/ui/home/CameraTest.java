package mobi.selrorex.drone.ui.home;

import static mobi.selrorex.drone.ui.home.FlightScreen.*;
import static org.junit.Assert.*;

import android.graphics.SurfaceTexture;
import android.view.View;

import com.rainbow.drone.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CameraTest {
    @After
    public void tearDown() {
        close();
        System.clearProperty("rainbow.aircraft.media.dir");
        System.clearProperty("rainbow.aircraft.sdcard");
    }

    /** The camera bar's menu opens the advanced panel; its shutter shoots a photo onto the stand-in's card. */
    @Test
    public void menuOpensPanelAndShutterShoots() throws Exception {
        File media = Files.createTempDirectory("media").toFile();
        System.setProperty("rainbow.aircraft.media.dir", media.getPath());
        MainActivity screen = open("22.5,114.1");
        tap(screen.binding.CameraCapturePanel, dji.ux.R.id.widget_camera_menu_background);
        assertEquals(View.VISIBLE, screen.binding.CameraAdvancedSetting.getVisibility());
        tap(screen.binding.CameraCapturePanel.findViewById(dji.ux.R.id.widget_camera_capture), dji.ux.R.id.image_button_background);
        assertTrue(new File(media, "DJI_0001.JPG").isFile());
    }

    /** Without an SD card the screen offers recording to the phone; a tap (the video surface up) starts the phone recorder. */
    @Test
    public void withoutCardRecordsToThePhone() {
        System.setProperty("rainbow.aircraft.sdcard", "false");
        MainActivity screen = open("22.5,114.1");
        screen.fpvWidget.setSurfaceTexture(new SurfaceTexture(0));
        assertEquals(View.VISIBLE, screen.binding.noSdcardShoot.getVisibility());
        tap(screen.binding.getRoot(), R.id.no_sdcard_shoot);
        assertEquals(screen.getString(R.string.nosdcard_start_record_to_phone), ShadowToast.getTextOfLatestToast());
        assertEquals(1, screen.recordMode);
        assertNotNull(screen.timeLapseRecorder);
    }
}
