/*
 * Edits one planned waypoint at a time on the waypoint screen: shows its number, altitude and
 * speed, steps them with the +/- buttons, and moves to the previous or next waypoint. An edit is
 * written into the shared waypoint map and reported as onPlanUpdated, so the mode recalculates
 * the route; a change of waypoint is reported as onMissionLoaded, so its marker and heading are
 * refreshed; delete removes the waypoint through removeWaypoint, which opens the editor on the
 * next one. While a mission executes the edit buttons are guarded (bindTouchGuard).
 */
package mobi.selrorex.drone.ui.home.waypoint;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.rainbow.drone.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import mobi.selrorex.drone.data.CameraFocusPoint;
import unnamed.BaseOverlayView;
import unnamed.KeyBuilder;
import unnamed.MissionCallback;
import unnamed.MissionWaypoint;

public class WayPointDialog extends BaseOverlayView {
    public Map<String, MissionWaypoint> waypointMap;
    public Map<String, CameraFocusPoint> cameraMap;
    public MissionCallback callback;
    public String markerName;
    public boolean isCurve;
    public TextView titleText;
    public TextView altitudeText;
    public TextView speedText;

    public WayPointDialog(Context context) {
        super(context);
    }

    public void setWaypointMap(Map<String, MissionWaypoint> waypointMap) {
        this.waypointMap = waypointMap;
    }

    public void setCameraMap(Map<String, CameraFocusPoint> cameraMap) {
        this.cameraMap = cameraMap;
    }

    public void setCallback(MissionCallback callback) {
        this.callback = callback;
    }

    public void setMarkerName(String markerName) {
        this.markerName = markerName;
    }

    public void setIsCurve(boolean isCurve) {
        this.isCurve = isCurve;
    }

    @Override
    public void loadContent() {
        View content = LayoutInflater.from(context).inflate(R.layout.dialog_way_point, this);
        titleText = content.findViewById(R.id.waypoint_title);
        altitudeText = content.findViewById(R.id.waypoint_altitude);
        speedText = content.findViewById(R.id.waypoint_speed);
        int[] ids = {R.id.waypoint_prev, R.id.waypoint_next, R.id.waypoint_altitude_add, R.id.waypoint_altitude_subtract,
                R.id.waypoint_speed_add, R.id.waypoint_speed_subtract, R.id.waypoint_delete, R.id.waypoint_close};
        for (int id : ids) {
            content.findViewById(id).setOnClickListener(this::onClick);
        }
        bindTouchGuard(content, new ArrayList<>(Arrays.asList(content.findViewById(R.id.waypoint_prev),
                content.findViewById(R.id.waypoint_next), content.findViewById(R.id.waypoint_close))));
        refresh();
    }

    /** Shows the waypoint and tells the mode which one is being edited. */
    public void display() {
        show();
        if (callback != null) {
            callback.onMissionLoaded(markerName);
        }
    }

    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.waypoint_close) {
            dismissDialog();
            return;
        }
        MissionWaypoint waypoint = waypointMap.get(markerName);
        if (id == R.id.waypoint_prev || id == R.id.waypoint_next) {
            int index = KeyBuilder.parseIndex(markerName) + (id == R.id.waypoint_next ? 1 : -1);
            String key = KeyBuilder.buildKey(context, index, 0);
            if (waypointMap.containsKey(key)) {
                markerName = key;
                refresh();
                callback.onMissionLoaded(key);
            }
            return;
        }
        if (waypoint == null) {
            return;
        }
        if (id == R.id.waypoint_delete) {
            String name = markerName;
            dismiss();
            callback.removeWaypoint(name, waypoint.getIndex(), true);
            return;
        }
        if (id == R.id.waypoint_altitude_add || id == R.id.waypoint_altitude_subtract) {
            waypoint.getWaypoint().heading = Math.max(0, waypoint.getWaypoint().heading + (id == R.id.waypoint_altitude_add ? 1 : -1));
        } else {
            float speed = Math.max(1, waypoint.getWaypoint().speed + (id == R.id.waypoint_speed_add ? 1 : -1));
            if (!checkFlySpeed(speed)) {
                return;
            }
            waypoint.getWaypoint().speed = speed;
        }
        waypoint.setModified(true);
        refresh();
        callback.onPlanUpdated(markerName, waypoint.getCoordinate());
    }

    /** Shows the current values again, e.g. after the waypoints were renumbered. */
    public void refresh() {
        if (titleText == null || waypointMap == null || context == null) {
            return;
        }
        MissionWaypoint waypoint = waypointMap.get(markerName);
        if (waypoint == null) {
            return;
        }
        titleText.setText(context.getString(R.string.waypoint) + " " + KeyBuilder.parseIndex(markerName));
        altitudeText.setText(String.valueOf(Math.round(waypoint.getWaypoint().heading)));
        speedText.setText(String.valueOf(Math.round(waypoint.getWaypoint().speed)));
    }

    public boolean isShowing() {
        return isAttached();
    }

    public void dismissDialog() {
        if (isAttached()) {
            dismiss();
        }
    }
}
