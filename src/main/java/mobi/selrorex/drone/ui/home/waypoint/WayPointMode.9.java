/*
 * Drives a waypoint flight for the home map screen. Each start request makes WayPointExecutor
 * choose one of two routes: the virtual-stick or resume route, or a route that trims, corrects and
 * uploads the waypoint map through WaypointMissionManager. Upload and mission callbacks are posted
 * again to handlers fetched from the enclosing mode before they touch state or views, and most
 * posts are skipped when that handler is null. After a clean upload, a delayed check starts the
 * mission unless it is paused, and failures go to analytics and on-screen messages. Stopping
 * clears virtual-stick work, queued handler messages and the progress counters, so the next run
 * begins again from index 1.
 */
package mobi.selrorex.drone.ui.home.waypoint;

import android.os.Handler;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import androidx.annotation.Nullable;
import com.example.base.dataModel.RainbowWaypointMissionFinishedAction;
import com.example.base.dataModel.RainbowWaypointMissionFlightPathMode;
import com.google.android.gms.maps.model.LatLng;
import com.rainbow.drone.R;
import java.util.HashMap;
import java.util.Map;
import mobi.selrorex.drone.data.BaseAreaMission;
import mobi.selrorex.drone.ui.home.view.DrawPathListener;
import unnamed.Analytics;
import unnamed.DroneApp;
import unnamed.DroneSettings;
import unnamed.ErrorInfo;
import unnamed.ExecutionListener;
import unnamed.FlightControllerBridge;
import unnamed.FlightFailReporter;
import unnamed.LatLng2;
import unnamed.MissionCallback;
import unnamed.MissionSaveListener;
import unnamed.MissionSaver;
import unnamed.MissionWaypoint;
import unnamed.ProductManager;
import unnamed.ProgressListener2;
import unnamed.TimelineMissionManager;
import unnamed.WaypointEventReporter;
import unnamed.WaypointMissionManager;
import unnamed.WaypointMissionParams;
import unnamed.Waypoint2;

/**
 * The mode holds the views that the executor updates; countText shows "current/total" while upload
 * progress arrives.
 */
public class WayPointMode extends BaseWayPointMode implements Handler.Callback, MissionCallback, MissionSaveListener, MissionSaver.SaveCallback, DrawPathListener, ProgressListener2 {
    public ViewGroup container;
    public ImageButton undoButton;
    public ImageButton redoButton;
    public TextView countText;
    public ImageButton deleteButton;
    public ImageButton deleteButton3;
    public ImageButton clearButton;
    public ImageButton addPointButton;
    public ImageButton captureButton;
    public ImageButton settingsButton;
    public ImageButton locateButton;
    public ImageButton zoomOutButton;
    public ImageButton centerButton2;
    public ImageButton cancelButton;
    public ImageButton saveButton;
    public ImageButton previewButton;
    public ImageButton exitButton;
    public ImageButton centerButton3;
    public static boolean enabled;



    /**
     * Mission listener that holds the start, pause, resume, upload and stop logic, reading and
     * writing state of the enclosing WayPointMode such as wayPointState, progressIndex and
     * missionRunning.
     */
    public class WayPointExecutor extends MissionListener {
        /* 重试uploader */
        public int retryCount = 1;

        public WayPointExecutor() {
            super();
        }

        /*
          发送航点任务之前检查。
         */
        @Override
        public boolean checkExecuting(final AreaPlanFlightRecord record) {
            // Refuses while the flight controller reports a busy state, and a null state counts as
            // not busy. In the active case, the base check and record save run; otherwise the
            // pause/continue toggle decides.
            if (FlightControllerBridge.INSTANCE.getFlightState() != null && FlightControllerBridge.INSTANCE.getFlightState().isBusy())
                return false;

            if (isFlightActive())
                return resumeFlight(record);

            return toggleFlight(record);
        }

        @Override
        public void onStart() {
            // onStart without an index stops the flight. The active case goes through
            // startFlightMode, and otherwise loadMission asks WaypointMissionManager to stop the
            // uploaded mission.
            if (isFlightActive()) {
                startFlightMode();
            } else {
                loadMission();
            }
        }

        @Override
        public void onStart(final int index) {
            // Starting from a waypoint index either resumes at that index in the active case or
            // trims and uploads the waypoint map.
            if (isFlightActive())
                resumeAtIndex(index);
            else
                uploadAndStart(index);
        }

        @Override
        public boolean isMissionActive() {
            return isFlightActive();
        }

        @Override
        public void onMissionStarted(int index) {
            super.onMissionStarted(index);
            // change icon when start running
            if (!isFlightActive()) {
                setStartButtonIcon(WayPointMode.this, R.mipmap.ic_waypoint_pause);
                setWayPointState(WayPointState.FLIGHT);
            }
        }

        @Override
        public void onReset() {}

        @Override
        public void prepareVirtualStick() {
            // Gives the virtual-stick manager the current waypoint mission data.
            VirtualStickManager.getInstance().setMissionData(getWaypointMissionData());
        }

        @Override
        public void prepareVirtualPath(int index) {
            // Applies the full waypoint map first. It then passes VirtualStickManager the curved
            // path from index when the flight path mode is CURVED, or the unchanged map otherwise,
            // together with stickConfig.
            Map<String, MissionWaypoint> waypoints = getWaypoints();
            applyWaypoints(waypoints);
            Map<String, MissionWaypoint> path = getWaypointMissionState().flightPathMode == RainbowWaypointMissionFlightPathMode.CURVED ? getCurvedWaypoints(index) : waypoints;
            VirtualStickManager.getInstance().setWaypoints(path);
            VirtualStickManager.getInstance().setStickConfig(stickConfig);
        }

        /*创建航线飞行参数*/
        public final DroneSettings createFlightParams() {
            // Built fresh for every upload from the product ProductManager currently reports.
            return new DroneSettings(ProductManager.instance.getProduct());
        }

        public double getPointSpeed(MissionWaypoint primary) {
            // Falls back to 60 when there is no waypoint for the start index; otherwise the start
            // waypoint's own speed becomes the speed argument of the upload.
            double speed = 60;
            if (primary != null)
                speed = primary.getWaypoint().speed;
            return speed;
        }

        public void adjustGimbalPitch(Map<String, MissionWaypoint> mapping, final int index) {
            // In the free version and outside the active case, the start waypoint's gimbal pitch
            // is forced to 0; the map must hold an entry for index.
            if (DroneApp.isFreeVersion() && !isFlightActive()) {
                final MissionWaypoint primary = mapping.get(keyForIndex(index));
                primary.getWaypoint().gimbalPitch = 0f;
            }
        }


        /*上传航线上传和开始执行*/
        public void uploadAndStart(final int index) {
            super.onStart(index);
            // Trimming and coordinate correction work on copyWaypointMap() rather than on the map
            // returned by getWaypoints().
            Map<String, MissionWaypoint> copy = copyWaypointMap();
            int beforeSize = copy.size();
            // Drops the waypoints before the start index, keys 1 through index - 1.
            for (int idx = 1; idx < index; ++idx)
                copy.remove(keyForIndex(idx));
            // Caps how many waypoints are uploaded: when more than limit remain, keys from limit +
            // index up to the original size are removed. Example: not free, keys 1..120, index 3.
            // Keys 1 and 2 go and 118 remain, then keys 102..120 go, leaving keys 3..101, exactly
            // 99.
            int limit = DroneApp.isFreeVersion() ? 65535 : 99;
            if (copy.size() > limit) {
                for (int idx = limit + index; idx <= beforeSize; ++idx)
                    copy.remove(keyForIndex(idx));
            }

            // Gimbal control is requested for area-path and capture configurations, or whenever
            // the pitch mode is not PITCH_DISABLE_MODE.
            boolean useGimbal = getWaypointMissionState() instanceof AreaPathMissionConfig || getWaypointMissionState() instanceof CaptureSettings || getWaypointMissionState().pitchMode != WaypointMissionPitchMode.PITCH_DISABLE_MODE;
            for (String k : copy.keySet()) {
                MissionWaypoint wp = copy.get(k);
                Waypoint2 wpR = wp.getWaypoint();
                // A non-null corrected coordinate replaces the waypoint location and marks the
                // waypoint modified; null leaves it as it was.
                LatLng2 correct = correctCoordinate(wpR.location);
                if (correct != null) {
                    wpR.location = correct;
                    wp.setModified(true);
                }
                // pointMap links each uploaded, possibly corrected, location to the location
                // stored under the same key in getWaypoints().
                MissionWaypoint pointFrom = copy.get(k);
                LatLng from = new LatLng(pointFrom.getLatitude(), pointFrom.getLongitude());
                MissionWaypoint pointTo = getWaypoints().get(k);
                LatLng to = new LatLng(pointTo.getLatitude(), pointTo.getLongitude());
                pointMap.put(from, to);
            }

            // adjust altitude
            final MissionWaypoint primary = copy.get(keyForIndex(index));
            // The value passed to adjustAltitude is the area-path config's getGimbalPitch() when
            // controller is an AreaPathMissionConfig, and the start waypoint's altitude otherwise.
            float altitude = adjustAltitude(controller instanceof AreaPathMissionConfig ? getAreaPathConfig(WayPointMode.this).getGimbalPitch() : primary.getWaypoint().altitude);
            // set the gimbal pitch
            adjustGimbalPitch(copy, index);
            var action = getWaypointMissionData().finishedAction;
            // Oblique mission data always uploads with NO_ACTION as the finished action, whatever
            // its own finishedAction holds.
            if (getWaypointMissionData() instanceof ObliqueMissionConfig)
                action = RainbowWaypointMissionFinishedAction.NO_ACTION;
            // The final argument is false only when controller is an AreaPlanMode2.
            var uploader = new WaypointMissionParams(copy, getPointSpeed(copy.get(keyForIndex(index))), getWaypointMissionData().autoFlightSpeed, useGimbal, action, getWaypointMissionState().flightPathMode, getWaypointMissionState().headingMode, 15, getWaypointMissionData().gotoMode, createFlightParams(), altitude, !(controller instanceof AreaPlanMode2));
            WaypointMissionManager.INSTANCE.uploadWaypointMission(getUploadActivity(WayPointMode.this), uploader, new ExecutionListener() {
                @Override
                public void onProgress(int progress) {
                    // progressIndex is 1-based and only advances while progress stays below the
                    // waypoint count.
                    if (progress < getWaypoints().size()) {
                        progressIndex = progress + 1;
                    }

                    // The reported index is used as is in the free version and reduced by one
                    // otherwise; only a positive result is written back as the current index.
                    int currentIndex = DroneApp.isFreeVersion() ? getCurrentIndex(WayPointMode.this) : getCurrentIndex(WayPointMode.this) - 1;
                    onIndexChanged(currentIndex);

                    if (currentIndex > 0) {
                        setCurrentIndex(WayPointMode.this, currentIndex);
                    }

                    // Without a progress handler, both the counter update and setting
                    // missionRunning are skipped.
                    if (getProgressHandler(WayPointMode.this) == null) {
                        return;
                    }

                    getProgressPostHandler(WayPointMode.this).post(() -> updateProgress(progress, index));

                    WayPointMode.super.missionRunning = true;
                }

                @Override
                public void onExecutionStart() {
                    if (getStartHandler(WayPointMode.this) != null) {
                        getStartPostHandler(WayPointMode.this).post(() -> missionStarted(index));
                    }
                }

                @Override
                public void onWarning(@Nullable ErrorInfo error) {
                    // A null error is the success path: show the success tip, then schedule the
                    // delayed start check.
                    if (error == null) {
                        showUploadSuccess(WayPointMode.this, getUploadSuccessActivity(WayPointMode.this), getLoadSuccessResId());
                        scheduleStartCheck();
                    } else {
                        // retryCount is decremented here and set back to 1 after
                        // uploadWaypointMission returns. The retry's result re-enters this method
                        // through warnAgain, and a failure seen while retryCount is 0 only
                        // reports. Every failure, retried or not, also posts a restart through
                        // onStart and logs a "Fly fail" event.
                        if (retryCount > 0) {
                            showRetryMessage(WayPointMode.this, getRetryTipActivity(WayPointMode.this), getRetryTextActivity(WayPointMode.this).getResources().getString(getLoadFailedResId()) + error.getDescription() + getRetryLabelActivity(WayPointMode.this).getResources().getString(R.string.retry) + " " + retryCount);
                            retryCount--;
                            WaypointMissionManager.INSTANCE.retryUploadMission(this::warnAgain);
                        }

                        if (getUploadFailHandler(WayPointMode.this) != null) {
                            getUploadFailPostHandler(WayPointMode.this).post(() -> resumeMission());
                        }

                        Map<String, Object> map = new HashMap<>();
                        map.put("Mode name", "Waypoint");
                        map.put("Reason", "WaypointMission upload failed, error: " + error.getDescription());

                        Analytics.INSTANCE.logEvent("Fly fail", map);
                    }
                }

                private void warnAgain(ErrorInfo error) {
                    onWarning(error);
                }

                private void resumeMission() {
                    WayPointExecutor.this.onStart();
                }

                @Override
                public void onError(@Nullable ErrorInfo error) {
                    // A clean finish with the current index at or past the last waypoint resets
                    // the current index to -1.
                    if (error == null && getCurrentIndex(WayPointMode.this) >= controller.getWaypoints().size()) {
                        setCurrentIndex(WayPointMode.this, -1);
                    }

                    if (getFinishHandler(WayPointMode.this) != null) {
                        getFinishPostHandler(WayPointMode.this).post(() -> finishUpload(index, error));
                    }
                }

                @Override
                public void onCancelled(@Nullable ErrorInfo error) {
                    showUploadError(WayPointMode.this, getCancelTipActivity(WayPointMode.this), getCancelTextActivity(WayPointMode.this).getResources().getString(getLoadFailedResId()) + error.getDescription());
                }

                private void finishUpload(int index, @Nullable ErrorInfo error) {
                    // After the mission ends, the outcome is handled first, then missionRunning is
                    // cleared and routePoints, when present, is emptied.
                    onMissionUploaded(index, error);
                    missionRunning = false;
                    if (routePoints != null)
                        routePoints.clear();
                }

                private void missionStarted(int index) {
                    onMissionStarted(index);
                }

                private void updateProgress(int progress, int index) {
                    WayPointExecutor.this.updateProgress(progress, index);
                }
            });

            // Restores the single retry for the next upload.
            retryCount = 1;
        }

        public void onMissionUploaded(final int index, final @Nullable ErrorInfo error) {
            // Success sets FINISH and then calls onStart(). In the non-active case, onStart() asks
            // WaypointMissionManager to stop the mission, which ends in stopFlight and the STOP
            // state.
            if (error == null) {
                setWayPointState(WayPointState.FINISH);
                onStart();
            } else {
                showFinishError(WayPointMode.this, getFinishErrorActivity(WayPointMode.this), getFinishErrorTextActivity(WayPointMode.this).getResources().getString(R.string.executiom_finished) + " error " + error.getDescription());
            }
        }

        public void updateProgress(int progress, int index) {
            // Example: progress 2 on a run started at index 3 gives progressIndex 3 and slideIndex
            // 5, so onSettingChanged(4) runs and the counter reads "5/N" for N waypoints.
            if (progress < getWaypoints().size()) {
                progressIndex = progress + 1;

                int slideIndex = progressIndex + index - 1;
                onSettingChanged(slideIndex - 1);
                countText.setText((slideIndex) + "/" + getWaypoints().size());
            }
        }

        @Override
        public Map<String, MissionWaypoint> getWaypoints() {
            // Returns waypointMap itself, so changes made through this map are made to the mode's
            // own waypoints.
            return waypointMap;
        }

        public void startAreaMission(BaseAreaMission mission, String name, String editUid, int points) {
            super.loadAreaMission(mission, name, editUid, points);
        }

        public boolean resumeFlight(AreaPlanFlightRecord record) {
            // Saves the record only when the base checkExecuting accepts it.
            if (!super.checkExecuting(record))
                return false;
            saveRecord(record);
            return true;
        }

        public void resumeAtIndex(int index) {
            // Base start bookkeeping runs first, then the resume for that index.
            super.onStart(index);
            resumeFromIndex(WayPointMode.this, index);
        }

        public boolean toggleFlight(AreaPlanFlightRecord record) {
            WayPointState state = wayPointState;
            // NONE or STOP starts a new run by saving the record, PAUSE continues and FLIGHT
            // pauses. Any other state only shows the executing tip, and only when a mission is
            // executing. The result is always true.
            if (WayPointState.NONE != state && WayPointState.STOP != state) {
                if (WayPointState.PAUSE == state) {
                    continueFlight(WayPointMode.this);
                } else if (WayPointState.FLIGHT == state) {
                    pauseFlight(WayPointMode.this);
                } else if (isMissionExecuting()) {
                    showExecutingMessage(WayPointMode.this, getExecutingTipActivity(WayPointMode.this), R.string.mission_executing);
                }
            } else {
                saveRecord(record);
            }
            return true;
        }

        /* starts the mission 3 seconds after the upload if it is not running by then */
        public final void scheduleStartCheck() {
            // Without a start-check handler, the automatic start after upload never happens.
            if (getStartCheckHandler(WayPointMode.this) == null) {
                return;
            }
            // Gives the uploaded mission 3000 ms before checkMissionUpload starts it.
            getStartCheckPostHandler(WayPointMode.this).postDelayed(this::checkMissionUpload, 3000L);
        }

        public final void stopFlight() {
            // stop all virtual stick
            VirtualStickManager.getInstance().stopAll();
            // Removes queued what=1 messages from the mode's handler and every callback on the
            // stop handler, so nothing posted earlier fires after the stop.
            WayPointMode.super.handler.removeMessages(1);
            if (getStopHandler(WayPointMode.this) != null)
                getStopClearHandler(WayPointMode.this).removeCallbacksAndMessages(null);
            // update status
            setWayPointState(WayPointState.STOP);
            setStartButtonIcon(WayPointMode.this, R.mipmap.ic_mission_start);
            setMissionExecuting(false);
            // Counters return to their idle values, with startIndex 1 and lastIndex -1, ready for
            // the next run.
            timestamp = 0L;
            progressIndex = 0;
            startIndex = 1;
            lastIndex = -1;
        }

        public void startFlightMode() {
            super.onStart();
            // Shows a tip if a mission is executing, then stops the timeline, drops its listeners
            // and runs stopFlight.
            if (isMissionExecuting())
                showStartMessage(WayPointMode.this, getStopTipActivity(WayPointMode.this), getActionTipResId());
            TimelineMissionManager timeline = TimelineMissionManager.instance;
            timeline.stopTimeline();
            timeline.removeAllListeners();
            stopFlight();
        }

        /*检查航线状态*/
        private void checkMissionUpload() {
            // Does nothing while the mission manager reports a pause; start failures go to
            // postFlyFail.
            if (!WaypointMissionManager.INSTANCE.isPaused()) {
                WaypointMissionManager.INSTANCE.startMission(this::postFlyFail);
            }
        }

        public void saveRecord(AreaPlanFlightRecord record) {
            saveFlightRecord(WayPointMode.this, record);
        }

        /*
          任务停止时，调用停止飞行。
         */
        public void loadMission() {
            super.onStart();
            // The stop result goes to postMissionStop, which posts handleMissionStop to the
            // stop-result handler, or drops it when that handler is null.
            WaypointMissionManager.INSTANCE.stopMission(this::postMissionStop);
        }

        private void handleMissionStop(ErrorInfo error) {
            WaypointMissionManager.INSTANCE.clearListener();
            // The stop message and the "stop" report only appear while a mission was executing.
            // The message ends in "successful" for a null error or in the error description
            // otherwise, and stopFlight always runs.
            if (isMissionExecuting()) {
                showStopMessage(WayPointMode.this, getStopResultActivity(WayPointMode.this), getStopLabelActivity(WayPointMode.this).getResources().getString(R.string.mission_stop) + (error == null ? getStopSuccessActivity(WayPointMode.this).getResources().getString(R.string.successful) : error.getDescription()));

                WaypointEventReporter.report("stop");
            }
            stopFlight();
        }

        private void postMissionStop(ErrorInfo error) {
            if (getStopResultHandler(WayPointMode.this) == null) {
                return;
            }

            getStopResultPostHandler(WayPointMode.this).post(() -> handleMissionStop(error));
        }

        private void handleFlyFail(ErrorInfo error) {
            // A null error produces no report, event or message.
            if (error != null) {
                FlightFailReporter.reportFlightFailure("waypoint", error.getDescription());
                // statistics
                Map<String, Object> map = new HashMap<>();
                map.put("Mode name", "Waypoint");
                map.put("Reason", error.getDescription());

                Analytics.INSTANCE.logEvent("Fly fail", map);

                showFlyFailMessage(WayPointMode.this, getFlyFailActivity(WayPointMode.this), getFlyFailTextActivity(WayPointMode.this).getResources().getString(getFlyFailRes()) + error.getDescription());
            }
        }

        private void postFlyFail(ErrorInfo error) {
            getFlyFailHandler(WayPointMode.this).post(() -> handleFlyFail(error));
        }

        public boolean isFlightActive() {
            // True when the virtual stick is enabled, DroneApp.refreshModel() is true, or the mode
            // is in resume mode. This result picks between the resume/virtual-stick branches and
            // the upload branches in checkExecuting, onStart and onStart(index).
            return isVirtualStickEnabled() || DroneApp.refreshModel() || isResumeMode(WayPointMode.this);
        }

    }

    public enum RouteMode {
        /*  航点飞行模式。  */
        WayPoint,
        /*  面积模式 */
        AreaPlan,
        /*  倾斜模式。  */
        Oblique,
        /*  环绕模式  */
        Surround,
        /*  立面模式  */
        Facade,
        OrbitOblique,
        CrossOblique,
        LinearArea,
        LinearOrbitOblique,
        LandPatch,
        WebWaypoint;

        /**
         * Returns a new array on every call, listing every constant in declaration order.
         */
        public static RouteMode[] getAllModes() {
            return new RouteMode[]{WayPoint, AreaPlan, Oblique, Surround, Facade, OrbitOblique, CrossOblique, LinearArea, LinearOrbitOblique, LandPatch, WebWaypoint};
        }
    }
}
