/*
 * Presents and edits the settings of an area path mapping mission in a panel that slides in on the
 * right of the parent layout, and keeps an AreaPathMissionConfig in step with it. loadContent
 * inflates the layout, binds every widget and adds the panel hidden; show then copies the config
 * into the widgets through loadFromConfig. User changes flow back in two stages: seek bars and
 * steppers first refresh their value labels, then write the config, reset the start point and
 * notify the AreaPlanCallback. Vertex edits act on the shared selectedVertex and go out through
 * callback.onVertexChanged. The config and callback must both be set before loadContent runs.
 */
package mobi.selrorex.drone.ui.home.waypoint;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.example.base.dataModel.RainbowModel;
import com.example.base.dataModel.RainbowWaypointMissionFinishedAction;
import com.rainbow.drone.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

import me.relex.circleindicator.CircleIndicator;

import mobi.selrorex.drone.ui.home.view.RepeatButton;

import unnamed.AircraftSpec;
import unnamed.AircraftSpeedProfile;
import unnamed.AreaPlanCallback;
import unnamed.AreaPlanSettingBinding;
import unnamed.BaseOverlayView;
import unnamed.ClipboardHelper;
import unnamed.Coordinate;
import unnamed.CoordinateFormatter;
import unnamed.DroneActionHandler;
import unnamed.DroneApp;
import unnamed.FlyRecordAdapter;
import unnamed.InfoDialog;
import unnamed.LocalizedSpinnerAdapter;
import unnamed.MissionPathPlanner;
import unnamed.ProductManager;
import unnamed.RepeatButtonListener;
import unnamed.SettingsStore;
import unnamed.ToastHelper;
import unnamed.UnitConverter;
import unnamed.ViewPagerAdapter;

/**
 * The panel is its own listener for repeat buttons, seek bars and flight record rows (through
 * DroneActionHandler), so most handlers below switch on the view id or compare the seek bar
 * instance to find the control that fired.
 */
public class AreaPlanSettingDialog extends BaseOverlayView implements RepeatButtonListener, SeekBar.OnSeekBarChangeListener, DroneActionHandler {

    public LinearLayout facadePathModeView;
    public LinearLayout flightRecordPanel;
    public LinearLayout flightRadiusView;
    public LinearLayout frontOverlapRatioView;
    public LinearLayout gimbalPitchView;
    public LinearLayout windResistantRowLayout;
    public LinearLayout basicSettingsPanel;
    public LinearLayout advancedSettingsPanel;
    public LinearLayout switchFlightModeView;
    public LinearLayout flightDirectionView;
    public LinearLayout photoModeView;
    public LinearLayout rightExtendDistanceView;
    public LinearLayout minFlightAltitudeView;
    public LinearLayout startPointView;
    public LinearLayout heightView;
    public LinearLayout gsdLayout;
    public LinearLayout captureIntervalLayout;
    public LinearLayout mainCourseAngleView;
    public LinearLayout maxFlightAltitudeView;
    public LinearLayout gimbalPitchSeekbarView;
    public LinearLayout surroundFlightCourseModeView;
    public LinearLayout acquisitionDirectionView;
    public LinearLayout buildingRadiusView;
    public LinearLayout hideVertexView;
    public LinearLayout startAngleView;
    public LinearLayout leftExtendDistanceView;
    public LinearLayout sideOverlapRatioView;
    public LinearLayout flightAltitudeView;
    public LinearLayout facadeShootDistanceView;
    public LinearLayout orbitPointCountView;
    public LinearLayout orbitOverlapRatioView;
    public LinearLayout flightSpeedView;

    public TextView flightLengthText;
    public TextView courseCountText;
    public TextView coverAreaText;
    public TextView flightTimeText;
    public TextView photoCountText;
    public TextView batteryCountText;
    public TextView captureIntervalText;
    public TextView speedValueText;
    public TextView altitudeValueText;
    public TextView startPointText;
    public TextView frontOverlapText;
    public TextView sideOverlapText;
    public TextView courseAngleText;
    public TextView facadeShootDistanceText;
    public TextView marginValueText;
    public TextView gimbalPitchText;
    public TextView startSpeedText;
    public TextView orbitPointCountText;
    public TextView orbitOverlapRatioText;
    public TextView minFlightAltitudeText;
    public TextView maxFlightAltitudeText;
    public TextView buildingRadiusText;
    public TextView flightRadiusText;
    public TextView startAngleText;
    public TextView heightText;
    public TextView gsdText;
    public TextView leftExtendDistanceText;
    public TextView rightExtendDistanceText;
    public TextView pasteLatitudeText;
    public TextView pasteLongitudeText;
    public TextView startPointIndexText;
    public TextView coverAreaLabel;
    public TextView waypointCountText;

    public RepeatButton facadeShootDistanceSubtractButton;
    public RepeatButton facadeShootDistanceAddButton;
    public RepeatButton orbitPointCountSubtractButton;
    public RepeatButton orbitPointCountAddButton;
    public RepeatButton orbitOverlapRatioSubtractButton;
    public RepeatButton orbitOverlapRatioAddButton;
    public RepeatButton minFlightAltitudeSubtractButton;
    public RepeatButton minFlightAltitudeAddButton;
    public RepeatButton maxFlightAltitudeSubtractButton;
    public RepeatButton maxFlightAltitudeAddButton;
    public RepeatButton buildingRadiusSubtractButton;
    public RepeatButton buildingRadiusAddButton;
    public RepeatButton flightRadiusSubtractButton;
    public RepeatButton flightRadiusAddButton;
    public RepeatButton startAngleSubtractButton;
    public RepeatButton startAngleAddButton;
    public RepeatButton leftExtendDistanceSubtractButton;
    public RepeatButton leftExtendDistanceAddButton;
    public RepeatButton rightExtendDistanceSubtractButton;
    public RepeatButton rightExtendDistanceAddButton;
    public RepeatButton rcUpButton;
    public RepeatButton rcDownButton;
    public RepeatButton rcLeftButton;
    public RepeatButton rcRightButton;
    public RepeatButton speedSubtractButton;
    public RepeatButton speedAddButton;
    public RepeatButton altitudeSubtractButton;
    public RepeatButton altitudeAddButton;
    public RepeatButton frontOverlapSubtractButton;
    public RepeatButton frontOverlapAddButton;
    public RepeatButton sideOverlapSubtractButton;
    public RepeatButton sideOverlapAddButton;
    public RepeatButton courseAngleSubtractButton;
    public RepeatButton courseAngleAddButton;
    public RepeatButton startPointSubtractButton;
    public RepeatButton startPointAddButton;
    public RepeatButton marginSubtractButton;
    public RepeatButton marginAddButton;
    public RepeatButton gimbalPitchSubtractButton;
    public RepeatButton gimbalPitchAddButton;
    public RepeatButton startSpeedAddButton;
    public RepeatButton startSpeedSubtractButton;

    public View container;
    public EditText missionNameEdit;
    public EditText latitudeEdit;
    public EditText longitudeEdit;
    public EditText captureIntervalEdit;
    public ImageButton obliqueLine1Button;
    public ImageButton obliqueLine2Button;
    public ImageButton obliqueLine3Button;
    public ImageButton obliqueLine4Button;
    public ImageButton obliqueLine5Button;
    public ImageView editNameIcon;
    public ImageView clearVertexButton;
    public Spinner cameraOrientationSpinner;
    public Spinner captureModeSpinner;
    public Spinner flightCourseSpinner;
    public Spinner finishOptionSpinner;
    public Spinner flightDirectionSpinner;
    public Spinner facadePathModeSpinner;
    public Spinner acquisitionDirectionSpinner;
    public Switch areaPlanSwitch;
    public Switch hideVertexSwitch;
    public Switch gimbalFollowSwitch;
    public Switch windResistantSwitch;

    public AppCompatSeekBar flightSpeedSeekBar;
    public AppCompatSeekBar altitudeSeekBar;
    public AppCompatSeekBar startPointSeekBar;
    public AppCompatSeekBar frontOverlapSeekBar;
    public AppCompatSeekBar sideOverlapSeekBar;
    public AppCompatSeekBar courseAngleSeekBar;
    public AppCompatSeekBar facadeShootDistanceSeekBar;
    public AppCompatSeekBar marginSeekBar;
    public AppCompatSeekBar gimbalPitchSeekBar;
    public AppCompatSeekBar startSpeedSeekBar;
    public AppCompatSeekBar pitchSeekBar;
    public AppCompatSeekBar orbitPointCountSeekBar;
    public AppCompatSeekBar orbitOverlapRatioSeekBar;
    public AppCompatSeekBar minFlightAltitudeSeekBar;
    public AppCompatSeekBar maxFlightAltitudeSeekBar;
    public AppCompatSeekBar buildingRadiusSeekBar;
    public AppCompatSeekBar flightRadiusSeekBar;
    public AppCompatSeekBar startAngleSeekBar;
    public AppCompatSeekBar leftExtendDistanceSeekBar;
    public AppCompatSeekBar rightExtendDistanceSeekBar;

    public RecyclerView flightRecordList;
    public ViewPager infoPager;
    public CircleIndicator pageIndicator;
    /**
     * Generated binding for the panel layout, filled in loadContent; every widget field below
     * except windResistantSwitch and windResistantRowLayout is copied out of it there.
     */
    public AreaPlanSettingBinding binding;
    public FlyRecordAdapter flightRecordAdapter;
    public AreaPlanCallback callback;
    /**
     * Vertex label as handed in by the caller; updateSelectedVertex keeps only its digits to get
     * the index into the config's vertex list.
     */
    public String selectedVertexName;
    /**
     * Coordinate that the coordinate fields, the paste buttons and the four nudge buttons read and
     * change. It is null when nothing is selected, and each of those paths checks for that first.
     */
    public Coordinate selectedVertex;
    /**
     * Config read and written by nearly every method here; it has to be set through
     * setAreaPathMissionConfig before loadContent, because initSettings and setupPointList already
     * read it.
     */
    public AreaPathMissionConfig missionConfig;
    /**
     * Built on the first call to resetToMinimum and kept, so later calls show the same dialog
     * again instead of creating a new one.
     */
    public InfoDialog warningDialog;
    /**
     * Smallest capture interval in seconds, recomputed by updateMinCaptureInterval from the
     * aircraft generation and capture mode; recalculateSpeed and the interval editor raise any
     * smaller value to this.
     */
    public int minCaptureInterval = 2;
    /**
     * Degrees of latitude or longitude added or taken away per nudge in onRcClick.
     */
    public double coordStep = 1e-06;
    /**
     * Starts true and is set to false by resetStartPoint whenever a setting other than the start
     * point changes.
     */
    public boolean isPointCountUserSet = true;
    /**
     * Root of the inflated layout, used for views that the binding does not expose, such as the
     * two extra spinners and the touch guard list.
     */
    public View rootView = null;

    public AreaPlanSettingDialog(Context context) {
        super(context);
    }

    /**
     * Target of the first action given to the altitude confirmation; it applies the requested
     * altitude through the clamping setter.
     */
    private void applyAltitude(int altitude) {
        setAltitudeValue(altitude);
    }

    /**
     * Target of the second action given to the altitude confirmation; it re-applies the altitude
     * already in the config, capped at 119, so the seek bar goes back to the stored value.
     */
    private void applyAltitudeFromConfig() {
        setAltitudeValue(Math.min(119, (int) missionConfig.getFlightAltitude()));
    }

    /**
     * Clamps the altitude to the seek bar range before storing it, so the config never holds a
     * value the bar cannot show. For example, with the max of 500 set by setupAltitudeSeekBar, 600
     * is stored as 500.
     */
    public final void setAltitudeValue(int altitude) {
        if (altitude > altitudeSeekBar.getMax()) {
            altitude = altitudeSeekBar.getMax();
        }
        // SeekBar.getMin exists only from API 26; below that the floor is the fixed value 1, while
        // setupAltitudeSeekBar sets a floor of 2 on newer devices.
        if (Build.VERSION.SDK_INT >= 26) {
            if (altitude < altitudeSeekBar.getMin()) {
                altitude = altitudeSeekBar.getMin();
            }
        } else if (altitude < 1) {
            altitude = 1;
        }
        missionConfig.setFlightAltitude(altitude);
        altitudeSeekBar.setProgress(altitude);
        // Ground sample distance depends on altitude, so its label is refreshed after every
        // altitude change.
        updateResolutionText();
    }

    /**
     * Fills the two info pages built by setupInfoPager, then refreshes the speed controls, the
     * selected vertex and the derived speed. The context is cast to Activity for the config's
     * time, length and battery figures, so the panel must be created with an Activity context.
     */
    public void updateInfoPanels(AreaPathMissionConfig config) {
        waypointCountText.setText(config.getWaypointCount() + " " + getStringRes(R.string.point));
        courseCountText.setText(config.getSegmentDistances().size() + " " + getStringRes(R.string.lines));
        flightTimeText.setText(formatFlightTime(config.calculateMissionTime((Activity) context)));
        photoCountText.setText("" + config.getCaptureCount());
        batteryCountText.setText(config.calculateBatteriesNeeded((Activity) context) + " " + getStringRes(R.string.sets_approx));
        UnitConverter converter = UnitConverter.INSTANCE;
        // The imperial branch shows length in feet and area in acres with one decimal; the metric
        // branch shows the config values as they are, with the square metre sign for area.
        if (converter.isImperial()) {
            flightLengthText.setText((int) converter.metersToFeet(config.calculateRouteLength((Activity) context)) + " FT");
            coverAreaText.setText(String.format("%.1f", converter.squareMetersToAcres(config.getAreaSize())) + " ACRE");
            captureIntervalText.setText("F: " + (int) converter.metersToFeet((float) config.getFrontSpacing()) + " F / S: "
                    + (int) converter.metersToFeet((float) config.getSideSpacing()) + " F");
        } else {
            flightLengthText.setText(config.calculateRouteLength((Activity) context) + " M");
            coverAreaText.setText(config.getAreaSize() + " \u33a1");
            captureIntervalText.setText("F: " + (int) config.getFrontSpacing() + " M/S: " + (int) config.getSideSpacing() + " M");
        }
        // Runs after the text updates because it can show the capture interval row again and
        // recalculate speed from the config.
        updateSpeedEnableState();
        // Re-resolving the vertex by name picks up the coordinate the config holds now and
        // rewrites the coordinate fields in the chosen display format.
        updateSelectedVertex(selectedVertexName);
        recalculateSpeed();
    }

    /**
     * Derives flight speed and capture interval from the front spacing so that one photo is taken
     * per spacing, starting from the fastest speed the seek bar allows. Example with max progress
     * 150, so 15 m/s: spacing 30 m and interval 2 s gives 15 × 2 = 30 ≥ 30, so speed becomes 30 /
     * 2 = 15 m/s; spacing 50 m gives 30 < 50, so speed stays 15 and interval becomes 50 / 15 =
     * 3.33, stored as 3.
     */
    public void recalculateSpeed() {
        // Hovering at each point has no link between speed and spacing, so the user's own speed is
        // kept.
        if (missionConfig.getCaptureMode() == AreaPathMissionConfig.CaptureMode.HOVER_CAPTURE_AT_POINT) {
            return;
        }
        double distance = getDistance();
        // Integer division of the max progress, which counts tenths of a metre per second, gives
        // whole metres per second.
        double speed = flightSpeedSeekBar.getMax() / 10;
        double interval = missionConfig.getCaptureInterval();
        // The interval is at least minCaptureInterval, which is at least 1, so the divisions below
        // never divide by zero.
        if (interval < minCaptureInterval) {
            interval = minCaptureInterval;
        }
        if (speed * interval >= distance) {
            speed = distance / interval;
            // For example, spacing 1.5 m at a 2 s interval needs 0.75 m/s; anything under 1 m/s is
            // replaced by the fixed fallback in resetToMinimum.
            if (speed < 1.0) {
                resetToMinimum();
                return;
            }
        } else {
            interval = distance / speed;
        }
        missionConfig.setSpeed((float) speed);
        // The interval is cut to whole seconds both in the config and in the editor, so the stored
        // speed and interval can differ from an exact spacing match by up to one second.
        int intervalSeconds = (int) interval;
        missionConfig.setCaptureInterval(intervalSeconds);
        // Setting the progress fires onProgressChanged, which rewrites the same label; the text is
        // set again right after from the same progress.
        flightSpeedSeekBar.setProgress((int) (speed * 10.0));
        UnitConverter converter = UnitConverter.INSTANCE;
        speedValueText.setText(converter.isImperial()
                ? String.format("%.1f", converter.metersPerSecondToMph(flightSpeedSeekBar.getProgress() / 10.0F)) + " MPH"
                : flightSpeedSeekBar.getProgress() / 10.0F + " M/S");
        captureIntervalEdit.setText(String.valueOf(intervalSeconds));
    }

    /**
     * checkFlySpeed only shows a warning toast when the speed is at or above the aircraft limit;
     * the speed is stored either way.
     */
    public void setFlySpeed(float flightSpeed) {
        checkFlySpeed(flightSpeed);
        missionConfig.setSpeed(flightSpeed);
    }

    /**
     * Ground sample distance is altitude × sensor width / (focal length × image width). Example
     * with altitude 100, sensor width 6.3, focal length 4.5 and image width 4000: 630 / 18000 =
     * 0.035, shown as "3.50 cm/pixel" after the × 100.
     */
    public void updateResolutionText() {
        ProductManager productManager = ProductManager.INSTANCE;
        AircraftSpec aircraftSpec;
        // With an aircraft connected its own spec is used, and a missing spec or a zero image
        // width leaves the label unchanged so the formula never divides by zero.
        if (productManager.isConnected()) {
            aircraftSpec = MissionPathPlanner.getInstance().getAircraftSpec(productManager.getModelName(productManager.getCurrentModel()));
            if (aircraftSpec == null || aircraftSpec.imageWidth == 0) {
                return;
            }
        } else {
            // With no aircraft connected the spec of a default model is used, chosen by
            // DroneApp.isMini3.
            aircraftSpec = MissionPathPlanner.getInstance().getAircraftSpec(
                    productManager.getModelName(DroneApp.isMini3Series(DroneApp.getCurrentModel()) ? RainbowModel.DJI_MINI_3 : RainbowModel.DJI_MINI_2));
        }
        // ground sample distance in meters per pixel
        double gsd = missionConfig.getFlightAltitude() * aircraftSpec.sensorWidth / (aircraftSpec.getFocalLength() * aircraftSpec.imageWidth);
        gsdText.setText(String.format("%.2f", gsd * 100.0) + " cm/pixel");
    }

    /**
     * Three cases: Mini 3 hardware that is not the new generation gets 1 s; otherwise Mini 3 or
     * new generation hardware in equal distance capture mode gets 4 s; every other case gets 2 s.
     * The order matters because the first case also satisfies the second test.
     */
    public final void updateMinCaptureInterval(AreaPathMissionConfig.CaptureMode mode) {
        if (DroneApp.isMini3Series(DroneApp.getCurrentModel()) && !DroneApp.isAir3Family(DroneApp.getCurrentModel())) {
            minCaptureInterval = 1;
        } else if ((DroneApp.isMini3Series(DroneApp.getCurrentModel()) || DroneApp.isAir3Family(DroneApp.getCurrentModel()))
                && mode == AreaPathMissionConfig.CaptureMode.CAPTURE_AT_EQUAL_DIST_INTERVAL) {
            minCaptureInterval = 4;
        } else {
            minCaptureInterval = 2;
        }
    }

    public void setMissionNameText(String name) {
        missionNameEdit.setText(name);
    }

    /**
     * Writes the selected vertex into the two fields using the coordinate format stored in
     * settings, with decimal degrees as the default. For UTM both fields are computed from
     * latitude and longitude together. An unknown stored format leaves the fields as they were.
     */
    public void initCoordinateFields() {
        CoordinateFormatter formatter = new CoordinateFormatter();
        // Returns only when both fields are null; a single null field is not caught here.
        if (latitudeEdit == null && longitudeEdit == null || selectedVertex == null) {
            return;
        }
        switch (SettingsStore.getString("01860d9ce7358bd6437f02092196a620d9aec5421db58f60", "Decimal Degrees")) {
            case "Decimal Minutes":
                latitudeEdit.setText(formatter.toDecimalMinutes(selectedVertex.getLatitude()));
                longitudeEdit.setText(formatter.toDecimalMinutes(selectedVertex.getLongitude()));
                break;
            case "Decimal Degrees":
                latitudeEdit.setText(formatter.toDecimalDegrees(selectedVertex.getLatitude()));
                longitudeEdit.setText(formatter.toDecimalDegrees(selectedVertex.getLongitude()));
                break;
            case "UTM":
                latitudeEdit.setText(formatter.toUtmLatitudePart(selectedVertex.getLatitude(), selectedVertex.getLongitude()));
                longitudeEdit.setText(formatter.toUtmLongitudePart(selectedVertex.getLatitude(), selectedVertex.getLongitude()));
                break;
            case "Degrees Minutes Seconds":
                latitudeEdit.setText(formatter.toDegreesMinutesSeconds(selectedVertex.getLatitude()));
                longitudeEdit.setText(formatter.toDegreesMinutesSeconds(selectedVertex.getLongitude()));
                break;
            default:
                break;
        }
    }

    /**
     * Gimbal pitch runs from -90° to 0°, kept on the bar as progress 0 to 90 through the +90
     * shift. The two switches are set from the config, which fires their change listeners only
     * when the state flips.
     */
    public void initSettings() {
        gimbalPitchSeekBar.setMax(degreesToProgress(0));
        if (Build.VERSION.SDK_INT >= 26) {
            // Below API 26 the bar keeps its default minimum of 0, which maps to -90° anyway.
            gimbalPitchSeekBar.setMin(degreesToProgress(-90));
        }
        applyGimbalFollow(missionConfig.isGimbalFollow());
        applyWindResistant(missionConfig.isWindResistant());
        // The wind row is offered only when the aircraft keeps flying while shooting; hover
        // capture hides it.
        updateWindVisibility(missionConfig.getCaptureMode() != AreaPathMissionConfig.CaptureMode.HOVER_CAPTURE_AT_POINT);
    }

    /**
     * Two spinners are looked up by id in the root view rather than taken from the binding, so
     * they can be null; null entries are skipped.
     */
    public final void applySpinnerBackgrounds() {
        Spinner[] spinners = {
                (Spinner) rootView.findViewById(R.id.head_mode_spinner),
                (Spinner) rootView.findViewById(R.id.surround_flight_course_mode_spinner),
                cameraOrientationSpinner,
                captureModeSpinner,
                facadePathModeSpinner,
                acquisitionDirectionSpinner,
                flightCourseSpinner,
                flightDirectionSpinner,
                finishOptionSpinner
        };
        for (View spinner : spinners) {
            if (spinner != null) {
                spinner.setBackgroundResource(R.drawable.area_plan_spinner_bg);
            }
        }
    }

    /**
     * Stores the one based waypoint index where the mission starts and shows it in brackets next
     * to the percentage.
     */
    public void setStartPointIndex(int startPoint) {
        getCurrentMissionConfig().scanLineCount = startPoint;
        startPointIndexText.setText("(" + startPoint + ")");
    }

    /**
     * Maps a start point percentage to a waypoint index: floor(count × percent / 100) + 1. With 20
     * waypoints, 50 % gives 10 + 1 = 11, 0 % gives 1 and 100 % gives 21. The first element of the
     * result is always 0.
     */
    public int[] computeCounts(int percentage) {
        int secondCount = (int) Math.floor(getCurrentMissionConfig().getWaypointMap().size() * percentage * 0.01) + 1;
        return new int[]{0, secondCount};
    }

    public void applyFirstCount(int firstCount) {
    }

    /**
     * Inverse of indexToAction for the finish spinner: NO_ACTION is 1, AUTO_LAND is 2, and GO_HOME
     * or anything else is 0.
     */
    public int actionToIndex(RainbowWaypointMissionFinishedAction action) {
        switch (action) {
            case NO_ACTION:
                return 1;
            case AUTO_LAND:
                return 2;
            default:
                return 0;
        }
    }

    /**
     * Used after the start point bar or its steppers change; the second count becomes the start
     * index shown by setStartPointIndex.
     */
    public void updateCountsFromProgress() {
        int[] counts = computeCounts(startPointSeekBar.getProgress());
        applyFirstCount(counts[0]);
        setStartPointIndex(counts[1]);
    }

    /**
     * Maps the finish spinner position to an action; positions other than 1 and 2 give GO_HOME, so
     * an out of range position falls back to going home.
     */
    public RainbowWaypointMissionFinishedAction indexToAction(int index) {
        switch (index) {
            case 1:
                return RainbowWaypointMissionFinishedAction.NO_ACTION;
            case 2:
                return RainbowWaypointMissionFinishedAction.AUTO_LAND;
            default:
                return RainbowWaypointMissionFinishedAction.GO_HOME;
        }
    }

    /**
     * setChecked fires the switch listener only on a real change, which writes the same value
     * through onGimbalFollowChanged; the direct write below keeps the config right when the switch
     * already had that state.
     */
    public final void applyGimbalFollow(boolean isChecked) {
        gimbalFollowSwitch.setChecked(isChecked);
        missionConfig.setGimbalFollow(isChecked);
    }

    /**
     * Altitude is not stored right away: it goes through a confirmation from WayPointMode, whose
     * first action applies the new value and whose second action restores the stored one.
     */
    public void confirmAltitude(int altitude) {
        WayPointMode.checkFlightHeight(context, altitude,
                () -> applyAltitude(altitude),
                () -> applyAltitudeFromConfig());
    }

    /**
     * Same pattern as applyGimbalFollow; when the state flips from off to on, the switch listener
     * also runs onWindResistantChanged, which can open the warning dialog.
     */
    public final void applyWindResistant(boolean isChecked) {
        windResistantSwitch.setChecked(isChecked);
        missionConfig.setWindResistant(isChecked);
    }

    /**
     * Clears the selection and the fields without notifying the callback, unlike
     * onClearVertexClick; unchecking the hide switch fires its listener, which reports the change
     * and enables the fields again.
     */
    public void clearSelection() {
        selectedVertex = null;
        selectedVertexName = null;
        latitudeEdit.setText(null);
        longitudeEdit.setText(null);
        hideVertexSwitch.setChecked(false);
    }

    /**
     * Same check as setFlySpeed: a too high start speed gets a toast but is still stored.
     */
    public void setStartSpeed(float startSpeed) {
        checkFlySpeed(startSpeed);
        missionConfig.toStartPointSpeed = startSpeed;
    }

    public void makeFocusable(View view) {
        view.setFocusable(true);
    }

    /**
     * Compares exact classes, so the row shows only for the base config class or
     * ObliqueMissionConfig; any other subclass always hides it, whatever is passed in.
     */
    public void updateWindVisibility(boolean visible) {
        if (missionConfig.getClass() != AreaPathMissionConfig.class && missionConfig.getClass() != ObliqueMissionConfig.class) {
            windResistantRowLayout.setVisibility(View.GONE);
            return;
        }
        windResistantRowLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public String getStringRes(int resId) {
        return context.getResources().getString(resId);
    }

    /**
     * Seek bar progress 0 to 90 maps to -90° to 0°; for example, progress 45 gives -45°.
     */
    public final int progressToDegrees(int progress) {
        return progress - 90;
    }

    public int degreesToProgress(int degrees) {
        return degrees + 90;
    }

    /**
     * Clears the attached flag that show sets, alongside hiding the view.
     */
    public void hide() {
        setVisibility(View.GONE);
        attached = false;
    }

    /**
     * The adapter reports a click on a row through dispatchIntent on this panel; item animation is
     * turned off so refreshed rows do not flicker.
     */
    public final void setupPointList() {
        flightRecordAdapter = new FlyRecordAdapter(context, missionConfig.getFlightRecords());
        flightRecordAdapter.setListener(this);
        flightRecordList.setAdapter(flightRecordAdapter);
        flightRecordList.setLayoutManager(new LinearLayoutManager(context));
        flightRecordList.setItemAnimator(null);
    }

    public final void bindEditors() {
        // Done commits the typed name to the config. Making the field unfocusable and then
        // focusable in touch mode again drops the current focus while still allowing a later tap
        // to focus it.
        missionNameEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    missionConfig.setMissionName(missionNameEdit.getText().toString());
                    view.setFocusable(false);
                    view.setFocusableInTouchMode(true);
                }
                hideSystemUi();
                // Returning false lets the keyboard also run its default handling of the action.
                return false;
            }
        });

        // Runs on any editor action, not only Done: an empty field gives minCaptureInterval, and
        // an unparsable value shows a toast and keeps minCaptureInterval. recalculateSpeed then
        // adjusts speed to the interval and can change the interval again, for example rounding it
        // up to what the top speed needs.
        captureIntervalEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                int interval = minCaptureInterval;
                if (!TextUtils.isEmpty(captureIntervalEdit.getText().toString())) {
                    try {
                        interval = Integer.parseInt(captureIntervalEdit.getText().toString().trim());
                    } catch (NumberFormatException e) {
                        Toast.makeText(context, getStringRes(R.string.input_legal_value), Toast.LENGTH_LONG).show();
                    }
                    if (interval < minCaptureInterval) {
                        interval = minCaptureInterval;
                    }
                }
                missionConfig.setCaptureInterval(interval);
                recalculateSpeed();
                hideSystemUi();
                callback.onSettingsChanged();
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    view.setFocusable(false);
                    view.setFocusableInTouchMode(true);
                }
                return false;
            }
        });

        // Tapping or focusing a coordinate field swaps the formatted text for the raw decimal
        // value with nine places, so the user always edits plain degrees whatever display format
        // is set; the Done handler below parses exactly that form.
        latitudeEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectedVertex != null) {
                    latitudeEdit.setText(String.format("%.9f", selectedVertex.getLatitude()));
                }
            }
        });
        latitudeEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    return;
                }
                if (selectedVertex != null) {
                    latitudeEdit.setText(String.format("%.9f", selectedVertex.getLatitude()));
                }
            }
        });

        longitudeEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectedVertex != null) {
                    longitudeEdit.setText(String.format("%.9f", selectedVertex.getLongitude()));
                }
            }
        });
        longitudeEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    return;
                }
                if (selectedVertex != null) {
                    longitudeEdit.setText(String.format("%.9f", selectedVertex.getLongitude()));
                }
            }
        });

        // On Done the text is parsed with a comma accepted as a decimal point, so "45,5" becomes
        // 45.5. Only values strictly between -90 and 90 are stored; other values and unparsable
        // text show a toast. The callback is called after either outcome, with the coordinate
        // unchanged when the input was rejected.
        latitudeEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                if (TextUtils.isEmpty(latitudeEdit.getText())) {
                    return false;
                }
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    try {
                        double latitude = Double.parseDouble(latitudeEdit.getText().toString().trim().replace(',', '.'));
                        if (latitude > -90.0 && latitude < 90.0) {
                            if (selectedVertex != null) {
                                selectedVertex.setLatitude(latitude);
                            }
                        } else {
                            Toast.makeText(context, getStringRes(R.string.input_legal_value), Toast.LENGTH_LONG).show();
                        }
                    } catch (NumberFormatException e) {
                        Toast.makeText(context, getStringRes(R.string.input_legal_value), Toast.LENGTH_LONG).show();
                    }
                    callback.onVertexChanged(selectedVertexName, selectedVertex);
                    view.setFocusable(false);
                    view.setFocusableInTouchMode(true);
                }
                hideSystemUi();
                return false;
            }
        });

        // Same flow as the latitude editor, with the range strictly between -180 and 180.
        longitudeEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                if (TextUtils.isEmpty(longitudeEdit.getText())) {
                    return false;
                }
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    try {
                        double longitude = Double.parseDouble(longitudeEdit.getText().toString().trim().replace(',', '.'));
                        if (longitude > -180.0 && longitude < 180.0) {
                            if (selectedVertex != null) {
                                selectedVertex.setLongitude(longitude);
                            }
                        } else {
                            Toast.makeText(context, getStringRes(R.string.input_legal_value), Toast.LENGTH_LONG).show();
                        }
                    } catch (NumberFormatException e) {
                        Toast.makeText(context, getStringRes(R.string.input_legal_value), Toast.LENGTH_LONG).show();
                    }
                    callback.onVertexChanged(selectedVertexName, selectedVertex);
                    view.setFocusable(false);
                    view.setFocusableInTouchMode(true);
                }
                hideSystemUi();
                return false;
            }
        });
    }

    /**
     * Only the vertex nudge buttons and the steppers handled in onAdjustClick get repeat
     * listeners; onRepeatStart sends each press to one of those two handlers.
     */
    public void bindRepeatButtons() {
        rcUpButton.setOnRepeatListener(this);
        rcDownButton.setOnRepeatListener(this);
        rcLeftButton.setOnRepeatListener(this);
        rcRightButton.setOnRepeatListener(this);
        speedSubtractButton.setOnRepeatListener(this);
        speedAddButton.setOnRepeatListener(this);
        altitudeSubtractButton.setOnRepeatListener(this);
        altitudeAddButton.setOnRepeatListener(this);
        frontOverlapSubtractButton.setOnRepeatListener(this);
        frontOverlapAddButton.setOnRepeatListener(this);
        sideOverlapSubtractButton.setOnRepeatListener(this);
        sideOverlapAddButton.setOnRepeatListener(this);
        courseAngleSubtractButton.setOnRepeatListener(this);
        courseAngleAddButton.setOnRepeatListener(this);
        marginSubtractButton.setOnRepeatListener(this);
        marginAddButton.setOnRepeatListener(this);
        gimbalPitchSubtractButton.setOnRepeatListener(this);
        gimbalPitchAddButton.setOnRepeatListener(this);
        startPointSubtractButton.setOnRepeatListener(this);
        startPointAddButton.setOnRepeatListener(this);
        startSpeedSubtractButton.setOnRepeatListener(this);
        startSpeedAddButton.setOnRepeatListener(this);
    }

    /**
     * These nine bars are the ones with cases in onSeekChanged and onSeekStopped; the facade,
     * orbit, radius, angle and extend bars get no listener here.
     */
    public void bindSeekBars() {
        flightSpeedSeekBar.setOnSeekBarChangeListener(this);
        altitudeSeekBar.setOnSeekBarChangeListener(this);
        frontOverlapSeekBar.setOnSeekBarChangeListener(this);
        sideOverlapSeekBar.setOnSeekBarChangeListener(this);
        courseAngleSeekBar.setOnSeekBarChangeListener(this);
        marginSeekBar.setOnSeekBarChangeListener(this);
        gimbalPitchSeekBar.setOnSeekBarChangeListener(this);
        startPointSeekBar.setOnSeekBarChangeListener(this);
        startSpeedSeekBar.setOnSeekBarChangeListener(this);
    }

    /**
     * Only four spinners get adapters and the selection listener; the others are only styled by
     * applySpinnerBackgrounds.
     */
    public void bindSpinners() {
        setupSpinner(R.array.camera_orientation, cameraOrientationSpinner);
        setupSpinner(R.array.photo_mode, captureModeSpinner);
        setupSpinner(R.array.scan_mode, flightCourseSpinner);
        setupSpinner(R.array.task_completion_action, finishOptionSpinner);
    }

    @Override
    public boolean dispatchIntent(Intent intent, View view, Object dataObj) {
        AreaPlanFlightRecord record = (AreaPlanFlightRecord) dataObj;
        callback.onFlightRecordSelected(record);
        return false;
    }

    /**
     * The listener finds the spinner that fired by comparing the row view passed in with each
     * spinner's selected view. A selection equal to the current config value returns early without
     * side effects. Any real change falls through to reset the start point and notify the
     * callback.
     */
    public final void setupSpinner(int arrayId, Spinner spinner) {
        final LocalizedSpinnerAdapter adapter = new LocalizedSpinnerAdapter(getResources().getStringArray(arrayId), context);
        adapter.setDropDownHighlight(false);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The selected row text is turned white and remembered in the adapter so the
                // closed spinner shows it.
                TextView textView = view.findViewById(R.id.textView);
                textView.setTextColor(getResources().getColor(R.color.white));
                adapter.setSelectedText(textView.getText().toString());
                if (view == cameraOrientationSpinner.getSelectedView()) {
                    AreaPathMissionConfig.ShootingAngle shootingAngle = AreaPathMissionConfig.ShootingAngle.find(cameraOrientationSpinner.getSelectedItemPosition());
                    RainbowModel flightModel = ProductManager.INSTANCE.getCurrentModel();
                    if (shootingAngle == AreaPathMissionConfig.ShootingAngle.PERPENDICULAR_TO_COURSE && (flightModel != RainbowModel.MAVIC_MINI && flightModel != RainbowModel.DJI_MINI_SE && flightModel != RainbowModel.DJI_MINI_2)) {
                        Toast.makeText(context, context.getResources().getText(R.string.areaplan_perpendicular_mode_tips), Toast.LENGTH_SHORT).show();
                    }
                    if (missionConfig.getShootingAngle() == shootingAngle) {
                        return;
                    }
                    missionConfig.setShootingAngle(shootingAngle);
                } else if (view == captureModeSpinner.getSelectedView()) {
                    AreaPathMissionConfig.CaptureMode captureMode = AreaPathMissionConfig.CaptureMode.find(captureModeSpinner.getSelectedItemPosition());
                    // Changing the capture mode changes the smallest allowed interval, so speed is
                    // recalculated right after; gimbal follow is applied again from the config
                    // afterwards.
                    boolean captureModeChanged = missionConfig.getCaptureMode() != captureMode;
                    if (captureModeChanged) {
                        missionConfig.setCaptureMode(captureMode);
                        updateMinCaptureInterval(captureMode);
                        recalculateSpeed();
                        applyGimbalFollow(missionConfig.isGimbalFollow());
                    }
                    // Hover capture forces wind resistance off and hides its row. As in the other
                    // branches, a selection equal to the stored mode, such as the one from
                    // loadFromConfig, returns before the start point reset and the callback.
                    if (captureMode == AreaPathMissionConfig.CaptureMode.HOVER_CAPTURE_AT_POINT) {
                        applyWindResistant(false);
                    }
                    updateWindVisibility(captureMode != AreaPathMissionConfig.CaptureMode.HOVER_CAPTURE_AT_POINT);
                    if (!captureModeChanged) {
                        return;
                    }
                } else if (view == flightCourseSpinner.getSelectedView()) {
                    if (missionConfig.getFlightCourseMode() == AreaPathMissionConfig.FlightCourseMode.find(flightCourseSpinner.getSelectedItemPosition())) {
                        return;
                    }
                    missionConfig.setFlightCourseMode(AreaPathMissionConfig.FlightCourseMode.find(flightCourseSpinner.getSelectedItemPosition()));
                } else if (view == finishOptionSpinner.getSelectedView()) {
                    RainbowWaypointMissionFinishedAction finishedAction = missionConfig.getFinishedAction();
                    if (finishedAction == indexToAction(finishOptionSpinner.getSelectedItemPosition())) {
                        return;
                    }
                    missionConfig.setFinishedAction(indexToAction(finishOptionSpinner.getSelectedItemPosition()));
                }
                resetStartPoint();
                callback.onSettingsChanged();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    @Override
    public void onRepeatStart(RepeatButton button) {
        // The four vertex nudge ids move the selected coordinate; every other repeat button is a
        // stepper for a seek bar.
        switch (button.getId()) {
            case R.id.rc_left:
            case R.id.rc_right:
            case R.id.rc_up:
            case R.id.rc_down:
                onRcClick(button);
                break;
            default:
                onAdjustClick(button);
        }
    }

    public final void bindCheckListeners() {
        // Toggles between the basic and advanced panels, brings back the settings container if the
        // flight record panel had replaced it, and runs initSettings again.
        areaPlanSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    basicSettingsPanel.setVisibility(View.GONE);
                    advancedSettingsPanel.setVisibility(View.VISIBLE);
                } else {
                    basicSettingsPanel.setVisibility(View.VISIBLE);
                    advancedSettingsPanel.setVisibility(View.GONE);
                }
                container.setVisibility(View.VISIBLE);
                flightRecordPanel.setVisibility(View.GONE);
                initSettings();
            }
        });

        // Hiding vertices is reported to the callback and locks the coordinate fields and the
        // clear button; onRcClick and the paste handler also check this switch.
        hideVertexSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                callback.onHideVertexChanged(isChecked);
                latitudeEdit.setEnabled(!isChecked);
                longitudeEdit.setEnabled(!isChecked);
                clearVertexButton.setEnabled(!isChecked);
            }
        });

        gimbalFollowSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                onGimbalFollowChanged(isChecked);
            }
        });

        windResistantSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                onWindResistantChanged(isChecked);
            }
        });
    }

    /**
     * Builds two pages from the same info layout and keeps their value fields in the fields used
     * by updateInfoPanels, so this has to run before the first updateInfoPanels call. The
     * indicator is attached after the adapter is set so it can count the pages.
     */
    public void setupInfoPager() {
        ((Activity) context).getLayoutInflater();
        LayoutInflater inflater = LayoutInflater.from(context);
        View infoPage1 = inflater.inflate(R.layout.item_area_plan_info, null);
        ((TextView) infoPage1.findViewById(R.id.info1_name)).setText(getStringRes(R.string.waypoint_qty));
        ((TextView) infoPage1.findViewById(R.id.info2_name)).setText(getStringRes(R.string.flight_length));
        ((TextView) infoPage1.findViewById(R.id.info3_name)).setText(getStringRes(R.string.course_count));
        coverAreaLabel = infoPage1.findViewById(R.id.info4_name);
        coverAreaLabel.setText(getStringRes(R.string.cover_area));
        waypointCountText = infoPage1.findViewById(R.id.info1_data);
        flightLengthText = infoPage1.findViewById(R.id.info2_data);
        courseCountText = infoPage1.findViewById(R.id.info3_data);
        coverAreaText = infoPage1.findViewById(R.id.info4_data);
        View infoPage2 = inflater.inflate(R.layout.item_area_plan_info, null);
        ((TextView) infoPage2.findViewById(R.id.info1_name)).setText(getStringRes(R.string.flight_time_est));
        ((TextView) infoPage2.findViewById(R.id.info2_name)).setText(getStringRes(R.string.photos_est));
        ((TextView) infoPage2.findViewById(R.id.info3_name)).setText(getStringRes(R.string.batteries));
        ((TextView) infoPage2.findViewById(R.id.info4_name)).setText(getStringRes(R.string.capture_interval));
        flightTimeText = infoPage2.findViewById(R.id.info1_data);
        photoCountText = infoPage2.findViewById(R.id.info2_data);
        batteryCountText = infoPage2.findViewById(R.id.info3_data);
        captureIntervalText = infoPage2.findViewById(R.id.info4_data);
        List<View> pages = new ArrayList<>();
        pages.addAll(Arrays.asList(infoPage1, infoPage2));
        infoPager.setAdapter(new ViewPagerAdapter(pages));
        infoPager.setCurrentItem(0);
        pageIndicator.setViewPager(infoPager);
    }

    @Override
    public void onRepeatStop(RepeatButton button) {
    }

    @Override
    public void onRepeatTick(RepeatButton button) {
    }

    /**
     * Steppers move a bar by one step and then store the new value. Programmatic setProgress only
     * triggers onProgressChanged, which refreshes the label, so the config write has to be done
     * here. SeekBar clamps progress to its range, so pressing subtract at the bottom leaves the
     * value as it is.
     */
    public void onAdjustClick(View view) {
        switch (view.getId()) {
            case R.id.flight_speed_subtract:
                flightSpeedSeekBar.setProgress(flightSpeedSeekBar.getProgress() - 1);
                break;
            case R.id.flight_speed_add:
                flightSpeedSeekBar.setProgress(flightSpeedSeekBar.getProgress() + 1);
                break;
            case R.id.flight_altitude_subtract:
                altitudeSeekBar.setProgress(altitudeSeekBar.getProgress() - 1);
                break;
            case R.id.flight_altitude_add:
                altitudeSeekBar.setProgress(altitudeSeekBar.getProgress() + 1);
                break;
            case R.id.front_overlap_ration_subtract:
                frontOverlapSeekBar.setProgress(frontOverlapSeekBar.getProgress() - 1);
                break;
            case R.id.front_overlap_ration_add:
                frontOverlapSeekBar.setProgress(frontOverlapSeekBar.getProgress() + 1);
                break;
            case R.id.side_overlap_ratio_subtract:
                sideOverlapSeekBar.setProgress(sideOverlapSeekBar.getProgress() - 1);
                break;
            case R.id.side_overlap_ratio_add:
                sideOverlapSeekBar.setProgress(sideOverlapSeekBar.getProgress() + 1);
                break;
            case R.id.main_course_angle_subtract:
                courseAngleSeekBar.setProgress(courseAngleSeekBar.getProgress() - 1);
                break;
            case R.id.main_course_angle_add:
                courseAngleSeekBar.setProgress(courseAngleSeekBar.getProgress() + 1);
                break;
            case R.id.margin_subtract:
                marginSeekBar.setProgress(marginSeekBar.getProgress() - 1);
                break;
            case R.id.margin_add:
                marginSeekBar.setProgress(marginSeekBar.getProgress() + 1);
                break;
            case R.id.gimbal_pitch_subtract:
                gimbalPitchSeekBar.setProgress(gimbalPitchSeekBar.getProgress() - 1);
                break;
            case R.id.gimbal_pitch_add:
                gimbalPitchSeekBar.setProgress(gimbalPitchSeekBar.getProgress() + 1);
                break;
            case R.id.start_point_subtract:
                startPointSeekBar.setProgress(startPointSeekBar.getProgress() - 1);
                break;
            case R.id.start_point_add:
                startPointSeekBar.setProgress(startPointSeekBar.getProgress() + 1);
                break;
            case R.id.flight_start_point_speed_subtract:
                startSpeedSeekBar.setProgress(startSpeedSeekBar.getProgress() - 1);
                break;
            case R.id.flight_start_point_speed_add:
                startSpeedSeekBar.setProgress(startSpeedSeekBar.getProgress() + 1);
                break;
        }
        UnitConverter converter = UnitConverter.INSTANCE;
        switch (view.getId()) {
            case R.id.flight_speed_subtract:
            case R.id.flight_speed_add:
                // Speed is kept in tenths of a metre per second on the bar, so progress 75 shows
                // "7.5 M/S".
                speedValueText.setText(converter.isImperial() ? String.format("%.1f", converter.metersPerSecondToMph(flightSpeedSeekBar.getProgress() / 10.0F)) + " MPH" : flightSpeedSeekBar.getProgress() / 10.0F + " M/S");
                setFlySpeed(flightSpeedSeekBar.getProgress() / 10.0F);
                break;
            case R.id.flight_altitude_subtract:
            case R.id.flight_altitude_add:
                // Altitude waits for confirmation before it reaches the config.
                confirmAltitude(altitudeSeekBar.getProgress());
                break;
            case R.id.side_overlap_ratio_subtract:
            case R.id.side_overlap_ratio_add:
                sideOverlapText.setText(sideOverlapSeekBar.getProgress() + " %");
                missionConfig.setSideOverlap(sideOverlapSeekBar.getProgress() / 100.0);
                break;
            case R.id.front_overlap_ration_subtract:
            case R.id.front_overlap_ration_add:
                frontOverlapText.setText(frontOverlapSeekBar.getProgress() + " %");
                missionConfig.setFrontOverlap(frontOverlapSeekBar.getProgress() / 100.0);
                break;
            case R.id.gimbal_pitch_subtract:
            case R.id.gimbal_pitch_add:
                // Pitch is converted back from the +90 progress shift before it is shown and
                // stored.
                gimbalPitchText.setText(progressToDegrees(gimbalPitchSeekBar.getProgress()) + " \u00b0");
                missionConfig.setGimbalPitch(progressToDegrees(gimbalPitchSeekBar.getProgress()));
                break;
            case R.id.main_course_angle_subtract:
            case R.id.main_course_angle_add:
                courseAngleText.setText(courseAngleSeekBar.getProgress() + " \u00b0");
                missionConfig.setStartDistance(courseAngleSeekBar.getProgress());
                break;
            case R.id.margin_subtract:
            case R.id.margin_add:
                marginValueText.setText(converter.isImperial() ? (int) converter.metersToFeet(marginSeekBar.getProgress()) + " FT" : marginSeekBar.getProgress() + " M");
                missionConfig.setEndOffset(marginSeekBar.getProgress());
                break;
            case R.id.start_point_subtract:
            case R.id.start_point_add:
                startPointText.setText(startPointSeekBar.getProgress() + "%");
                missionConfig.setStartPointProgress(startPointSeekBar.getProgress());
                updateCountsFromProgress();
                break;
            // Start speed returns early, so it neither resets the start point nor notifies the
            // callback.
            case R.id.flight_start_point_speed_subtract:
            case R.id.flight_start_point_speed_add:
                startSpeedText.setText(converter.isImperial() ? String.format("%.1f", converter.metersPerSecondToMph(startSpeedSeekBar.getProgress() / 10.0F)) + " MPH" : startSpeedSeekBar.getProgress() / 10.0F + " M/S");
                setStartSpeed(startSpeedSeekBar.getProgress() / 10.0F);
                return;
        }
        // Any change other than the start point itself moves the start back to the first waypoint,
        // since the waypoint list can change.
        if (view.getId() != R.id.start_point_add && view.getId() != R.id.start_point_subtract) {
            resetStartPoint();
        }
        callback.onSettingsChanged();
    }

    public void onGimbalFollowChanged(boolean isChecked) {
        missionConfig.setGimbalFollow(isChecked);
    }

    public AreaPathMissionConfig getCurrentMissionConfig() {
        return missionConfig;
    }

    /**
     * Spacing between photos along the flight line; recalculateSpeed divides it by the interval to
     * get speed.
     */
    public double getDistance() {
        return missionConfig.getFrontSpacing();
    }

    public boolean getIsHideVertexSwitch() {
        return hideVertexSwitch.isChecked();
    }

    /**
     * In hover capture mode wind resistance is always forced off with a toast. Turning it on while
     * the panel is visible first asks for confirmation: the positive button stores true and the
     * negative button unchecks the switch, which runs this again with false. Turning it on while
     * the panel is hidden returns without writing the config.
     */
    public void onWindResistantChanged(boolean isChecked) {
        if (missionConfig.getCaptureMode() == AreaPathMissionConfig.CaptureMode.HOVER_CAPTURE_AT_POINT) {
            applyWindResistant(false);
            ToastHelper.INSTANCE.showToastFromResourceWithDuration(R.string.switch_resistant_mode_error_tips, 1);
        } else if (isChecked) {
            if (getVisibility() != View.VISIBLE) {
                return;
            }
            // The builder methods are called with the reminder title, the warning text and the ok
            // and cancel labels, and the button callback below.
            MaterialDialog dialog = new MaterialDialog.Builder(context).title(R.string.wind_resistant_mode_reminder)
                    .content(R.string.wind_resistant_mode_warning).positiveText(dji.ux.R.string.ok).negativeText(dji.ux.R.string.cancel)
                    .onAny(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction action) {
                            switch (action) {
                                case POSITIVE:
                                    missionConfig.setWindResistant(true);
                                    break;
                                case NEGATIVE:
                                    applyWindResistant(false);
                                    break;
                                default:
                                    break;
                            }
                        }
                    }).build();
            // keep the dialog from taking window focus
            dialog.getWindow().setFlags(8, 8);
            dialog.show();
        } else {
            missionConfig.setWindResistant(false);
        }
    }

    /**
     * Switches the panel body to the flight record list; the area plan switch brings the settings
     * back.
     */
    public void onFlightRecordClick(View view) {
        showFlightRecordPanel();
    }

    public void onCloseClick(View view) {
        hide();
    }

    /**
     * The callback gets the name before the local selection is cleared, so it still knows which
     * vertex to delete. Nothing happens when no vertex is selected.
     */
    public void onClearVertexClick(View view) {
        if (selectedVertexName != null) {
            callback.onVertexDeleted(selectedVertexName);
            selectedVertexName = null;
            selectedVertex = null;
            latitudeEdit.setText(null);
            longitudeEdit.setText(null);
        }
    }

    @Override
    public boolean checkFlySpeed(float flightValue) {
        ProductManager productManager = ProductManager.INSTANCE;
        if (productManager.getCurrentModel() == RainbowModel.UNKNOWN_AIRCRAFT) {
            return true;
        }
        String currentModel = productManager.getModelName(productManager.getCurrentModel());
        AircraftSpeedProfile speedProfile = (AircraftSpeedProfile) MissionPathPlanner.getInstance().getAircraftLimits().get(currentModel);
        if ((speedProfile == null ? 15.0 : speedProfile.getSportSpeed()) <= flightValue) {
            Toast.makeText(context, context.getResources().getString(R.string.fly_speed_fast_tips), Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    public void onEditNameClick(View view) {
        // Opens the keyboard on the name field after making it focusable again; the editor
        // listener takes focus away once Done is pressed.
        if (view.getId() == R.id.edit_mission_name) {
            missionNameEdit.setFocusableInTouchMode(true);
            missionNameEdit.requestFocus();
            ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(missionNameEdit, 0);
        }
    }

    /**
     * Each press moves the vertex by coordStep degrees, so latitude 22.5 becomes 22.500001 after
     * one up press. Nothing moves while vertices are hidden or nothing is selected; after a move
     * the callback is told so the map can follow.
     */
    public void onRcClick(View view) {
        if (selectedVertex != null && !hideVertexSwitch.isChecked()) {
            switch (view.getId()) {
                case R.id.rc_left:
                    selectedVertex.setLongitude(selectedVertex.getLongitude() - coordStep);
                    break;
                case R.id.rc_right:
                    selectedVertex.setLongitude(selectedVertex.getLongitude() + coordStep);
                    break;
                case R.id.rc_up:
                    selectedVertex.setLatitude(selectedVertex.getLatitude() + coordStep);
                    break;
                case R.id.rc_down:
                    selectedVertex.setLatitude(selectedVertex.getLatitude() - coordStep);
                    break;
            }
            callback.onVertexChanged(selectedVertexName, selectedVertex);
        }
    }

    /**
     * Only refreshes the value label for the bar. It runs on every progress change, from drags or
     * from code, and never writes the config; that happens in onSeekStopped.
     */
    public void onSeekChanged(SeekBar seekBar, int progress) {
        TextView valueText;
        String text;
        UnitConverter converter = UnitConverter.INSTANCE;
        if (seekBar == flightSpeedSeekBar) {
            valueText = speedValueText;
            // Speed and start speed bars count tenths of a metre per second, so the label divides
            // by 10.
            text = converter.isImperial() ? String.format("%.1f", converter.metersPerSecondToMph(progress / 10.0F)) + " MPH" : progress / 10.0F + " M/S";
        } else if (seekBar == altitudeSeekBar) {
            valueText = altitudeValueText;
            text = converter.isImperial() ? (int) converter.metersToFeet(progress) + " FT" : progress + " M";
        } else if (seekBar == frontOverlapSeekBar) {
            valueText = frontOverlapText;
            text = progress + " %";
        } else if (seekBar == sideOverlapSeekBar) {
            valueText = sideOverlapText;
            text = progress + " %";
        } else if (seekBar == courseAngleSeekBar) {
            valueText = courseAngleText;
            text = progress + " \u00b0";
        } else if (seekBar == marginSeekBar) {
            valueText = marginValueText;
            text = converter.isImperial() ? (int) converter.metersToFeet(progress) + " FT" : progress + " M";
        } else if (seekBar == gimbalPitchSeekBar) {
            valueText = gimbalPitchText;
            text = progressToDegrees(progress) + " \u00b0";
        } else if (seekBar == startPointSeekBar) {
            valueText = startPointText;
            text = progress + "%";
        } else if (seekBar == startSpeedSeekBar) {
            valueText = startSpeedText;
            text = converter.isImperial() ? String.format("%.1f", converter.metersPerSecondToMph(progress / 10.0F)) + " MPH" : progress / 10.0F + " M/S";
        } else {
            return;
        }
        valueText.setText(text);
    }

    /**
     * Writes the value when a drag ends, following the same rules as the stepper buttons: altitude
     * goes through confirmation, start speed returns without reset or callback, and the start
     * point bar recomputes its index instead of being reset.
     */
    public void onSeekStopped(SeekBar seekBar) {
        if (seekBar == flightSpeedSeekBar) {
            setFlySpeed(flightSpeedSeekBar.getProgress() / 10.0F);
        } else if (seekBar == altitudeSeekBar) {
            confirmAltitude(altitudeSeekBar.getProgress());
        } else if (seekBar == frontOverlapSeekBar) {
            missionConfig.setFrontOverlap(frontOverlapSeekBar.getProgress() / 100.0);
        } else if (seekBar == sideOverlapSeekBar) {
            missionConfig.setSideOverlap(sideOverlapSeekBar.getProgress() / 100.0);
        } else if (seekBar == courseAngleSeekBar) {
            missionConfig.setStartDistance(courseAngleSeekBar.getProgress());
        } else if (seekBar == marginSeekBar) {
            missionConfig.setEndOffset(marginSeekBar.getProgress());
        } else if (seekBar == gimbalPitchSeekBar) {
            missionConfig.setGimbalPitch(progressToDegrees(gimbalPitchSeekBar.getProgress()));
        } else if (seekBar == startPointSeekBar) {
            missionConfig.setStartPointProgress(startPointSeekBar.getProgress());
            updateCountsFromProgress();
        } else if (seekBar == startSpeedSeekBar) {
            setStartSpeed(startSpeedSeekBar.getProgress() / 10.0F);
            return;
        }
        if (seekBar != startPointSeekBar) {
            resetStartPoint();
        }
        callback.onSettingsChanged();
    }

    /**
     * Handles the two paste buttons: clipboard text is parsed as plain decimal degrees and stored
     * into the selected vertex. Null text or any parse failure ends in the invalid value toast.
     * Nothing happens while vertices are hidden or nothing is selected.
     */
    public void onClick(View view) {
        if (selectedVertex == null || hideVertexSwitch.isChecked()) {
            return;
        }
        int id = view.getId();
        if (id != R.id.paste_latitude && id != R.id.paste_longitude) {
            return;
        }
        String text = ClipboardHelper.getClipboardText(context);
        if (text != null) {
            try {
                double value = Double.parseDouble(text);
                double limit = id == R.id.paste_latitude ? 90.0 : 180.0;
                if (value > -limit && value < limit) {
                    if (id == R.id.paste_latitude) {
                        selectedVertex.setLatitude(value);
                    } else {
                        selectedVertex.setLongitude(value);
                    }
                    callback.onVertexChanged(selectedVertexName, selectedVertex);
                    return;
                }
            } catch (Exception e) {
                // invalid clipboard content is reported below
            }
        }
        Toast.makeText(context, context.getString(R.string.input_legal_value), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        onSeekChanged(seekBar, progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        onSeekStopped(seekBar);
    }

    /**
     * Makes the coordinate fields read only and hides the paste and clear buttons; nothing here
     * shows them again.
     */
    public void hideEditors() {
        latitudeEdit.setFocusable(false);
        longitudeEdit.setFocusable(false);
        pasteLatitudeText.setVisibility(View.GONE);
        pasteLongitudeText.setVisibility(View.GONE);
        clearVertexButton.setVisibility(View.GONE);
    }

    @Override
    public void loadContent() {
        binding = AreaPlanSettingBinding.inflate(LayoutInflater.from(context), this, true);
        rootView = binding.getRoot();
        // The wind switch and its row are looked up by id rather than through the binding.
        windResistantSwitch = rootView.findViewById(R.id.switch_wind_resistant_mode);
        windResistantRowLayout = rootView.findViewById(R.id.switch_wind_resistant_mode_view);
        infoPager = binding.areaInfoView;
        pageIndicator = binding.areaInfoViewCircle;
        areaPlanSwitch = binding.areaPlanSetSwitch;
        basicSettingsPanel = binding.areaPlanSetBase;
        advancedSettingsPanel = binding.areaPlanSetAdvanced;
        switchFlightModeView = binding.switchFlightModeView;
        flightDirectionView = binding.flightDirectionView;
        photoModeView = binding.photoModeView;
        pitchSeekBar = binding.gimbalPitchSeekbar;
        editNameIcon = binding.editMissionName;
        missionNameEdit = binding.missionName;
        speedValueText = binding.flightSpeed;
        flightSpeedSeekBar = binding.flightSpeedSeekbar;
        altitudeValueText = binding.flightAltitude;
        altitudeSeekBar = binding.flightAltitudeSeekbar;
        rightExtendDistanceView = binding.rightExtendDistanceView;
        startPointText = binding.startPoint;
        startPointSeekBar = binding.startPointSeekbar;
        frontOverlapText = binding.frontOverlapRation;
        frontOverlapSeekBar = binding.frontOverlapRationSeekbar;
        sideOverlapText = binding.sideOverlapRatio;
        sideOverlapSeekBar = binding.sideOverlapRatioSeekbar;
        courseAngleText = binding.mainCourseAngle;
        courseAngleSeekBar = binding.mainCourseAngleSeekbar;
        facadeShootDistanceText = binding.facadeShootDistance;
        facadeShootDistanceSeekBar = binding.facadeShootDistanceSeekBar;
        leftExtendDistanceSubtractButton = binding.leftExtendDistanceSubtract;
        leftExtendDistanceAddButton = binding.leftExtendDistanceAdd;
        marginValueText = binding.margin;
        marginSeekBar = binding.marginSeekbar;
        minFlightAltitudeView = binding.minFlightAltitudeView;
        gimbalPitchText = binding.gimbalPitch;
        // The pitch bar field and gimbalPitchSeekBar refer to the same view.
        gimbalPitchSeekBar = pitchSeekBar;
        cameraOrientationSpinner = binding.cameraOrientationSpinner;
        startPointView = binding.startPointView;
        captureModeSpinner = binding.photoModeSpinner;
        flightCourseSpinner = binding.scanModeSpinner;
        finishOptionSpinner = binding.taskFinishActionSpinner;
        latitudeEdit = binding.pointLat;
        longitudeEdit = binding.pointLng;
        rcUpButton = binding.rcUp;
        rcDownButton = binding.rcDown;
        rcLeftButton = binding.rcLeft;
        rcRightButton = binding.rcRight;
        speedSubtractButton = binding.flightSpeedSubtract;
        speedAddButton = binding.flightSpeedAdd;
        altitudeSubtractButton = binding.flightAltitudeSubtract;
        altitudeAddButton = binding.flightAltitudeAdd;
        heightView = binding.heightView;
        frontOverlapSubtractButton = binding.frontOverlapRationSubtract;
        frontOverlapAddButton = binding.frontOverlapRationAdd;
        gsdLayout = binding.gsdLayout;
        sideOverlapSubtractButton = binding.sideOverlapRatioSubtract;
        sideOverlapAddButton = binding.sideOverlapRatioAdd;
        courseAngleSubtractButton = binding.mainCourseAngleSubtract;
        courseAngleAddButton = binding.mainCourseAngleAdd;
        startPointSubtractButton = binding.startPointSubtract;
        startPointAddButton = binding.startPointAdd;
        marginSubtractButton = binding.marginSubtract;
        marginAddButton = binding.marginAdd;
        gimbalPitchSubtractButton = binding.gimbalPitchSubtract;
        gimbalPitchAddButton = binding.gimbalPitchAdd;
        captureIntervalLayout = binding.takePhotoInterval;
        captureIntervalEdit = binding.takePhotoIntervalTime;
        clearVertexButton = binding.deletePoint;
        startSpeedSeekBar = binding.flightStartPointSpeedSeekbar;
        startSpeedAddButton = binding.flightStartPointSpeedAdd;
        startSpeedSubtractButton = binding.flightStartPointSpeedSubtract;
        startSpeedText = binding.flightStartPointSpeed;
        hideVertexSwitch = binding.hideVertexSwitch;
        gimbalFollowSwitch = binding.switchFlightMode;
        facadePathModeView = binding.facadePathModeView;
        heightText = binding.basicTextView;
        leftExtendDistanceText = binding.leftExtendDistance;
        flightRadiusSubtractButton = binding.flightRadiusSubtract;
        flightRadiusAddButton = binding.flightRadiusAdd;
        startAngleSubtractButton = binding.startAngleSubtract;
        leftExtendDistanceSeekBar = binding.leftExtendDistanceSeekbar;
        rightExtendDistanceSeekBar = binding.rightExtendDistanceSeekbar;
        maxFlightAltitudeSeekBar = binding.maxFlightAltitudeSeekbar;
        maxFlightAltitudeText = binding.maxFlightAltitude;
        flightDirectionSpinner = binding.flightDirectionSpinner;
        rightExtendDistanceSubtractButton = binding.rightExtendDistanceSubtract;
        rightExtendDistanceAddButton = binding.rightExtendDistanceAdd;
        facadeShootDistanceSubtractButton = binding.facadeShootDistanceSubtract;
        facadeShootDistanceAddButton = binding.facadeShootDistanceAdd;
        orbitPointCountSubtractButton = binding.orbitPointCountSubtract;
        orbitPointCountAddButton = binding.orbitPointCountAdd;
        orbitOverlapRatioSubtractButton = binding.orbitOverlapRatioSubtract;
        orbitOverlapRatioAddButton = binding.orbitOverlapRatioAdd;
        container = binding.modifygpsContainer;
        flightAltitudeView = binding.heightView;
        facadePathModeSpinner = binding.facadePathModeSpinner;
        facadeShootDistanceView = binding.facadeShootDistanceSeekBarView;
        acquisitionDirectionSpinner = binding.acquisitionDirectionSpinner;
        orbitPointCountView = binding.orbitPointCountView;
        buildingRadiusText = binding.buildingRadius;
        buildingRadiusSeekBar = binding.buildingRadiusSeekbar;
        minFlightAltitudeSubtractButton = binding.minFlightAltitudeSubtract;
        minFlightAltitudeAddButton = binding.minFlightAltitudeAdd;
        orbitOverlapRatioView = binding.orbitOverlapRatioView;
        flightRadiusText = binding.flightRadius;
        flightRadiusSeekBar = binding.flightRadiusSeekbar;
        maxFlightAltitudeSubtractButton = binding.maxFlightAltitudeSubtract;
        maxFlightAltitudeAddButton = binding.maxFlightAltitudeAdd;
        flightSpeedView = binding.flightStartPointSpeedView;
        startAngleText = binding.startAngle;
        startAngleSeekBar = binding.startAngleSeekbar;
        buildingRadiusSubtractButton = binding.buildingRadiusSubtract;
        buildingRadiusAddButton = binding.buildingRadiusAdd;
        flightRecordPanel = binding.areaPlanSetFlightRecord;
        flightRecordList = binding.flightRecordList;
        gsdText = binding.gsd;
        flightRadiusView = binding.flightRadiusSeekbarView;
        rightExtendDistanceText = binding.rightExtendDistance;
        startAngleAddButton = binding.startAngleAdd;
        frontOverlapRatioView = binding.frontOverlapRatioView;
        gimbalPitchView = binding.gimbalPitchView;
        pasteLatitudeText = binding.pasteLatitude;
        pasteLongitudeText = binding.pasteLongitude;
        startPointIndexText = binding.startPointIndex;
        mainCourseAngleView = binding.mainCourseAngleView;
        obliqueLine1Button = binding.obliqueLine1;
        obliqueLine2Button = binding.obliqueLine2;
        obliqueLine3Button = binding.obliqueLine3;
        obliqueLine4Button = binding.obliqueLine4;
        obliqueLine5Button = binding.obliqueLine5;
        maxFlightAltitudeView = binding.maxFlightAltitudeView;
        gimbalPitchSeekbarView = binding.gimbalPitchSeekbarView;
        surroundFlightCourseModeView = binding.surroundFlightCourseModeView;
        acquisitionDirectionView = binding.acquisitionDirectionView;
        buildingRadiusView = binding.buildingRadiusSeekbarView;
        hideVertexView = binding.hideVertexView;
        startAngleView = binding.startAngleView;
        leftExtendDistanceView = binding.leftExtendDistanceView;
        sideOverlapRatioView = binding.sideOverlapRatioView;
        orbitPointCountSeekBar = binding.orbitPointCountSeekBar;
        orbitPointCountText = binding.orbitPointCountText;
        orbitOverlapRatioSeekBar = binding.orbitOverlapRatioSeekBar;
        orbitOverlapRatioText = binding.orbitOverlapRatioText;
        minFlightAltitudeSeekBar = binding.minFlightAltitudeSeekbar;
        minFlightAltitudeText = binding.minFlightAltitude;
        bindClicks();
        setupInfoPager();
        bindSeekBars();
        bindSpinners();
        applySpinnerBackgrounds();
        bindCheckListeners();
        bindEditors();
        bindRepeatButtons();
        setupPointList();
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        parentView.addView(this, params);
        setVisibility(View.GONE);
        // initSettings needs missionConfig, so the config must already be set when this runs.
        initSettings();
        updateResolutionText();
    }

    /**
     * Puts the start back at waypoint 1 and 0 %; the progress change refreshes the percentage
     * label through onProgressChanged.
     */
    public void resetStartPoint() {
        setStartPointIndex(1);
        getCurrentMissionConfig().setStartPointProgress(0);
        isPointCountUserSet = false;
        startPointSeekBar.setProgress(0);
    }

    @Override
    public boolean isRegisterable() {
        return false;
    }

    /**
     * Whole seconds split into minutes and seconds, for example 125 gives "2 ' 5 ''".
     */
    public final String formatFlightTime(int seconds) {
        return seconds / 60 + " ' " + seconds % 60 + " ''";
    }

    /**
     * Called after each editor action so the window returns to this system UI mode once the
     * keyboard is done.
     */
    public final void hideSystemUi() {
        // immersive sticky, fullscreen, hidden navigation
        ((Activity) context).getWindow().getDecorView().setSystemUiVisibility(4102);
    }

    /**
     * Turns all the controls that have listeners on or off together; setIsMissionExecute passes
     * false while a mission is running.
     */
    public void setAllSettingEditStatus(boolean enabled) {
        flightSpeedSeekBar.setEnabled(enabled);
        altitudeSeekBar.setEnabled(enabled);
        frontOverlapSeekBar.setEnabled(enabled);
        sideOverlapSeekBar.setEnabled(enabled);
        courseAngleSeekBar.setEnabled(enabled);
        marginSeekBar.setEnabled(enabled);
        gimbalPitchSeekBar.setEnabled(enabled);
        missionNameEdit.setEnabled(enabled);
        editNameIcon.setEnabled(enabled);
        captureIntervalEdit.setEnabled(enabled);
        longitudeEdit.setEnabled(enabled);
        latitudeEdit.setEnabled(enabled);
        speedSubtractButton.setEnabled(enabled);
        speedAddButton.setEnabled(enabled);
        altitudeSubtractButton.setEnabled(enabled);
        altitudeAddButton.setEnabled(enabled);
        frontOverlapSubtractButton.setEnabled(enabled);
        frontOverlapAddButton.setEnabled(enabled);
        sideOverlapSubtractButton.setEnabled(enabled);
        sideOverlapAddButton.setEnabled(enabled);
        courseAngleSubtractButton.setEnabled(enabled);
        courseAngleAddButton.setEnabled(enabled);
        marginSubtractButton.setEnabled(enabled);
        marginAddButton.setEnabled(enabled);
        gimbalPitchSubtractButton.setEnabled(enabled);
        gimbalPitchAddButton.setEnabled(enabled);
        rcUpButton.setEnabled(enabled);
        rcDownButton.setEnabled(enabled);
        rcLeftButton.setEnabled(enabled);
        rcRightButton.setEnabled(enabled);
        cameraOrientationSpinner.setEnabled(enabled);
        captureModeSpinner.setEnabled(enabled);
        flightCourseSpinner.setEnabled(enabled);
        finishOptionSpinner.setEnabled(enabled);
        startPointSeekBar.setEnabled(enabled);
        startPointSubtractButton.setEnabled(enabled);
        startPointAddButton.setEnabled(enabled);
        startSpeedSeekBar.setEnabled(enabled);
        startSpeedSubtractButton.setEnabled(enabled);
        startSpeedAddButton.setEnabled(enabled);
        gimbalFollowSwitch.setEnabled(enabled);
        latitudeEdit.setEnabled(enabled);
        longitudeEdit.setEnabled(enabled);
        windResistantSwitch.setEnabled(enabled);
    }

    public void setAreaPathMissionConfig(AreaPathMissionConfig areaPathMissionConfig) {
        missionConfig = areaPathMissionConfig;
    }

    public void setCallback(AreaPlanCallback areaPlanCallback) {
        callback = areaPlanCallback;
    }

    /**
     * Stores the running state in the base view, locks or unlocks the settings, and hands the root
     * and four views to bindTouchGuard: the panel switch, close button, hide vertex switch and
     * info area.
     */
    public void setIsMissionExecute(boolean isMissionExecute) {
        setMissionExecute(isMissionExecute);
        setAllSettingEditStatus(!isMissionExecute);
        bindTouchGuard(rootView, new ArrayList<View>() {
            {
                add(rootView.findViewById(R.id.area_plan_set_switch));
                add(rootView.findViewById(R.id.close_area_plan));
                add(rootView.findViewById(R.id.hide_vertex_switch));
                add(rootView.findViewById(R.id.area_info_view));
            }
        });
    }

    /**
     * Imperial shows feet with one decimal; metric shows whole metres as given.
     */
    public void setLeftExtendDistanceViewText(int leftExtendDistance) {
        UnitConverter converter = UnitConverter.INSTANCE;
        leftExtendDistanceText.setText(converter.isImperial() ? String.format("%.1f", converter.metersToFeet(leftExtendDistance)) + " FT" : leftExtendDistance + " M");
    }

    public void setRightExtendDistanceViewText(int rightExtendDistance) {
        UnitConverter converter = UnitConverter.INSTANCE;
        rightExtendDistanceText.setText(converter.isImperial() ? String.format("%.1f", converter.metersToFeet(rightExtendDistance)) + " FT" : rightExtendDistance + " M");
    }

    /**
     * Sets the coordinate directly; setSelectAreaVertexName resolves a new one from the config and
     * replaces whatever was set here.
     */
    public void setSelectAreaVertexLatLng(Coordinate coordinate) {
        selectedVertex = coordinate;
    }

    /**
     * The name is stored and then resolved to a config vertex, which also rewrites the coordinate
     * fields.
     */
    public void setSelectAreaVertexName(String vertexName) {
        selectedVertexName = vertexName;
        updateSelectedVertex(vertexName);
    }

    /**
     * Altitude range is up to 500, with a floor of 2 on API 26 and above; setAltitudeValue uses 1
     * as the floor on older devices.
     */
    public void setupAltitudeSeekBar() {
        altitudeSeekBar.setMax(500);
        if (Build.VERSION.SDK_INT >= 26) {
            altitudeSeekBar.setMin(2);
        }
    }

    @Override
    public void show() {
        setVisibility(View.VISIBLE);
        attached = true;
        loadFromConfig();
    }

    /**
     * Every view is null checked since some ids are looked up with findViewById and may not exist
     * in the layout. missionNameEdit gets makeFocusable first and then onEditNameClick further
     * down, so only the second stays.
     */
    public void bindClicks() {
        if (captureIntervalEdit != null) {
            captureIntervalEdit.setOnClickListener(this::makeFocusable);
        }
        if (longitudeEdit != null) {
            longitudeEdit.setOnClickListener(this::makeFocusable);
        }
        if (missionNameEdit != null) {
            missionNameEdit.setOnClickListener(this::makeFocusable);
        }
        if (latitudeEdit != null) {
            latitudeEdit.setOnClickListener(this::makeFocusable);
        }
        if (rcUpButton != null) {
            rcUpButton.setOnClickListener(this::onRcClick);
        }
        if (rcDownButton != null) {
            rcDownButton.setOnClickListener(this::onRcClick);
        }
        if (rcLeftButton != null) {
            rcLeftButton.setOnClickListener(this::onRcClick);
        }
        if (rcRightButton != null) {
            rcRightButton.setOnClickListener(this::onRcClick);
        }
        View pasteLatitudeView = findViewById(R.id.paste_latitude);
        View pasteLongitudeView = findViewById(R.id.paste_longitude);
        if (pasteLatitudeView != null) {
            pasteLatitudeView.setOnClickListener(this::onClick);
        }
        if (pasteLongitudeView != null) {
            pasteLongitudeView.setOnClickListener(this::onClick);
        }
        if (speedSubtractButton != null) {
            speedSubtractButton.setOnClickListener(this::onAdjustClick);
        }
        if (speedAddButton != null) {
            speedAddButton.setOnClickListener(this::onAdjustClick);
        }
        if (altitudeSubtractButton != null) {
            altitudeSubtractButton.setOnClickListener(this::onAdjustClick);
        }
        if (altitudeAddButton != null) {
            altitudeAddButton.setOnClickListener(this::onAdjustClick);
        }
        if (frontOverlapSubtractButton != null) {
            frontOverlapSubtractButton.setOnClickListener(this::onAdjustClick);
        }
        if (frontOverlapAddButton != null) {
            frontOverlapAddButton.setOnClickListener(this::onAdjustClick);
        }
        if (sideOverlapSubtractButton != null) {
            sideOverlapSubtractButton.setOnClickListener(this::onAdjustClick);
        }
        if (sideOverlapAddButton != null) {
            sideOverlapAddButton.setOnClickListener(this::onAdjustClick);
        }
        if (courseAngleSubtractButton != null) {
            courseAngleSubtractButton.setOnClickListener(this::onAdjustClick);
        }
        if (courseAngleAddButton != null) {
            courseAngleAddButton.setOnClickListener(this::onAdjustClick);
        }
        if (marginSubtractButton != null) {
            marginSubtractButton.setOnClickListener(this::onAdjustClick);
        }
        if (marginAddButton != null) {
            marginAddButton.setOnClickListener(this::onAdjustClick);
        }
        if (gimbalPitchSubtractButton != null) {
            gimbalPitchSubtractButton.setOnClickListener(this::onAdjustClick);
        }
        if (gimbalPitchAddButton != null) {
            gimbalPitchAddButton.setOnClickListener(this::onAdjustClick);
        }
        if (startPointSubtractButton != null) {
            startPointSubtractButton.setOnClickListener(this::onAdjustClick);
        }
        if (startPointAddButton != null) {
            startPointAddButton.setOnClickListener(this::onAdjustClick);
        }
        if (startSpeedSubtractButton != null) {
            startSpeedSubtractButton.setOnClickListener(this::onAdjustClick);
        }
        if (startSpeedAddButton != null) {
            startSpeedAddButton.setOnClickListener(this::onAdjustClick);
        }

        View closeAreaPlanView = findViewById(R.id.close_area_plan);
        if (closeAreaPlanView != null) {
            closeAreaPlanView.setOnClickListener(this::onCloseClick);
        }
        View flightRecordButtonView = findViewById(R.id.flight_record_button);
        if (flightRecordButtonView != null) {
            flightRecordButtonView.setOnClickListener(this::onFlightRecordClick);
        }
        if (clearVertexButton != null) {
            clearVertexButton.setOnClickListener(this::onClearVertexClick);
        }
        if (editNameIcon != null) {
            editNameIcon.setOnClickListener(this::onEditNameClick);
        }
        if (missionNameEdit != null) {
            missionNameEdit.setOnClickListener(this::onEditNameClick);
        }
    }

    /**
     * Inverse of the area plan switch handler: hides both settings panels and the container and
     * shows only the record list.
     */
    public void showFlightRecordPanel() {
        basicSettingsPanel.setVisibility(View.GONE);
        advancedSettingsPanel.setVisibility(View.GONE);
        container.setVisibility(View.GONE);
        flightRecordPanel.setVisibility(View.VISIBLE);
    }

    /**
     * Fallback when the spacing would need less than 1 m/s: it warns, then sets a 3 s interval and
     * 1 m/s speed in the config and the widgets. Setting progress 10 gives 1.0 m/s on the tenths
     * scale.
     */
    public final void resetToMinimum() {
        Activity activity = (Activity) context;
        if (warningDialog == null) {
            warningDialog = new InfoDialog.Builder(activity).setTitle(getStringRes(R.string.warn_text))
                    .setMessage(getStringRes(R.string.front_overlap_err_text)).build();
        }
        warningDialog.show();
        missionConfig.setCaptureInterval(3.0);
        missionConfig.setSpeed(1.0F);
        flightSpeedSeekBar.setProgress(10);
        UnitConverter converter = UnitConverter.INSTANCE;
        speedValueText.setText(converter.isImperial() ? String.format("%.1f", converter.metersPerSecondToMph(1.0F)) + " MPH" : " 1M/S");
        captureIntervalEdit.setText(String.valueOf(3));
    }

    /**
     * Keeps only the digits of the name and uses them as a zero based index into the config's
     * vertices; for example "Point 3" gives index 3. An empty name returns and leaves the current
     * selection.
     */
    public void updateSelectedVertex(String vertexName) {
        if (TextUtils.isEmpty(vertexName)) {
            return;
        }
        int index = Integer.valueOf(Pattern.compile("[^0-9]").matcher(vertexName).replaceAll("").trim());
        selectedVertex = (Coordinate) missionConfig.getAreaPoints().get(index);
        initCoordinateFields();
    }

    /**
     * In hover capture the user sets speed directly, so the speed controls follow the running
     * state and the interval row is hidden. In other modes speed is derived from the interval: the
     * speed controls are always disabled, and when the interval row reappears after being hidden,
     * speed is recalculated once.
     */
    public final void updateSpeedEnableState() {
        if (missionConfig.getCaptureMode() == AreaPathMissionConfig.CaptureMode.HOVER_CAPTURE_AT_POINT) {
            flightSpeedSeekBar.setEnabled(!missionExecuting);
            speedSubtractButton.setEnabled(!missionExecuting);
            speedAddButton.setEnabled(!missionExecuting);
            captureIntervalLayout.setVisibility(View.GONE);
            return;
        }
        updateMinCaptureInterval(missionConfig.getCaptureMode());
        if (captureIntervalLayout.getVisibility() == View.GONE) {
            captureIntervalLayout.setVisibility(View.VISIBLE);
            recalculateSpeed();
        }
        flightSpeedSeekBar.setEnabled(false);
        speedSubtractButton.setEnabled(false);
        speedAddButton.setEnabled(false);
    }

    /**
     * Copies every stored setting into the widgets. Spinner selections fire onItemSelected, and
     * bar progress changes refresh labels without writing the config. startPointSeekBar is set
     * twice, so it ends on the stored start point progress.
     */
    public void loadFromConfig() {
        initSettings();
        setMissionNameText(missionConfig.getMissionName());
        updateInfoPanels(getCurrentMissionConfig());
        cameraOrientationSpinner.setSelection(missionConfig.getShootingAngle().getValue(), true);
        captureModeSpinner.setSelection(missionConfig.getCaptureMode().getValue(), true);
        flightCourseSpinner.setSelection(missionConfig.getFlightCourseMode().getValue(), true);
        finishOptionSpinner.setSelection(actionToIndex(missionConfig.getFinishedAction()), true);
        flightSpeedSeekBar.setProgress((int) (missionConfig.getSpeed() * 10.0F));
        altitudeSeekBar.setProgress((int) missionConfig.getFlightAltitude());
        startPointSeekBar.setProgress(missionConfig.scanLineCount);
        frontOverlapSeekBar.setProgress((int) (missionConfig.getFrontOverlap() * 100.0));
        sideOverlapSeekBar.setProgress((int) (missionConfig.getSideOverlap() * 100.0));
        courseAngleSeekBar.setProgress((int) missionConfig.getStartDistance());
        marginSeekBar.setProgress((int) missionConfig.getEndOffset());
        gimbalPitchSeekBar.setProgress(degreesToProgress((int) missionConfig.getGimbalPitch()));
        startPointSeekBar.setProgress(missionConfig.getStartPointProgress());
        startSpeedSeekBar.setProgress((int) (missionConfig.toStartPointSpeed * 10.0F));
        applyGimbalFollow(missionConfig.isGimbalFollow());
        flightRecordAdapter.updateRecords(missionConfig.getFlightRecords());
    }
}
