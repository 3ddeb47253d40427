package mobi.selrorex.drone.ui.home.hotpoint;

import static mobi.selrorex.drone.ui.home.FlightScreen.*;
import static org.junit.Assert.*;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;

import com.afollestad.materialdialogs.MaterialDialog;
import com.rainbow.drone.R;

import dji.common.error.DJIError;
import dji.common.flightcontroller.Attitude;
import dji.common.mission.hotpoint.HotpointMissionEvent;
import dji.common.mission.hotpoint.HotpointMissionState;
import dji.sdk.mission.MissionControl;
import dji.sdk.mission.hotpoint.HotpointMissionOperator;
import dji.sdk.mission.hotpoint.HotpointMissionOperatorListener;
import dji.common.flightcontroller.LocationCoordinate3D;
import dji.sdk.products.Aircraft;
import dji.sdk.sdkmanager.DJISDKManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import mobi.selrorex.drone.ui.Finger;
import mobi.selrorex.drone.ui.home.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HotPointModeTest {
    @After
    public void tearDown() {
        close();
    }

    private static Attitude attitude() {
        return ((Aircraft) DJISDKManager.getInstance().getProduct()).getFlightController().getState().getAttitude();
    }

    private static LocationCoordinate3D aircraft() {
        return ((Aircraft) DJISDKManager.getInstance().getProduct()).getFlightController().getState().getAircraftLocation();
    }

    /** Centre tapped on the map; radius 30 m, altitude 50 m, speed 5, start east, heading away, anticlockwise set in the dialog; started: the stand-in orbits so. */
    @Test
    public void fliesTheOrbitWithTheValuesSet() {
        MainActivity screen = open("22.5,114.1");
        pick(screen, HotPointMode.class);
        tapMap(screen, 22.501, 114.1);
        tap(screen.getWindow().getDecorView(), R.id.hotpoint_mission_setting);
        slide((SeekBar) screen.findViewById(R.id.seek_radius), 30);
        slide((SeekBar) screen.findViewById(R.id.seek_altitude), 50);
        slide((SeekBar) screen.findViewById(R.id.seek_speed), 5);
        choose(screen.findViewById(R.id.start_point_spinner), 3);
        choose(screen.findViewById(R.id.head_mode_spinner), 3);
        ((CompoundButton) screen.findViewById(R.id.direction_switch)).setChecked(false);
        tap(screen.getWindow().getDecorView(), R.id.close_button);
        List<double[]> steps = new ArrayList<>();
        MissionControl.getInstance().getHotpointMissionOperator().addListener(new HotpointMissionOperatorListener() {
            @Override
            public void onExecutionUpdate(HotpointMissionEvent event) {
                float[] d = new float[2];
                LocationCoordinate3D at = aircraft();
                android.location.Location.distanceBetween(22.501, 114.1, at.getLatitude(), at.getLongitude(), d);
                steps.add(new double[]{d[0], (d[1] + 360) % 360, at.getAltitude(), attitude().yaw});
            }

            @Override
            public void onExecutionStart() {
            }

            @Override
            public void onExecutionFinish(DJIError error) {
            }
        });
        tap(screen.getWindow().getDecorView(), R.id.start_hotpoint);
        tap(screen.getWindow().getDecorView(), R.id.start_button);
        confirmFlight();
        idle(3);
        double[] start = steps.get(0), next = steps.get(1);
        assertEquals(30, start[0], 1);
        assertEquals(50, start[2], 0.5);
        assertEquals(90, start[1], 0.5);
        assertEquals(85, next[1], 0.5);
        assertEquals(85, next[3], 0.5);
        assertEquals("30 m", ((android.widget.TextView) screen.findViewById(R.id.hotpoint_mission_radius)).getText().toString());
    }

    /** On a phone in landscape a finger scrolls the orbit settings to radius + and taps it: the orbit drawn on the map is a metre wider. */
    @Test
    @Config(qualifiers = "w780dp-h360dp-land")
    public void aFingerWidensTheOrbitOnAPhone() {
        MainActivity screen = open("22.5,114.1");
        HotPointMode mode = pick(screen, HotPointMode.class);
        tapMap(screen, 22.501, 114.1);
        tap(screen.getWindow().getDecorView(), R.id.hotpoint_mission_setting);
        int radius = mode.config.getRadius();
        Finger.touch(screen.findViewById(R.id.radius_add));
        assertEquals(radius + 1, mode.config.getRadius());
        com.google.android.gms.maps.GoogleMap[] map = new com.google.android.gms.maps.GoogleMap[1];
        ((com.google.android.gms.maps.MapView) screen.findViewById(R.id.google_map)).getMapAsync(m -> map[0] = m);
        idle(0);
        assertEquals(radius + 1, map[0].getCircles().get(0).getRadius(), 1e-9);
    }

    /** Picks a spinner's entry as the user does. */
    private static void choose(Spinner spinner, int position) {
        spinner.setSelection(position);
        spinner.getOnItemSelectedListener().onItemSelected(spinner, null, position, position);
    }

    /** A small aircraft orbits on virtual sticks: it flies out to the circle and goes round it at the radius set. */
    @Test
    public void smallAircraftOrbitsOnVirtualSticks() throws InterruptedException {
        System.setProperty("rainbow.aircraft.model", "MAVIC_AIR_2");
        MainActivity screen = open("22.5,114.1");
        pick(screen, HotPointMode.class);
        tapMap(screen, 22.5002, 114.1);
        View root = screen.getWindow().getDecorView();
        tap(root, R.id.start_hotpoint);
        tap(root, R.id.start_button);
        confirmFlight();
        float[] d = new float[1];
        double lastLat = 0;
        boolean moving = false;
        for (int s = 0; s < 90 && !moving; s++) {
            fly(1);
            LocationCoordinate3D at = aircraft();
            android.location.Location.distanceBetween(22.5002, 114.1, at.getLatitude(), at.getLongitude(), d);
            moving = Math.abs(d[0] - 50) < 1.5 && lastLat != 0 && Math.abs(at.getLatitude() - lastLat) > 1e-6;
            lastLat = at.getLatitude();
        }
        assertTrue("orbiting at " + d[0] + " m", moving);
    }

    /** While the orbit flies, the start button pauses and resumes it on the stand-in; stop ends it. */
    @Test
    public void pauseResumeAndStop() {
        MainActivity screen = open("22.5,114.1");
        pick(screen, HotPointMode.class);
        tapMap(screen, 22.501, 114.1);
        View root = screen.getWindow().getDecorView();
        tap(root, R.id.start_hotpoint);
        tap(root, R.id.start_button);
        confirmFlight();
        HotpointMissionOperator orbit = MissionControl.getInstance().getHotpointMissionOperator();
        tap(root, R.id.start_hotpoint);
        assertEquals(HotpointMissionState.EXECUTION_PAUSED, orbit.getCurrentState());
        tap(root, R.id.start_hotpoint);
        assertEquals(HotpointMissionState.EXECUTING, orbit.getCurrentState());
        tap(root, R.id.stop_hotpoint);
        assertEquals(HotpointMissionState.READY_TO_EXECUTE, orbit.getCurrentState());
    }

    /** The orbit is saved under a name, the map cleared, and the saved orbit opened again from the mission list. */
    @Test
    public void savedOrbitIsClearedAndOpenedAgain() throws InterruptedException {
        MainActivity screen = open("22.5,114.1");
        HotPointMode mode = pick(screen, HotPointMode.class);
        tapMap(screen, 22.501, 114.1);
        View root = screen.getWindow().getDecorView();
        tap(root, R.id.hotpoint_btn_save);
        MaterialDialog save = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((EditText) save.findViewById(R.id.mission_name)).setText("Orbit");
        save.getActionButton(DialogAction.POSITIVE).performClick();
        await(() -> screen.getString(R.string.save_success).equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        tap(root, R.id.hotpoint_btn_clear);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        idle(1);
        assertNull(mode.getCenterPoint());
        tap(root, R.id.hotpoint_btn_import);
        await(() -> mode.missionOpenDialog != null);
        RecyclerView rows = mode.missionOpenDialog.findViewById(R.id.mission_recycler);
        rows.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1000, 20000);
        View row = null;
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView name = rows.getChildAt(i).findViewById(R.id.item_mission_name);
            if (name != null && "Orbit".contentEquals(name.getText())) {
                row = rows.getChildAt(i);
            }
        }
        row.performClick();
        await(() -> mode.getCenterPoint() != null);
        assertEquals(22.501, mode.getCenterPoint().getLatitude(), 1e-6);
    }

    /** An orbit made elsewhere is picked as a file from the mission list's import menu: its centre, radius and altitude are set. */
    @Test
    public void importedFileSetsTheCentre() throws Exception {
        MainActivity screen = open("22.5,114.1");
        HotPointMode mode = pick(screen, HotPointMode.class);
        File file = new File(screen.getExternalFilesDir(null), "orbit.json");
        Files.write(file.toPath(), "{\"latitude\":22.502,\"longitude\":114.101,\"radius\":40,\"altitude\":60,\"speed\":4,\"start_point\":1,\"head_mode\":2,\"finish_action\":0,\"direction\":true}".getBytes("UTF-8"));
        importFile(screen, mode, R.id.popupWindow_textview_task, file);
        await(() -> mode.getCenterPoint() != null);
        assertEquals(22.502, mode.getCenterPoint().getLatitude(), 1e-9);
        assertEquals(114.101, mode.getCenterPoint().getLongitude(), 1e-9);
        assertEquals(40, mode.config.getRadius());
        assertEquals(60, mode.config.getAltitude());
    }

    /** The import menu's KML entry: the picked file's point becomes the centre; a KML without a point is refused. */
    @Test
    public void aKmlPointBecomesTheCentre() throws Exception {
        MainActivity screen = open("22.5,114.1");
        HotPointMode mode = pick(screen, HotPointMode.class);
        File line = new File(screen.getExternalFilesDir(null), "line.kml");
        Files.write(line.toPath(), ("<kml xmlns=\"http://www.opengis.net/kml/2.2\"><Document><Placemark><LineString><coordinates>"
                + "114.1,22.5,0 114.101,22.501,0</coordinates></LineString></Placemark></Document></kml>").getBytes("UTF-8"));
        importFile(screen, mode, R.id.popupWindow_textview_kml, line);
        assertEquals(screen.getString(R.string.parsing_failed), ShadowToast.getTextOfLatestToast());
        assertNull(mode.getCenterPoint());
        File tower = new File(screen.getExternalFilesDir(null), "tower.kml");
        Files.write(tower.toPath(), ("<kml xmlns=\"http://www.opengis.net/kml/2.2\"><Document><Placemark><name>tower</name><Point>"
                + "<coordinates>114.103,22.503,0</coordinates></Point></Placemark></Document></kml>").getBytes("UTF-8"));
        importFile(screen, mode, R.id.popupWindow_textview_kml, tower);
        assertEquals(22.503, mode.getCenterPoint().getLatitude(), 1e-9);
        assertEquals(114.103, mode.getCenterPoint().getLongitude(), 1e-9);
    }

    /** The hotpoint's mission list, an entry of its import menu, and the picker answered with the file. */
    private static void importFile(MainActivity screen, HotPointMode mode, int entry, File file) throws Exception {
        tap(screen.getWindow().getDecorView(), R.id.hotpoint_btn_import);
        await(() -> mode.missionOpenDialog != null && mode.missionOpenDialog.attached);
        mode.missionOpenDialog.findViewById(R.id.mission_file_import_enter).performClick();
        shadowOf(screen.getApplication()).getLatestPopupWindow().getContentView().findViewById(entry).performClick();
        ShadowActivity activity = shadowOf(screen);
        Intent pick = activity.getNextStartedActivityForResult().intent;
        // FileProvider keeps the roots of the first app of the JVM (an earlier test's folders).
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        Uri uri = FileProvider.getUriForFile(screen, "com.rainbow.drone.fileprovider", file);
        shadowOf(screen.getContentResolver()).registerInputStreamSupplier(uri, () -> {
            try {
                return new FileInputStream(file);
            } catch (FileNotFoundException e) {
                throw new AssertionError(e);
            }
        });
        activity.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** No centre on the map: start is refused with the no-hotpoint notice. */
    @Test
    public void startWithoutCentreIsRefused() {
        MainActivity screen = open("22.5,114.1");
        pick(screen, HotPointMode.class);
        tap(screen.getWindow().getDecorView(), R.id.start_hotpoint);
        MaterialDialog notice = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.no_hotpoint), notice.getContentView().getText().toString());
        assertNull(screen.findViewById(R.id.start_button));
    }
}
