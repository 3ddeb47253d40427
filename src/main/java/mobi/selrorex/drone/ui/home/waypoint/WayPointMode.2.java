/*
 * Drives the waypoint mission mode on the map: it keeps the mission dialog list in step, moves
 * waypoint and camera point markers and redraws routes, reacts to resume and KML import dialog
 * choices, and hands a started waypoint index to the virtual stick manager and the controller.
 * Most members are static bridges that take a WayPointMode as their first argument and either
 * return one of its inherited fields (activity, mapManager, mainHandler, aircraftLocation,
 * modeHost, flightState, missionExecuting) or forward a call unchanged to an instance method.
 * State shared across these paths lives in inherited fields such as controller, waypointMap,
 * cameraFocusPoints and missionOpenDialog, plus the static enabled flag that every instance sees.
 * Work started from a mission result is posted to mainHandler, so it runs later on that handler's
 * thread rather than inside the result callback.
 */
package mobi.selrorex.drone.ui.home.waypoint;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.maps.model.LatLng;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import mobi.selrorex.drone.data.flyrecord.FlyRecord;
import mobi.selrorex.drone.ui.dialog.MissionOpenDialog;
import mobi.selrorex.drone.ui.home.view.DrawPathListener;
import mobi.selrorex.drone.ui.home.view.mapview.MapManager;
import mobi.selrorex.drone.ui.setting.fragment.HelpSettingFragment;
import unnamed.Callback2;
import unnamed.Coordinate;
import unnamed.DroneActionHandler;
import unnamed.ErrorInfo;
import unnamed.FlightState;
import unnamed.GuideListener;
import unnamed.KeyBuilder;
import unnamed.KmlImportSettings;
import unnamed.LatLng2;
import unnamed.MissionCallback;
import unnamed.MissionSaveListener;
import unnamed.MissionSaver;
import unnamed.ProgressListener2;

/**
 * The static bridges add no checks of their own: a null mode throws NullPointerException on the
 * field read or call, and each returns the field's value at call time, so a later reassignment in
 * the base class is seen by the next call.
 */
public class WayPointMode extends BaseWayPointMode implements Handler.Callback, MissionCallback, MissionSaveListener, MissionSaver.SaveCallback, DrawPathListener, ProgressListener2 {
    /**
     * Shared by every instance because it is static; the shown code only ever sets it to true, in
     * runWhenAltitudeReached, and never back to false.
     */
    public static boolean enabled;
    public ImageButton deleteButton;
    public ImageButton undoButton;

    /**
     * Does nothing while no mission dialog is open. Otherwise the same list is stored twice, as
     * the displayed missions and as the local mission info, and only then is refreshList called,
     * so the refresh draws from the new data; refreshing first would show the old list.
     */
    private void updateMissionDialogList(java.util.List missions) {
        MissionOpenDialog dialog = this.missionOpenDialog;
        if (dialog != null) {
            dialog.setMissionList(missions);
            this.missionOpenDialog.setLocalMissionsInfo(missions);
            this.missionOpenDialog.refreshList();
        }
    }

    /**
     * Passes the callback through untouched; this bridge returns nothing itself.
     */
    public static void callShowRouteModeDialog(WayPointMode mode, Callback2 callback) {
        mode.showRouteModeDialog(callback);
    }

    /**
     * callShowResourceToast1 through callShowResourceToast15 are identical: each makes the same
     * showResourceToast call with the given activity and index, so any numbered variant can stand
     * in for another.
     */
    public static void callShowResourceToast1(WayPointMode mode, Activity activity, int index) {
        mode.showResourceToast(activity, index);
    }

    /**
     * Every handlerOfN returns mainHandler as is, which can be null; postStickCommandIfNoResult
     * checks for null before posting, and callers of these bridges need the same check.
     */
    public static Handler handlerOf1(WayPointMode mode) {
        return mode.mainHandler;
    }

    public static Handler handlerOf2(WayPointMode mode) {
        return mode.mainHandler;
    }

    public static MapManager mapManagerOf1(WayPointMode mode) {
        return mode.mapManager;
    }

    /**
     * aircraftLocationOf1 to 6 all return the same aircraftLocation field; nothing here copies it,
     * so the caller gets whatever object the field currently holds.
     */
    public static Coordinate aircraftLocationOf1(WayPointMode mode) {
        return mode.aircraftLocation;
    }

    public static void callShowResourceToast2(WayPointMode mode, Activity activity, int index) {
        mode.showResourceToast(activity, index);
    }

    /**
     * Unlike updateMissionDialogList, this hands the list to a single updateMissionList call and
     * issues no separate refresh; it too does nothing when no dialog is open.
     */
    private void refreshMissionDialogList(java.util.List missions) {
        MissionOpenDialog dialog = this.missionOpenDialog;
        if (dialog != null) {
            dialog.updateMissionList(missions);
        }
    }

    public static void callApplyKmlImport(WayPointMode mode, KmlImportSettings settings, String text, boolean flag) {
        mode.applyKmlImport(settings, text, flag);
    }

    /**
     * activityOf1 to activityOf85 all return the same activity field unchanged; their bodies are
     * identical, so any of them may be used in place of another.
     */
    public static Activity activityOf1(WayPointMode mode) {
        return mode.activity;
    }

    public static Activity activityOf2(WayPointMode mode) {
        return mode.activity;
    }

    public static Activity activityOf3(WayPointMode mode) {
        return mode.activity;
    }

    public static MapManager mapManagerOf2(WayPointMode mode) {
        return mode.mapManager;
    }

    public static MapManager mapManagerOf3(WayPointMode mode) {
        return mode.mapManager;
    }

    public static Activity activityOf4(WayPointMode mode) {
        return mode.activity;
    }

    /**
     * Only calls hideLayoutView; no other state changes.
     */
    private void retryHomeAction() {
        hideLayoutView();
    }

    public static void callImportMission(WayPointMode mode) {
        mode.importMission();
    }

    public static Activity activityOf5(WayPointMode mode) {
        return mode.activity;
    }

    public static MapManager mapManagerOf4(WayPointMode mode) {
        return mode.mapManager;
    }

    public static MapManager mapManagerOf5(WayPointMode mode) {
        return mode.mapManager;
    }

    public static Handler handlerOf3(WayPointMode mode) {
        return mode.mainHandler;
    }

    public static Activity activityOf6(WayPointMode mode) {
        return mode.activity;
    }

    public static void callShowResourceToast3(WayPointMode mode, Activity activity, int index) {
        mode.showResourceToast(activity, index);
    }

    /**
     * The virtual stick manager singleton is given the waypoint index before the controller hears
     * of the start, so by the time onMissionStarted runs the manager already holds that index.
     * Example: index 2 sets current waypoint 2, then calls onMissionStarted(2).
     */
    private void sendStickCommandAndNotify(int index) {
        VirtualStickManager.getInstance().setCurrentWaypoint(index);
        controller.onMissionStarted(index);
    }

    public static void callShowStartTip(WayPointMode mode) {
        mode.showStartTip();
    }

    public static MapManager mapManagerOf6(WayPointMode mode) {
        return mode.mapManager;
    }

    public static Activity activityOf7(WayPointMode mode) {
        return mode.activity;
    }

    public static MapManager mapManagerOf7(WayPointMode mode) {
        return mode.mapManager;
    }

    public static MapManager mapManagerOf8(WayPointMode mode) {
        return mode.mapManager;
    }

    public static Activity activityOf8(WayPointMode mode) {
        return mode.activity;
    }

    public static Activity activityOf9(WayPointMode mode) {
        return mode.activity;
    }

    /**
     * Acts only on success: a non-null error drops the request with no toast or retry, and a null
     * mainHandler also skips it. Example: index 4 with a null error posts a task that later sets
     * current waypoint 4 and calls onMissionStarted(4).
     */
    private void postStickCommandIfNoResult(int index, ErrorInfo error) {
        if (error == null) {
            Handler handler = this.mainHandler;
            if (handler != null) {
                WayPointMode mode = this;
                // Posting rather than calling directly means the work runs after this method
                // returns, on the handler's own thread; the index is captured by value at this
                // point.
                handler.post(() -> mode.sendStickCommandAndNotify(index));
            }
        }
    }

    /**
     * Forwards the marker key text to showMarkerEditDialog unchanged.
     */
    public static void callShowMarkerEditDialog(WayPointMode mode, String text) {
        mode.showMarkerEditDialog(text);
    }

    public static Activity activityOf10(WayPointMode mode) {
        return mode.activity;
    }

    public static MapManager mapManagerOf9(WayPointMode mode) {
        return mode.mapManager;
    }

    public static Activity activityOf11(WayPointMode mode) {
        return mode.activity;
    }

    public static Activity activityOf12(WayPointMode mode) {
        return mode.activity;
    }

    public static void callShowResourceToast4(WayPointMode mode, Activity activity, int index) {
        mode.showResourceToast(activity, index);
    }

    public static Activity activityOf13(WayPointMode mode) {
        return mode.activity;
    }

    /**
     * Private alias for drawKmlPolygon with identical arguments; callDrawKmlPolygon reaches the
     * same method from outside the instance.
     */
    private void redrawKmlPolygon(KmlImportSettings settings, String text, int index) {
        drawKmlPolygon(settings, text, index);
    }

    public static void callReloadAreaPlanRecord(WayPointMode mode, AreaPlanFlightRecord record) {
        mode.reloadAreaPlanRecord(record);
    }

    public static MapManager mapManagerOf10(WayPointMode mode) {
        return mode.mapManager;
    }

    public static void callShowResourceToast5(WayPointMode mode, Activity activity, int index) {
        mode.showResourceToast(activity, index);
    }

    public static void callShowResourceToast6(WayPointMode mode, Activity activity, int index) {
        mode.showResourceToast(activity, index);
    }

    public static MapManager mapManagerOf11(WayPointMode mode) {
        return mode.mapManager;
    }

    public static Activity activityOf14(WayPointMode mode) {
        return mode.activity;
    }

    public static void callShowToastMessage1(WayPointMode mode, Activity activity, String text) {
        mode.showToastMessage(activity, text);
    }

    /**
     * Private alias for setLabelVisible; callSetLabelVisible is its static counterpart.
     */
    private void applyLabelVisible(boolean flag) {
        setLabelVisible(flag);
    }

    public static void callSetTitleText(WayPointMode mode, int titleRes) {
        mode.setTitleText(titleRes);
    }

    public static Activity activityOf15(WayPointMode mode) {
        return mode.activity;
    }

    public static Activity activityOf16(WayPointMode mode) {
        return mode.activity;
    }

    public static Coordinate aircraftLocationOf2(WayPointMode mode) {
        return mode.aircraftLocation;
    }

    public static MapManager mapManagerOf12(WayPointMode mode) {
        return mode.mapManager;
    }

    public static Activity activityOf17(WayPointMode mode) {
        return mode.activity;
    }

    public static Handler handlerOf4(WayPointMode mode) {
        return mode.mainHandler;
    }

    /**
     * The boolean and text go straight to recalculateRoutes; the shown callers in this class
     * always pass true.
     */
    public static void callRecalculateRoutes(WayPointMode mode, boolean flag, String text) {
        mode.recalculateRoutes(flag, text);
    }

    public static void callShowResourceToast7(WayPointMode mode, Activity activity, int index) {
        mode.showResourceToast(activity, index);
    }

    public static Activity activityOf18(WayPointMode mode) {
        return mode.activity;
    }

    public static Activity activityOf19(WayPointMode mode) {
        return mode.activity;
    }

    public static Activity activityOf20(WayPointMode mode) {
        return mode.activity;
    }

    public static Activity activityOf21(WayPointMode mode) {
        return mode.activity;
    }

    public static Handler handlerOf5(WayPointMode mode) {
        return mode.mainHandler;
    }

    public static void callDrawKmlPolygon(WayPointMode mode, KmlImportSettings settings, String text, int index) {
        mode.drawKmlPolygon(settings, text, index);
    }

    public static MapManager mapManagerOf13(WayPointMode mode) {
        return mode.mapManager;
    }

    public static MapManager mapManagerOf14(WayPointMode mode) {
        return mode.mapManager;
    }

    public static Coordinate aircraftLocationOf3(WayPointMode mode) {
        return mode.aircraftLocation;
    }

    public static Activity activityOf22(WayPointMode mode) {
        return mode.activity;
    }

    public static MapManager mapManagerOf15(WayPointMode mode) {
        return mode.mapManager;
    }

    public static Activity activityOf23(WayPointMode mode) {
        return mode.activity;
    }

    public static void callUpdateStatsLabels(WayPointMode mode) {
        mode.updateStatsLabels();
    }

    public static MapManager mapManagerOf16(WayPointMode mode) {
        return mode.mapManager;
    }

    public static Activity activityOf24(WayPointMode mode) {
        return mode.activity;
    }

    public static void callShowResourceToast8(WayPointMode mode, Activity activity, int index) {
        mode.showResourceToast(activity, index);
    }

    public static Activity activityOf25(WayPointMode mode) {
        return mode.activity;
    }

    /**
     * isMissionExecuting1 and 2 return missionExecuting as stored, reading no other state.
     */
    public static boolean isMissionExecuting1(WayPointMode mode) {
        return mode.missionExecuting;
    }

    public static Activity activityOf26(WayPointMode mode) {
        return mode.activity;
    }

    public static void callUpdateAreaPlanPoints(WayPointMode mode, Map points) {
        mode.updateAreaPlanPoints(points);
    }

    public static MapManager mapManagerOf17(WayPointMode mode) {
        return mode.mapManager;
    }

    public static MapManager mapManagerOf18(WayPointMode mode) {
        return mode.mapManager;
    }

    public static Activity activityOf27(WayPointMode mode) {
        return mode.activity;
    }

    public static Activity activityOf28(WayPointMode mode) {
        return mode.activity;
    }

    public static Activity activityOf29(WayPointMode mode) {
        return mode.activity;
    }

    public static void callShowToastMessage2(WayPointMode mode, Activity activity, String text) {
        mode.showToastMessage(activity, text);
    }

    /**
     * Text and point map pass through to rebuildAreaPlanPoints; the map is not copied here.
     */
    public static void callRebuildAreaPlanPoints(WayPointMode mode, String text, Map points) {
        mode.rebuildAreaPlanPoints(text, points);
    }

    public static MapManager mapManagerOf19(WayPointMode mode) {
        return mode.mapManager;
    }

    public static Activity activityOf30(WayPointMode mode) {
        return mode.activity;
    }

    public static Activity activityOf31(WayPointMode mode) {
        return mode.activity;
    }

    public static MapManager mapManagerOf20(WayPointMode mode) {
        return mode.mapManager;
    }

    public static Activity activityOf32(WayPointMode mode) {
        return mode.activity;
    }

    public static Activity activityOf33(WayPointMode mode) {
        return mode.activity;
    }

    public static void callSetLabelVisible(WayPointMode mode, boolean flag) {
        mode.setLabelVisible(flag);
    }

    public static MapManager mapManagerOf21(WayPointMode mode) {
        return mode.mapManager;
    }

    public static void callShowResourceToast9(WayPointMode mode, Activity activity, int index) {
        mode.showResourceToast(activity, index);
    }

    public static void callShowResourceToast10(WayPointMode mode, Activity activity, int index) {
        mode.showResourceToast(activity, index);
    }

    public static MapManager mapManagerOf22(WayPointMode mode) {
        return mode.mapManager;
    }

    public static Activity activityOf34(WayPointMode mode) {
        return mode.activity;
    }

    public static void callShowResourceToast11(WayPointMode mode, Activity activity, int index) {
        mode.showResourceToast(activity, index);
    }

    public static void callCreateModeState(WayPointMode mode) {
        mode.createModeState();
    }

    public static void callShowToastMessage3(WayPointMode mode, Activity activity, String text) {
        mode.showToastMessage(activity, text);
    }

    public static MapManager mapManagerOf23(WayPointMode mode) {
        return mode.mapManager;
    }

    public static Activity activityOf35(WayPointMode mode) {
        return mode.activity;
    }

    public static Coordinate aircraftLocationOf4(WayPointMode mode) {
        return mode.aircraftLocation;
    }

    public static Activity activityOf36(WayPointMode mode) {
        return mode.activity;
    }

    public static Handler handlerOf6(WayPointMode mode) {
        return mode.mainHandler;
    }

    public static Activity activityOf37(WayPointMode mode) {
        return mode.activity;
    }

    public static MapManager mapManagerOf24(WayPointMode mode) {
        return mode.mapManager;
    }

    public static Activity activityOf38(WayPointMode mode) {
        return mode.activity;
    }

    public static void callShowResourceToast12(WayPointMode mode, Activity activity, int index) {
        mode.showResourceToast(activity, index);
    }

    public static Coordinate aircraftLocationOf5(WayPointMode mode) {
        return mode.aircraftLocation;
    }

    public static Activity activityOf39(WayPointMode mode) {
        return mode.activity;
    }

    public static Handler handlerOf7(WayPointMode mode) {
        return mode.mainHandler;
    }

    public static Activity activityOf40(WayPointMode mode) {
        return mode.activity;
    }

    public static MapManager mapManagerOf25(WayPointMode mode) {
        return mode.mapManager;
    }

    public static Activity activityOf41(WayPointMode mode) {
        return mode.activity;
    }

    public static boolean isMissionExecuting2(WayPointMode mode) {
        return mode.missionExecuting;
    }

    public static Activity activityOf42(WayPointMode mode) {
        return mode.activity;
    }

    public static Activity activityOf43(WayPointMode mode) {
        return mode.activity;
    }

    public static Handler handlerOf8(WayPointMode mode) {
        return mode.mainHandler;
    }

    public static Activity activityOf44(WayPointMode mode) {
        return mode.activity;
    }

    /**
     * All six arguments pass through in order to showShowcaseDelayed; no delay is applied in this
     * bridge.
     */
    public static void callShowShowcaseDelayed(WayPointMode mode, View view, int firstValue, int secondValue, String text, int thirdValue, GuideListener listener) {
        mode.showShowcaseDelayed(view, firstValue, secondValue, text, thirdValue, listener);
    }

    public static void callShowResourceToast13(WayPointMode mode, Activity activity, int index) {
        mode.showResourceToast(activity, index);
    }

    public static Activity activityOf45(WayPointMode mode) {
        return mode.activity;
    }

    public static Activity activityOf46(WayPointMode mode) {
        return mode.activity;
    }

    public static MapManager mapManagerOf26(WayPointMode mode) {
        return mode.mapManager;
    }

    public static Handler handlerOf9(WayPointMode mode) {
        return mode.mainHandler;
    }

    public static Handler handlerOf10(WayPointMode mode) {
        return mode.mainHandler;
    }

    public static Activity activityOf47(WayPointMode mode) {
        return mode.activity;
    }

    public static Activity activityOf48(WayPointMode mode) {
        return mode.activity;
    }

    public static Handler handlerOf11(WayPointMode mode) {
        return mode.mainHandler;
    }

    public static Handler handlerOf12(WayPointMode mode) {
        return mode.mainHandler;
    }

    public static MapManager mapManagerOf27(WayPointMode mode) {
        return mode.mapManager;
    }

    public static Handler handlerOf13(WayPointMode mode) {
        return mode.mainHandler;
    }

    public static Activity activityOf49(WayPointMode mode) {
        return mode.activity;
    }

    public static Activity activityOf50(WayPointMode mode) {
        return mode.activity;
    }

    public static MapManager mapManagerOf28(WayPointMode mode) {
        return mode.mapManager;
    }

    public static MapManager mapManagerOf29(WayPointMode mode) {
        return mode.mapManager;
    }

    public static Handler handlerOf14(WayPointMode mode) {
        return mode.mainHandler;
    }

    public static Activity activityOf51(WayPointMode mode) {
        return mode.activity;
    }

    public static Handler handlerOf15(WayPointMode mode) {
        return mode.mainHandler;
    }

    public static Activity activityOf52(WayPointMode mode) {
        return mode.activity;
    }

    public static Activity activityOf53(WayPointMode mode) {
        return mode.activity;
    }

    public static MapManager mapManagerOf30(WayPointMode mode) {
        return mode.mapManager;
    }

    public static MapManager mapManagerOf31(WayPointMode mode) {
        return mode.mapManager;
    }

    public static Handler handlerOf16(WayPointMode mode) {
        return mode.mainHandler;
    }

    public static MapManager mapManagerOf32(WayPointMode mode) {
        return mode.mapManager;
    }

    public static Activity activityOf54(WayPointMode mode) {
        return mode.activity;
    }

    /**
     * Same recalculation moveMarkerAndUpdate triggers: flag true and an empty text, so no marker
     * key is passed along.
     */
    private void resumeWithEmptyMessage() {
        recalculateRoutes(true, "");
    }

    public static Activity activityOf55(WayPointMode mode) {
        return mode.activity;
    }

    public static MapManager mapManagerOf33(WayPointMode mode) {
        return mode.mapManager;
    }

    public static Activity activityOf56(WayPointMode mode) {
        return mode.activity;
    }

    public static Activity activityOf57(WayPointMode mode) {
        return mode.activity;
    }

    public static Handler handlerOf17(WayPointMode mode) {
        return mode.mainHandler;
    }

    public static Activity activityOf58(WayPointMode mode) {
        return mode.activity;
    }

    public static Activity activityOf59(WayPointMode mode) {
        return mode.activity;
    }

    /**
     * Runs two full recalculations in order, s1 first; passing the same text twice simply repeats
     * the work, nothing is merged.
     */
    private void notifyTwoMessages(String s1, String s2) {
        recalculateRoutes(true, s1);
        recalculateRoutes(true, s2);
    }

    public static void callShowToastMessage4(WayPointMode mode, Activity activity, String text) {
        mode.showToastMessage(activity, text);
    }

    public static MapManager mapManagerOf34(WayPointMode mode) {
        return mode.mapManager;
    }

    public static Activity activityOf60(WayPointMode mode) {
        return mode.activity;
    }

    public static Activity activityOf61(WayPointMode mode) {
        return mode.activity;
    }

    /**
     * modeHostOf1 and 2 expose modeHost, the DroneActionHandler that handleFlyRecordChoice also
     * uses to dispatch the save intent.
     */
    public static DroneActionHandler modeHostOf1(WayPointMode mode) {
        return mode.modeHost;
    }

    public static Activity activityOf62(WayPointMode mode) {
        return mode.activity;
    }

    public static void callShowToastMessage5(WayPointMode mode, Activity activity, String text) {
        mode.showToastMessage(activity, text);
    }

    // Values of 120 and above raise the static flag before the task runs.
    public static void runWhenAltitudeReached(int index, Runnable runnable) {
        // The threshold test comes before the run, so the task already sees the flag raised.
        // Example: 119 leaves enabled as it was, 120 or 500 set it to true, and a later call with
        // 50 does not lower it.
        if (index >= 120) {
            enabled = true;
        }
        // Runs synchronously on the caller's thread in every case; a null runnable throws
        // NullPointerException here, after the flag may already have been raised.
        runnable.run();
    }

    public static Activity activityOf63(WayPointMode mode) {
        return mode.activity;
    }

    public static Handler handlerOf18(WayPointMode mode) {
        return mode.mainHandler;
    }

    public static Activity activityOf64(WayPointMode mode) {
        return mode.activity;
    }

    public static MapManager mapManagerOf35(WayPointMode mode) {
        return mode.mapManager;
    }

    public static DroneActionHandler modeHostOf2(WayPointMode mode) {
        return mode.modeHost;
    }

    public static Activity activityOf65(WayPointMode mode) {
        return mode.activity;
    }

    public static Handler handlerOf19(WayPointMode mode) {
        return mode.mainHandler;
    }

    /**
     * Only action chooses which runnable runs. action must be non-null, since a switch on a null
     * enum throws NullPointerException before any case is checked.
     */
    public static void runDialogChoice(Runnable positive, Runnable negative, MaterialDialog dialog, DialogAction action) {
        switch (action) {
            case POSITIVE:
                // A null runnable for the chosen side is skipped, so callers may pass null for a
                // choice that should have no effect.
                if (positive != null) {
                    positive.run();
                }
                break;
            case NEGATIVE:
                if (negative != null) {
                    negative.run();
                }
                break;
            // NEUTRAL and any other action run nothing.
            default:
                return;
        }
    }

    /**
     * Hands the URL supplied by HelpSettingFragment to its openUrlSafely together with the given
     * context.
     */
    public static void openHelpSettings(Context context) {
        HelpSettingFragment.openUrlSafely(context, HelpSettingFragment.getWechatUrl());
    }

    public static Activity activityOf66(WayPointMode mode) {
        return mode.activity;
    }

    public static MapManager mapManagerOf36(WayPointMode mode) {
        return mode.mapManager;
    }

    public static Activity activityOf67(WayPointMode mode) {
        return mode.activity;
    }

    public static Activity activityOf68(WayPointMode mode) {
        return mode.activity;
    }

    public static Activity activityOf69(WayPointMode mode) {
        return mode.activity;
    }

    public static Activity activityOf70(WayPointMode mode) {
        return mode.activity;
    }

    /**
     * Lifts every size limit from the dialog's message text so long content wraps fully, then
     * makes the window half the screen width with a height that wraps its content.
     */
    public static void sizeDialogContent(MaterialDialog dialog, Context context) {
        // findMessageTextView may return null; the text changes are then skipped but the window is
        // still sized.
        TextView view = findMessageTextView(dialog.getView());
        if (view != null) {
            view.setMaxLines(Integer.MAX_VALUE);
            view.setSingleLine(false);
            view.setMaxHeight(Integer.MAX_VALUE);
            // requestLayout makes the view measure again with the lifted limits instead of keeping
            // its old size until some later layout pass.
            view.requestLayout();
        }
        // The window can be null, in which case only the text limits change.
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            // The product is truncated toward zero by the cast. Example: 1080 pixels gives 540,
            // and 1081 gives 540.5, stored as 540.
            attributes.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.5);
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // setAttributes applies the edited width and height to the window.
            window.setAttributes(attributes);
        }
    }

    public static void callDrawAreaPlanMarkers(WayPointMode mode, Map points) {
        mode.drawAreaPlanMarkers(points);
    }

    public static Activity activityOf71(WayPointMode mode) {
        return mode.activity;
    }

    public static Activity activityOf72(WayPointMode mode) {
        return mode.activity;
    }

    public static void callShowResourceToast14(WayPointMode mode, Activity activity, int index) {
        mode.showResourceToast(activity, index);
    }

    public static Activity activityOf73(WayPointMode mode) {
        return mode.activity;
    }

    public static Coordinate aircraftLocationOf6(WayPointMode mode) {
        return mode.aircraftLocation;
    }

    public static Activity activityOf74(WayPointMode mode) {
        return mode.activity;
    }

    /**
     * Maps the dialog buttons to controller calls: POSITIVE resumes from the given record,
     * NEGATIVE calls onResumePoint and NEUTRAL calls onMissionCleared; any other action does
     * nothing.
     */
    private void handleFlyRecordChoice(AreaPlanFlightRecord record, MaterialDialog dialog, DialogAction action) {
        if (action == DialogAction.POSITIVE) {
            // The finish point is set before resumeMission, so the controller already holds this
            // record when the resume call runs.
            controller.setLastFinishPoint(record);
            controller.resumeMission();
            // A fly record with action ResumeFly is built and sent only after resumeMission
            // returns, through modeHost with a save_fly_info intent and a null second argument.
            FlyRecord.FlyRecordInfo info = new FlyRecord.FlyRecordInfo();
            info.setAction(FlyRecord.Action.ResumeFly);
            modeHost.dispatchIntent(new Intent("save_fly_info"), null, info);
        } else if (action == DialogAction.NEGATIVE) {
            controller.onResumePoint();
        } else if (action == DialogAction.NEUTRAL) {
            controller.onMissionCleared();
        }
    }

    /**
     * Forwards the coordinate to addCameraPoint unchanged.
     */
    public static void callAddCameraPoint(WayPointMode mode, Coordinate point) {
        mode.addCameraPoint(point);
    }

    public static Activity activityOf75(WayPointMode mode) {
        return mode.activity;
    }

    public static Activity activityOf76(WayPointMode mode) {
        return mode.activity;
    }

    public static MapManager mapManagerOf37(WayPointMode mode) {
        return mode.mapManager;
    }

    public static Activity activityOf77(WayPointMode mode) {
        return mode.activity;
    }

    public static Activity activityOf78(WayPointMode mode) {
        return mode.activity;
    }

    /**
     * flightStateOf1 and 2 return the flightState field as is.
     */
    public static FlightState flightStateOf1(WayPointMode mode) {
        return mode.flightState;
    }

    /**
     * text must be a key already in cameraFocusPoints; a missing key makes get return null and the
     * setPosition call throw. The map marker moves first, routes are recalculated next, then the
     * icon is rebuilt.
     */
    private void moveMarkerAndUpdate(String text, Coordinate point) {
        cameraFocusPoints.get(text).setPosition(new LatLng(point.getLatitude(), point.getLongitude()));
        recalculateRoutes(true, "");
        // The number on the rebuilt icon comes from the key itself via KeyBuilder.parseIndex, so
        // the label follows the key rather than the marker's position in any list.
        int index = KeyBuilder.parseIndex(text);
        // The icon is built from the camera_point_drawable resource name with the activity as
        // context; the last argument is passed as 0.
        mapManager.updateMarker(text, point, markerIconProvider.createMarkerIcon(String.valueOf(index), this.activity, "camera_point_drawable"), 0.0F);
    }

    /**
     * Point, index and altitude pass straight to addWaypoint in that order.
     */
    public static void callAddWaypoint(WayPointMode mode, Coordinate point, int index, float altitude) {
        mode.addWaypoint(point, index, altitude);
    }

    public static MapManager mapManagerOf38(WayPointMode mode) {
        return mode.mapManager;
    }

    public static MapManager mapManagerOf39(WayPointMode mode) {
        return mode.mapManager;
    }

    public static MapManager mapManagerOf40(WayPointMode mode) {
        return mode.mapManager;
    }

    public static void callShowResourceToast15(WayPointMode mode, Activity activity, int index) {
        mode.showResourceToast(activity, index);
    }

    public static Activity activityOf79(WayPointMode mode) {
        return mode.activity;
    }

    public static FlightState flightStateOf2(WayPointMode mode) {
        return mode.flightState;
    }

    /**
     * Moves a waypoint by replacing the position on its stored waypoint, then redraws in a fixed
     * order: markers, routes with this key, polyline, curved paths, so every redraw reads the new
     * position.
     */
    private void moveWaypointAndRefresh(String text, Coordinate point) {
        // A fresh LatLng2 replaces the old one, so any holder of the previous position object
        // keeps the old coordinates. text must be an existing waypointMap key, or get returns null
        // and this line throws.
        waypointMap.get(text).getWaypoint().position = new LatLng2(point.getLatitude(), point.getLongitude());
        refreshAllMarkers();
        // Unlike moveMarkerAndUpdate, the waypoint key is passed along, and recalculation comes
        // after the markers refresh.
        recalculateRoutes(true, text);
        updatePolyline();
        drawCurvePaths(true);
    }

    /**
     * Forwards the resource id to sendHandlerMessage unchanged.
     */
    public static void callSendHandlerMessage(WayPointMode mode, int resId) {
        mode.sendHandlerMessage(resId);
    }

    public static MapManager mapManagerOf41(WayPointMode mode) {
        return mode.mapManager;
    }

    public static MapManager mapManagerOf42(WayPointMode mode) {
        return mode.mapManager;
    }

    public static Activity activityOf80(WayPointMode mode) {
        return mode.activity;
    }

    public static Activity activityOf81(WayPointMode mode) {
        return mode.activity;
    }

    /**
     * Calls getSafetyDistance on each use instead of reading a field, so the value is whatever
     * that method returns at that moment; safetyDistanceOf2 does the same.
     */
    public static double safetyDistanceOf1(WayPointMode mode) {
        return mode.getSafetyDistance();
    }

    public static MapManager mapManagerOf43(WayPointMode mode) {
        return mode.mapManager;
    }

    /**
     * Passes the pendingInputStream field along with the uri, text and index. Only IOException is
     * caught; any other exception from importFile reaches the caller.
     */
    private void importKmlFileOrReportError(Uri uri, String text, int index, MaterialDialog dialog, DialogAction action) {
        try {
            importFile(uri, pendingInputStream, text, index);
        } catch (IOException exception) {
            // On an IOException the trace is printed and a short toast with the KML parse error
            // string is shown; nothing is retried here.
            exception.printStackTrace();
            Context context = this.activity;
            // A duration of 0 is Toast.LENGTH_SHORT; the activity field serves as context and must
            // be non-null for getResources to succeed.
            Toast.makeText(context, context.getResources().getString(com.rainbow.drone.R.string.kml_split_file_parse_error), 0).show();
        }
    }

    /**
     * Forwards to isMissionReady on each call.
     */
    public static boolean callIsMissionReady(WayPointMode mode) {
        return mode.isMissionReady();
    }

    public static MapManager mapManagerOf44(WayPointMode mode) {
        return mode.mapManager;
    }

    public static Activity activityOf82(WayPointMode mode) {
        return mode.activity;
    }

    public static Activity activityOf83(WayPointMode mode) {
        return mode.activity;
    }

    public static Activity activityOf84(WayPointMode mode) {
        return mode.activity;
    }

    public static double safetyDistanceOf2(WayPointMode mode) {
        return mode.getSafetyDistance();
    }

    /**
     * The last of the activity accessors; like the others it adds no null check, so a mode whose
     * activity is unset yields null.
     */
    public static Activity activityOf85(WayPointMode mode) {
        return mode.activity;
    }
}
