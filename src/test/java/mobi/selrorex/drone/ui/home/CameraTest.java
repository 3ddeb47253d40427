package mobi.selrorex.drone.ui.home;

import static mobi.selrorex.drone.ui.home.FlightScreen.*;
import static org.junit.Assert.*;

import android.graphics.SurfaceTexture;
import android.view.View;

import com.rainbow.drone.R;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import unnamed.ConnectionMonitor;
import unnamed.ConnectionObserver;
import unnamed.VideoEvent;

@RunWith(RobolectricTestRunner.class)
public class CameraTest {
    @After
    public void tearDown() {
        close();
        System.clearProperty("rainbow.aircraft.media.dir");
        System.clearProperty("rainbow.aircraft.sdcard");
        System.clearProperty("rainbow.aircraft.model");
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

    /** Without a card (nor inner storage) the shutter saves photos of the video to the phone: one at a 2 s camera interval, and at 10 s one every 10 s until the next tap. */
    @Test
    public void withoutCardShutterShootsToThePhoneAtTheInterval() {
        System.setProperty("rainbow.aircraft.sdcard", "false");
        System.setProperty("rainbow.aircraft.model", "MAVIC_PRO");
        MainActivity screen = open("22.5,114.1");
        screen.fpvWidget.setSurfaceTexture(new SurfaceTexture(0));
        File pictures = new File(mobi.selrorex.drone.util.RainbowFiles.Companion.getPictureDirPath());
        View shutter = screen.binding.CameraCapturePanel.findViewById(dji.ux.R.id.widget_camera_capture);
        tap(shutter, dji.ux.R.id.image_button_background);
        assertEquals(1, pictures.list().length);
        assertEquals(View.INVISIBLE, screen.indicatorView.getVisibility());
        idle(10);
        assertEquals(1, pictures.list().length);

        dji.sdk.sdkmanager.DJISDKManager.getInstance().getProduct().getCamera().setPhotoTimeIntervalSettings(
                new dji.common.camera.SettingsDefinitions.PhotoTimeIntervalSettings(255, 10), null);
        tap(shutter, dji.ux.R.id.image_button_background);
        assertEquals(View.VISIBLE, screen.indicatorView.getVisibility());
        idle(10);
        assertEquals(3, pictures.list().length);
        assertEquals("2", screen.binding.timePhoto.getText().toString());
        tap(shutter, dji.ux.R.id.image_button_background);
        assertEquals(View.INVISIBLE, screen.indicatorView.getVisibility());
        idle(10);
        assertEquals(3, pictures.list().length);
    }

    /** Without a card (nor inner storage), in video, the shutter starts recording to the phone and the next tap stops it. */
    @Test
    public void withoutCardShutterRecordsToThePhoneAndStops() {
        System.setProperty("rainbow.aircraft.sdcard", "false");
        System.setProperty("rainbow.aircraft.model", "MAVIC_PRO");
        MainActivity screen = open("22.5,114.1");
        screen.fpvWidget.setSurfaceTexture(new SurfaceTexture(0));
        tap(screen.binding.CameraCapturePanel, dji.ux.R.id.widget_picture_video_switch);
        View shutter = screen.binding.CameraCapturePanel.findViewById(dji.ux.R.id.widget_camera_capture);
        tap(shutter, dji.ux.R.id.image_button_background);
        assertEquals(screen.getString(R.string.nosdcard_start_record_to_phone), ShadowToast.getTextOfLatestToast());
        assertEquals(1, screen.recordMode);
        tap(shutter, dji.ux.R.id.image_button_background);
        assertEquals(0, screen.recordMode);
    }

    /** The camera bar's photo/video switch puts the stand-in camera in video; the shutter then starts and stops a recording, which the app hears. */
    @Test
    public void switchToVideoThenShutterRecordsAndStops() {
        MainActivity screen = open("22.5,114.1");
        List<Boolean> recording = new ArrayList<>();
        ConnectionMonitor.getInstance().addObserver(new ConnectionObserver() {
            @Override
            public void onEvent(VideoEvent event) {
                recording.add(event.isRecording());
            }
        });
        tap(screen.binding.CameraCapturePanel, dji.ux.R.id.widget_picture_video_switch);
        View shutter = screen.binding.CameraCapturePanel.findViewById(dji.ux.R.id.widget_camera_capture);
        tap(shutter, dji.ux.R.id.image_button_background);
        assertEquals(Boolean.TRUE, recording.get(recording.size() - 1));
        tap(shutter, dji.ux.R.id.image_button_background);
        assertEquals(Boolean.FALSE, recording.get(recording.size() - 1));
    }
}
