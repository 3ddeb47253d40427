/*
 * Runs the waypoint flight mode on the map screen. The constructor looks up views from the
 * activity and builds the main-thread handler, mission repository, mission saver and mode entry.
 * Flight and mission callbacks can arrive off the main thread, so results are posted through
 * mainHandler before any UI is touched. KML saving runs on an IO thread and its result comes back
 * on the main thread. There it stores the name, updates the mission config, saves and reloads the
 * KML mission. Before a flight, callers pass through a safety-height gate, which either runs the
 * confirm action at once or shows a dialog first.
 */
package mobi.selrorex.drone.ui.home.waypoint;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.example.sdk.ux.RainbowCameraControlsWidget;
import com.example.sdk.ux.RainbowReturnHomeWidget;
import com.rainbow.drone.R;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import java.util.List;
import mobi.selrorex.drone.data.kml.LocalKmlManager;
import mobi.selrorex.drone.data.mission.MissionRepository;
import mobi.selrorex.drone.ui.home.RainbowMode;
import mobi.selrorex.drone.ui.home.view.DrawPathListener;
import mobi.selrorex.drone.ui.home.view.DrawPathView;
import mobi.selrorex.drone.ui.home.view.mapview.MapManager;
import mobi.selrorex.drone.util.CloudClient;
import unnamed.DroneApp;
import unnamed.ErrorInfo;
import unnamed.MarkerIconHelper;
import unnamed.MissionCallback;
import unnamed.MissionInfo;
import unnamed.MissionSaveListener;
import unnamed.MissionSaver;
import unnamed.ModeEntry;
import unnamed.ProgressListener2;
import unnamed.SettingsStore;
import unnamed.Unit;

public class WayPointMode extends BaseWayPointMode implements Handler.Callback,
        MissionCallback, MissionSaveListener, MissionSaver.SaveCallback,
        DrawPathListener, ProgressListener2 {

    /**
     * Static and shared by every instance; checkFlightHeight passes its negation as v6beta, so
     * while this is true the safety dialog is never shown and confirmation runs at once.
     */
    public static boolean enabled;

    public enum RouteMode {
        WayPoint,
        AreaPlan,
        Oblique,
        Surround,
        Facade,
        OrbitOblique,
        CrossOblique,
        LinearArea,
        LinearOrbitOblique,
        LandPatch,
        WebWaypoint;

        /**
         * Builds a new array on each call, holding every constant in declaration order, so callers
         * may change it without affecting others.
         */
        public static RouteMode[] getAllModes() {
            return new RouteMode[]{
                    WayPoint,
                    AreaPlan,
                    Oblique,
                    Surround,
                    Facade,
                    OrbitOblique,
                    CrossOblique,
                    LinearArea,
                    LinearOrbitOblique,
                    LandPatch,
                    WebWaypoint
            };
        }
    }

    public ViewGroup contentGroup;
    public ImageButton firstToolButton;
    public LinearLayout firstToolLayout;
    public RainbowReturnHomeWidget returnHomeWidget;
    public ImageButton secondToolButton;
    public LinearLayout secondToolLayout;
    public RelativeLayout toolPanel;
    public TextView firstToolLabel;
    public ImageButton thirdToolButton;
    public LinearLayout thirdToolLayout;
    public TextView secondToolLabel;
    public ImageButton fourthToolButton;
    public LinearLayout fourthToolLayout;
    public TextView thirdToolLabel;
    public Disposable taskDisposable;
    public ImageButton fifthToolButton;
    public LinearLayout fifthToolLayout;
    public TextView fourthToolLabel;
    public ImageButton sixthToolButton;
    public LinearLayout sixthToolLayout;
    public TextView fifthToolLabel;
    public ImageButton seventhToolButton;
    public LinearLayout seventhToolLayout;
    public TextView sixthToolLabel;
    public ImageButton eighthToolButton;
    public LinearLayout eighthToolLayout;
    public TextView seventhToolLabel;
    public ImageButton ninthToolButton;
    public LinearLayout ninthToolLayout;
    public TextView eighthToolLabel;
    public ImageButton tenthToolButton;
    public LinearLayout tenthToolLayout;
    public TextView ninthToolLabel;
    public ImageButton eleventhToolButton;
    public LinearLayout eleventhToolLayout;
    public TextView tenthToolLabel;
    public ImageButton twelfthToolButton;
    public LinearLayout twelfthToolLayout;
    public TextView eleventhToolLabel;
    public ImageButton thirteenthToolButton;
    public TextView twelfthToolLabel;
    public ImageButton fourteenthToolButton;
    public ImageButton fifteenthToolButton;
    public ImageButton sixteenthToolButton;
    public ImageButton seventeenthToolButton;
    public ImageButton eighteenthToolButton;
    public ImageButton nineteenthToolButton;
    public ImageButton twentiethToolButton;
    public ImageButton twentyFirstToolButton;
    public ImageButton twentySecondToolButton;
    public ImageButton twentyThirdToolButton;
    public ImageButton twentyFourthToolButton;
    public ImageButton twentyFifthToolButton;
    public ImageButton twentySixthToolButton;
    public MaterialDialog activeDialog = null;
    public RainbowCameraControlsWidget cameraControlsWidget;

    /**
     * The activity layout must already be inflated, because the views are found by id here.
     * mainHandler is created before initHandler() runs. The saver receives this instance as its
     * save callback.
     */
    public WayPointMode(Activity activity, MapManager mapManager) {
        super(activity, mapManager);
        this.mapManager = mapManager;
        rootLayout = (RelativeLayout) this.activity.findViewById(dji.ux.R.id.root_layout);
        cameraControlsWidget = (RainbowCameraControlsWidget) this.activity.findViewById(R.id.CameraCapturePanel);
        drawPathView = (DrawPathView) this.activity.findViewById(R.id.draw_path_view);
        mainHandler = new Handler(this);
        markerIconHelper = new MarkerIconHelper();
        missionManager = new MissionRepository(this.activity);
        initHandler();
        missionSaver = new MissionSaver(this);
        modeEntry = new ModeEntry(activity.getString(R.string.mode_wp), R.mipmap.ic_waypoint,
                RainbowMode.WAY_POINT);
    }

    /**
     * Three early exits skip the dialog and run onConfirm directly, or do nothing if it is null.
     * They apply when DroneApp.isCnVersion() is false, when altitude is below threshold, or when
     * v6beta is false. The dialog is reached only when all three checks pass.
     */
    public static void showSafetyHeightDialog(Context context, int altitude, int threshold, Runnable onConfirm, Runnable onCancel, boolean showCancel, boolean v6beta) {
        String title;
        String msg;
        String button;
        if (!DroneApp.isCnVersion()) {
            if (onConfirm != null) {
                onConfirm.run();
                return;
            }
            return;
        }
        if (altitude < threshold) {
            if (onConfirm != null) {
                onConfirm.run();
                return;
            }
            return;
        }
        if (!v6beta) {
            if (onConfirm != null) {
                onConfirm.run();
                return;
            }
            return;
        }
        // Each text comes from CloudClient when that field is non-empty, and otherwise from a
        // bundled string resource.
        if (!TextUtils.isEmpty(CloudClient.safetyTitle)) {
            title = CloudClient.safetyTitle;
        } else {
            title = context.getString(R.string.safety_height_title);
        }
        if (!TextUtils.isEmpty(CloudClient.safetyContent)) {
            msg = CloudClient.safetyContent;
        } else {
            msg = context.getString(R.string.safety_height_warning);
        }
        if (!TextUtils.isEmpty(CloudClient.safetyButtonText)) {
            button = CloudClient.safetyButtonText;
        } else {
            button = context.getString(dji.ux.R.string.ok);
        }
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context)
                .title(title)
                .content(msg)
                .positiveText(button)
                .onAny((dialog1, which) -> {
                    // runDialogChoice gets both runnables and the pressed action, and decides
                    // which one to run.
                    runDialogChoice(onConfirm, onCancel, dialog1, which);
                });
        // The cancel label is added only when showCancel is true.
        if (showCancel) {
            builder.negativeText(dji.ux.R.string.cancel);
        }
        MaterialDialog dialog = builder.build();
        dialog.getWindow().setFlags(8, 8);
        dialog.show();
        // sizeDialogContent is deferred through a post, so it runs after show() has returned.
        dialog.getView().post(() -> {
            sizeDialogContent(dialog, context);
        });
    }

    /**
     * Moves the status onto the main thread; if mainHandler is null the status is dropped without
     * notice.
     */
    private void postMissionStatus(ErrorInfo info) {
        Handler handler = this.mainHandler;
        if (handler != null) {
            handler.post(() -> {
                onMissionStatus(info);
            });
        }
    }

    /**
     * Uses a fixed threshold of 120 and always offers cancel. For example, altitude 100 is below
     * 120, so runWhenAltitudeReached(100, onConfirm) runs with no dialog. Altitude 150 with
     * enabled false shows the dialog first, provided DroneApp.isCnVersion() is true.
     */
    public static void checkFlightHeight(Context context, int altitude, Runnable onConfirm, Runnable onCancel) {
        showSafetyHeightDialog(context, altitude, 120, () -> {
            runWhenAltitudeReached(altitude, onConfirm);
        }, onCancel, true, !enabled);
    }

    private void applyMissionInfo(MissionInfo missionInfo) throws Throwable {
        controller.applyMissionInfo(missionInfo);
    }

    public static void ignoreError(Throwable th) throws Throwable {
    }

    /**
     * A null info means success. The label suffix is then the "successful" string, or "" when
     * activity is null. On failure the suffix is the error description and the state is left
     * unchanged.
     */
    private void onFlightResult(ErrorInfo info) {
        String resume;
        if (activity != null) {
            resume = activity.getString(R.string.successful);
        } else {
            resume = "";
        }
        showResourceWithSuffix(activity, getResumeLabelRes(), info != null ? info.getDescription() : resume);
        if (info == null) {
            // Only on success is the pause icon sent, the state set to FLIGHT and message 1 sent
            // to the base handler.
            sendHandlerMessage(R.mipmap.ic_waypoint_pause);
            setWayPointState(WayPointState.FLIGHT);
            super.handler.sendEmptyMessage(1);
        }
    }

    /**
     * Same main-thread hop as postMissionStatus; nothing happens if mainHandler is null.
     */
    private void postFlightResult(ErrorInfo errorInfo) {
        Handler handler = this.mainHandler;
        if (handler == null) {
            return;
        }
        handler.post(() -> {
            onFlightResult(errorInfo);
        });
    }

    private void onKmlSaved(String str, Boolean bool) throws Throwable {
        onSaveFinished(str, bool);
    }

    public static void onKmlImportError(Throwable th) throws Throwable {
    }

    /**
     * Disposes any earlier import first, so only the latest save delivers a result. buildKmlFile
     * is evaluated on the calling thread while building the argument. Only the import itself runs
     * on Schedulers.io(), and both callbacks arrive on the main thread.
     */
    private void saveKmlFile(List list, String str) {
        Disposable disposable = this.kmlSubscription;
        if (disposable != null) {
            disposable.dispose();
        }
        this.kmlSubscription = this.missionManager.importKmlFile(LocalKmlManager.INSTANCE.buildKmlFile(list, str))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(b -> {
                    onKmlSaved(str, b);
                }, th -> {
                    onKmlImportError(th);
                });
    }

    private void notifySaveFinished(String str, Boolean bool) throws Throwable {
        onSaveFinished(str, bool);
    }

    // Depth-first search for the first TextView inside the given view tree.
    public static TextView findFirstTextView(View root) {
        if (root == null) {
            return null;
        }
        if (root instanceof TextView) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            // Children are checked in index order, so a match in an earlier child's subtree wins
            // over a later sibling.
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView textView = findFirstTextView(group.getChildAt(i));
                if (textView != null) {
                    return textView;
                }
            }
        }
        return null;
    }

    public static void ignoreSaveError(Throwable th) throws Throwable {
    }

    public static void ignoreResult(Boolean result) throws Throwable {
    }

    /**
     * Logs only the message, under the tag "WayPointMode".
     */
    public static void logKmlSaveError(Throwable th) throws Throwable {
        Log.d("WayPointMode", "save mission kml " + th.getMessage());
    }

    /**
     * Always passes true and false for the second and fourth arguments of saveMissionInternal;
     * only the third varies.
     */
    private void saveMissionWithFlag(String str, boolean flag) {
        saveMissionInternal(str, true, flag, false);
    }

    /**
     * bool is unboxed, so it must not be null. flag controls only the success toast. When flag2 is
     * true, the name is stored and the KML mission reloaded, but the mission name, config and
     * saveMission() are left untouched.
     */
    private void onSaveResult(boolean flag, String str, boolean flag2, Boolean bool) throws Throwable {
        if (bool) {
            if (flag) {
                showResourceToast(activity, R.string.save_success);
            }
            // The saved name is kept under a fixed settings key, so each successful save replaces
            // the previous value.
            SettingsStore.putString("648a364121902dbcc0932b329bbb1bfe", str);
            if (!flag2) {
                setMissionName(str);
                // An AreaPathMissionConfig takes the new name unless it equals the last_mission
                // string, in which case its own name is kept.
                if (getMissionConfig() instanceof AreaPathMissionConfig && !str.equals(activity.getString(R.string.last_mission))) {
                    ((AreaPathMissionConfig) getMissionConfig()).setMissionName(str);
                }
                saveMission();
            }
            // Reloads on every successful save, whatever flag2 is.
            loadKmlMission();
        } else {
            showResourceToast(activity, R.string.save_failed);
        }
    }

    public static void logSaveError(Throwable th) throws Throwable {
        Log.d("WayPointMode", "save mission" + th.getMessage());
    }

    /**
     * Exits the mode and returns null as its Unit result.
     */
    private Unit invoke() {
        exitMode();
        return null;
    }

    /**
     * A null info means success and moves the displayed waypoint index to index. A description
     * containing CONTROL_AUTH_RC_NOT_P_MODE gets the not_in_normal toast. Any other error text is
     * shown as it is.
     */
    private void showMissionError(ErrorInfo info, int index) {
        if (info != null) {
            if (info.getDescription().contains("CONTROL_AUTH_RC_NOT_P_MODE")) {
                showResourceToast(activity, R.string.not_in_normal);
            } else {
                showToastMessage(activity, info.getDescription());
            }
        } else {
            updateWaypointIndex(index);
        }
    }

    /**
     * Posts without checking mainHandler for null; the constructor assigns it.
     */
    private void postMissionError(int index, ErrorInfo info) {
        mainHandler.post(() -> {
            showMissionError(info, index);
        });
    }

    /**
     * Only the positive button opens the KML file picker; any other action returns null and does
     * nothing.
     */
    private Void onDialogAction(DialogAction action) {
        if (action == DialogAction.POSITIVE) {
            pickKmlFile();
        }
        return null;
    }
}
