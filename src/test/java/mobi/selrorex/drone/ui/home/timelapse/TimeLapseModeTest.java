package mobi.selrorex.drone.ui.home.timelapse;

import static mobi.selrorex.drone.ui.home.FlightScreen.*;
import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.media.MediaFormat;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.rainbow.drone.R;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import dji.common.flightcontroller.LocationCoordinate3D;
import dji.common.flightcontroller.virtualstick.FlightControlData;
import dji.common.flightcontroller.virtualstick.YawControlMode;
import dji.common.mission.hotpoint.HotpointMissionState;
import dji.common.mission.waypoint.WaypointMissionDownloadEvent;
import dji.common.mission.waypoint.WaypointMissionExecuteState;
import dji.common.mission.waypoint.WaypointMissionExecutionEvent;
import dji.common.mission.waypoint.WaypointMissionUploadEvent;
import dji.sdk.flightcontroller.FlightController;
import dji.sdk.mission.MissionControl;
import dji.sdk.mission.waypoint.WaypointMissionOperatorListener;
import dji.sdk.products.Aircraft;
import dji.sdk.sdkmanager.DJISDKManager;

import mobi.selrorex.drone.data.mission.DownloadTask;
import mobi.selrorex.drone.ui.home.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import unnamed.FlightControllerBridge;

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

    /** Surround picked from the shoot modes, aircraft in the air: it circles its start point at 10 m, 5 m up, while the photos are taken. */
    @Test
    public void surroundCirclesTheStartPointWhileShooting() throws Exception {
        File media = Files.createTempDirectory("aircraft").toFile();
        System.setProperty("rainbow.aircraft.media.dir", media.getPath());
        MainActivity screen = open("22.5,114.1");
        pick(screen, TimeLapseMode.class);
        FlightControllerBridge.INSTANCE.startTakeoff(null);
        idle(2);
        View toolbar = screen.modeManager.timeLapseLayout;
        tap(toolbar, R.id.switch_waypoint_mode_btn);
        tap(screen.getWindow().getDecorView(), R.id.surround_card);
        tap(toolbar, R.id.start_waypoint);
        idle(4);
        assertEquals(HotpointMissionState.EXECUTING, MissionControl.getInstance().getHotpointMissionOperator().getCurrentState());
        LocationCoordinate3D at = ((Aircraft) DJISDKManager.getInstance().getProduct()).getFlightController().getState().getAircraftLocation();
        float[] d = new float[1];
        android.location.Location.distanceBetween(22.5, 114.1, at.getLatitude(), at.getLongitude(), d);
        assertEquals(10f, d[0], 1f);
        assertEquals(5f, at.getAltitude(), 0.5f);
        assertTrue(media.list().length >= 3);
    }

    /** The points the aircraft reaches on its waypoint missions, as lat,lng. */
    private static List<String> reached() {
        List<String> reached = new ArrayList<>();
        MissionControl.getInstance().getWaypointMissionOperator().addListener(new WaypointMissionOperatorListener() {
            public void onDownloadUpdate(WaypointMissionDownloadEvent e) { }
            public void onUploadUpdate(WaypointMissionUploadEvent e) { }
            public void onExecutionUpdate(WaypointMissionExecutionEvent e) {
                if (e.getProgress().executeState == WaypointMissionExecuteState.BEGIN_ACTION) {
                    LocationCoordinate3D at = aircraft().getState().getAircraftLocation();
                    reached.add(Math.round(at.getLatitude() * 1e5) / 1e5 + "," + Math.round(at.getLongitude() * 1e5) / 1e5);
                }
            }
            public void onExecutionStart() { }
            public void onExecutionFinish(dji.common.error.DJIError e) { }
        });
        return reached;
    }

    private static FlightController aircraft() {
        return ((Aircraft) DJISDKManager.getInstance().getProduct()).getFlightController();
    }

    /** Waypoint picked, three points tapped on the map: the aircraft flies them in order while the photos come every 2 s. */
    @Test
    public void waypointFliesTheTappedPointsWhileShooting() throws Exception {
        File media = Files.createTempDirectory("aircraft").toFile();
        System.setProperty("rainbow.aircraft.media.dir", media.getPath());
        MainActivity screen = open("22.5,114.1");
        pick(screen, TimeLapseMode.class);
        List<String> reached = reached();
        View toolbar = screen.modeManager.timeLapseLayout;
        tap(toolbar, R.id.switch_waypoint_mode_btn);
        tap(screen.getWindow().getDecorView(), R.id.waypoint_card);
        tapMap(screen, 22.5005, 114.1);
        tapMap(screen, 22.501, 114.1005);
        tapMap(screen, 22.5015, 114.101);
        tap(toolbar, R.id.start_waypoint);
        idle(4);
        assertEquals(Arrays.asList("22.5005,114.1", "22.501,114.1005", "22.5015,114.101"), reached);
        assertEquals(3, media.list().length);
    }

    /** SpecifyDirection at 3 m/s set in its settings, the aircraft turned east: it flies 720 m due east, the 240 s that 120 photos at 2 s take. */
    @Test
    public void specifyDirectionFliesOnAlongTheHeading() {
        MainActivity screen = open("22.5,114.1");
        pick(screen, TimeLapseMode.class);
        List<String> reached = reached();
        FlightControllerBridge.INSTANCE.startTakeoff(null);
        idle(2);
        // The pilot turns the aircraft to face east
        aircraft().setVirtualStickModeEnabled(true, null);
        aircraft().setYawControlMode(YawControlMode.ANGLE);
        aircraft().sendVirtualStickFlightControlData(new FlightControlData(0, 0, 90, 0), null);
        aircraft().setVirtualStickModeEnabled(false, null);
        View toolbar = screen.modeManager.timeLapseLayout;
        tap(toolbar, R.id.switch_waypoint_mode_btn);
        View decor = screen.getWindow().getDecorView();
        tap(decor, R.id.specify_direction_card);
        slide(decor.findViewById(R.id.flight_speed_seekbar), 30);
        tap(decor, R.id.confirm_button);
        tap(toolbar, R.id.start_waypoint);
        idle(3);
        assertEquals(2, reached.size());
        String[] end = reached.get(1).split(",");
        float[] d = new float[2];
        android.location.Location.distanceBetween(22.5, 114.1, Double.parseDouble(end[0]), Double.parseDouble(end[1]), d);
        assertEquals(720f, d[0], 2f);
        assertEquals(90f, d[1], 0.5f);
    }

    /** A Surround shot's task from the tab: its photos downloaded and encoded (a pass-through AVC codec of Robolectric) with progress to the end; the video, made of the photos, listed. */
    @Test
    public void encodesTheShotIntoAVideo() throws Exception {
        File media = Files.createTempDirectory("aircraft").toFile();
        System.setProperty("rainbow.aircraft.media.dir", media.getPath());
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_VIDEO_AVC, new ShadowMediaCodec.CodecConfig(1 << 16, 1 << 16, (in, out) -> out.put(in)));
        MainActivity screen = open("22.5,114.1");
        TimeLapseMode mode = pick(screen, TimeLapseMode.class);
        FlightControllerBridge.INSTANCE.startTakeoff(null);
        idle(2);
        tap(mode.toolbarLayout, R.id.switch_waypoint_mode_btn);
        tap(screen.getWindow().getDecorView(), R.id.surround_card);
        tap(mode.toolbarLayout, R.id.start_waypoint);
        idle(4);
        tap(mode.toolbarLayout, R.id.stop_waypoint);
        int photos = media.list().length;
        // The frame that Android would extract from the saved video for its cover (Robolectric's retriever only answers frames a test gives)
        Uri row = Uri.parse(MediaStore.Video.Media.EXTERNAL_CONTENT_URI + "/1");
        ShadowMediaMetadataRetriever.addFrame(screen, row, 1, Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));

        tap(mode.toolbarLayout, R.id.preview_video);
        RecyclerView rows = mode.downloadDialog.findViewById(R.id.mission_recycler);
        rows.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1000, 1000);
        rows.getChildAt(0).performClick();
        idle(1);
        ProgressBar progress = mode.progressDialog.progressBar;
        for (int i = 0; i < 60 && progress.getProgress() < photos; i++) {
            fly(1);
        }
        assertEquals(photos, progress.getMax());
        assertEquals(photos, progress.getProgress());
        DownloadTask task = (DownloadTask) mode.downloadDialog.missions.get(0).getTag();
        assertEquals(row.toString(), task.getFilePath());
        // The samples are the frames as the codec got them: the aircraft's 64x48 photos in YUV 4:2:0
        try (InputStream video = screen.getContentResolver().openInputStream(row)) {
            assertEquals(photos * 64 * 48 * 3 / 2, video.readAllBytes().length);
        }
        assertNotNull(mode.downloadDialog.missions.get(0).getBitmap());
    }
}
