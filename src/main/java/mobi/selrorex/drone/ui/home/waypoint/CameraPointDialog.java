/*
 * Edits one camera (focus) point on the waypoint screen: shows its name and altitude, steps the
 * altitude with +/- and deletes the point. An altitude change is reported as onSelected, so the
 * mode re-aims the gimbal pitch of the waypoints that look at it; a delete as onRemoved.
 */
package mobi.selrorex.drone.ui.home.waypoint;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.rainbow.drone.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

import mobi.selrorex.drone.data.CameraFocusPoint;
import unnamed.BaseOverlayView;
import unnamed.MissionCallback;

public class CameraPointDialog extends BaseOverlayView {
    public Map<String, CameraFocusPoint> cameraMap;
    public MissionCallback callback;
    public String markerName;
    public TextView altitudeText;

    public CameraPointDialog(Context context) {
        super(context);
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

    public void showDialog() {
        show();
    }

    @Override
    public void loadContent() {
        View content = LayoutInflater.from(context).inflate(R.layout.dialog_camera_point, this);
        altitudeText = content.findViewById(R.id.camera_point_altitude);
        ((TextView) content.findViewById(R.id.camera_point_title)).setText(markerName);
        int[] ids = {R.id.camera_point_altitude_add, R.id.camera_point_altitude_subtract, R.id.camera_point_delete, R.id.camera_point_close};
        for (int id : ids) {
            content.findViewById(id).setOnClickListener(this::onClick);
        }
        bindTouchGuard(content, new ArrayList<>(Collections.singletonList(content.findViewById(R.id.camera_point_close))));
        refresh();
    }

    public void onClick(View v) {
        int id = v.getId();
        CameraFocusPoint point = cameraMap.get(markerName);
        if (id == R.id.camera_point_close || point == null) {
            dismiss();
        } else if (id == R.id.camera_point_delete) {
            String name = markerName;
            dismiss();
            callback.onRemoved(name);
        } else {
            point.altitude = Math.max(0, point.altitude + (id == R.id.camera_point_altitude_add ? 1 : -1));
            refresh();
            callback.onSelected(markerName);
        }
    }

    public void refresh() {
        CameraFocusPoint point = cameraMap == null ? null : cameraMap.get(markerName);
        if (altitudeText != null && point != null) {
            altitudeText.setText(String.valueOf(point.altitude));
        }
    }
}
