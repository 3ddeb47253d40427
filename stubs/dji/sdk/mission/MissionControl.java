// Stand-in for the DJI Mobile SDK 4 class dji.sdk.mission.MissionControl: the mission operators and a timeline that runs its elements in order.
package dji.sdk.mission;

import java.util.ArrayList;
import java.util.List;

import dji.common.error.DJIError;
import dji.common.error.DJIMissionError;
import dji.common.util.CallbackUtils;
import dji.sdk.mission.activetrack.ActiveTrackOperator;
import dji.sdk.mission.followme.FollowMeMissionOperator;
import dji.sdk.mission.hotpoint.HotpointMissionOperator;
import dji.sdk.mission.timeline.TimelineElement;
import dji.sdk.mission.timeline.TimelineEvent;
import dji.sdk.mission.waypoint.WaypointMissionOperator;

public class MissionControl {
    private static MissionControl instance;
    private final List<Listener> listeners = new ArrayList<>();
    private final List<TimelineElement> scheduled = new ArrayList<>();
    private WaypointMissionOperator waypointMissionOperator;
    private HotpointMissionOperator hotpointMissionOperator;
    private FollowMeMissionOperator followMeMissionOperator;
    private ActiveTrackOperator activeTrackOperator;
    private boolean running;
    private int marker;

    public interface Listener {
        void onEvent(TimelineElement element, TimelineEvent event, DJIError error);
    }

    public static synchronized MissionControl getInstance() {
        if (instance == null) instance = new MissionControl();
        return instance;
    }

    public synchronized WaypointMissionOperator getWaypointMissionOperator() {
        if (waypointMissionOperator == null) waypointMissionOperator = new WaypointMissionOperator();
        return waypointMissionOperator;
    }

    public synchronized HotpointMissionOperator getHotpointMissionOperator() {
        if (hotpointMissionOperator == null) hotpointMissionOperator = new HotpointMissionOperator();
        return hotpointMissionOperator;
    }

    public synchronized FollowMeMissionOperator getFollowMeMissionOperator() {
        if (followMeMissionOperator == null) followMeMissionOperator = new FollowMeMissionOperator();
        return followMeMissionOperator;
    }

    public synchronized ActiveTrackOperator getActiveTrackOperator() {
        if (activeTrackOperator == null) activeTrackOperator = new ActiveTrackOperator();
        return activeTrackOperator;
    }

    private void emit(TimelineElement element, TimelineEvent event, DJIError error) {
        for (Listener l : new ArrayList<>(listeners)) CallbackUtils.runOnMain(() -> l.onEvent(element, event, error));
    }

    public void addListener(Listener listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    public void removeAllListeners() {
        listeners.clear();
    }

    public boolean isTimelineRunning() {
        return running;
    }

    public int scheduledCount() {
        return scheduled.size();
    }

    public DJIError scheduleElement(TimelineElement element) {
        if (element == null) return DJIError.COMMON_PARAM_INVALID;
        if (running) return DJIMissionError.MISSION_CONFLICT;
        scheduled.add(element);
        return null;
    }

    public DJIError scheduleElements(List<TimelineElement> elements) {
        if (elements == null) return DJIError.COMMON_PARAM_INVALID;
        for (TimelineElement e : elements) {
            DJIError error = scheduleElement(e);
            if (error != null) return error;
        }
        return null;
    }

    public void unscheduleEverything() {
        if (!running) scheduled.clear();
    }

    public void startTimeline() {
        if (running || scheduled.isEmpty()) {
            emit(null, TimelineEvent.START_ERROR, running ? DJIMissionError.MISSION_CONFLICT : DJIMissionError.MISSION_NOT_INITIALIZED);
            return;
        }
        running = true;
        marker = 0;
        emit(null, TimelineEvent.STARTED, null);
        runCurrent();
    }

    private void runCurrent() {
        TimelineElement element = scheduled.get(marker);
        DJIError error = element.checkValidity();
        if (error != null) {
            running = false;
            emit(element, TimelineEvent.START_ERROR, error);
            return;
        }
        emit(element, TimelineEvent.STARTED, null);
        element.run();
    }

    /** Called by an element when it is done: the next element runs, or the timeline finishes. */
    public void onFinishWithError(TimelineElement element, DJIError error) {
        if (!running || marker >= scheduled.size() || scheduled.get(marker) != element) return;
        emit(element, TimelineEvent.FINISHED, error);
        if (error != null) {
            running = false;
            return;
        }
        marker++;
        if (marker < scheduled.size()) {
            CallbackUtils.runOnMain(() -> {
                if (running) runCurrent();
            });
        } else {
            running = false;
            emit(null, TimelineEvent.FINISHED, null);
        }
    }

    public void stopTimeline() {
        if (!running) return;
        running = false;
        if (marker < scheduled.size()) scheduled.get(marker).stop();
        emit(null, TimelineEvent.STOPPED, null);
    }

    public void destroy() {
        stopTimeline();
        scheduled.clear();
        listeners.clear();
    }
}
