/*
 * Pre-flight summary of an orbit: the flight distance, the farthest reach, the distance to the
 * start point, the altitude and the estimated time (distance over speed plus the turning time).
 * Start runs the callback once GPS is good; close and cancel report a user cancel.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.rainbow.drone.R;

public class FlightPreviewDialog extends FlightCountView {
    private float maxDistance;
    private float targetPointDistance;
    private float flyDistance;
    private int flyHeight;
    private float headingTime;
    private float speed;

    public FlightPreviewDialog(Context context) {
        super(context, null, -1);
    }

    public void setMaxDistance(float maxDistance) {
        this.maxDistance = maxDistance;
    }

    public void setTargetPointDistance(float targetPointDistance) {
        this.targetPointDistance = targetPointDistance;
    }

    public void setFlyDistance(float flyDistance) {
        this.flyDistance = flyDistance;
    }

    public void setFlyHeight(int flyHeight) {
        this.flyHeight = flyHeight;
    }

    public void setHeadingTime(float headingTime) {
        this.headingTime = headingTime;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    /** Seconds: the distance at the set speed (none when the speed is 0) plus the turning time. */
    public int getFlightSeconds() {
        return (int) ((speed > 0 ? flyDistance / speed : 0) + headingTime);
    }

    @Override
    public void loadContent() {
        View root = LayoutInflater.from(getContext()).inflate(R.layout.dialog_flight_preview, this, true);
        showDistance((int) flyDistance, (TextView) root.findViewById(R.id.task_distance));
        showDistance((int) maxDistance, (TextView) root.findViewById(R.id.task_max_distance));
        showDistance((int) targetPointDistance, (TextView) root.findViewById(R.id.target_point_distance));
        showDistance(flyHeight, (TextView) root.findViewById(R.id.fly_height));
        int seconds = getFlightSeconds();
        ((TextView) root.findViewById(R.id.time)).setText(seconds / 60 + " min " + seconds % 60 + " sec");
        updateFreeCountDisplay();
        ((TextView) root.findViewById(R.id.warn_text)).setText(isGpsAvailable() ? R.string.can_fly : R.string.can_not_fly);
        View.OnClickListener cancel = v -> cancelFlight("hotpoint");
        root.findViewById(R.id.close).setOnClickListener(cancel);
        root.findViewById(R.id.cancel_button).setOnClickListener(cancel);
        root.findViewById(R.id.start_button).setOnClickListener(v -> confirmGpsAndRun("hotpoint"));
    }
}
