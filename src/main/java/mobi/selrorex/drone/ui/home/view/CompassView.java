/*
 * The flight screen's telemetry block (id compass_container): the aircraft's height, distance from
 * home, horizontal and vertical speed, from the last flight state the screen handed in. The voice
 * alerts (FlightAlertManager) read the same values back.
 */
package mobi.selrorex.drone.ui.home.view;

import android.content.Context;
import android.location.Location;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rainbow.drone.R;

import unnamed.FlightTelemetry;

public class CompassView extends LinearLayout {
    private final TextView heightText;
    private final TextView distanceText;
    private final TextView speedText;
    private float altitude;
    private float distance;
    private float hSpeed;
    private float vSpeed;

    public CompassView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        heightText = addText(R.id.compass_height);
        distanceText = addText(R.id.compass_distance);
        speedText = addText(R.id.compass_speed);
        show();
    }

    private TextView addText(int id) {
        TextView text = new TextView(getContext());
        text.setId(id);
        addView(text);
        return text;
    }

    public void setFlightState(FlightTelemetry state) {
        altitude = state.getAircraftLocation().getAltitude();
        float[] result = new float[1];
        Location.distanceBetween(state.getHomeLocation().getLatitude(), state.getHomeLocation().getLongitude(),
                state.getAircraftLocation().getLatitude(), state.getAircraftLocation().getLongitude(), result);
        distance = result[0];
        hSpeed = (float) Math.hypot(state.getAltitude(), state.getPitch());
        // The aircraft reports its vertical speed positive downwards.
        vSpeed = -state.getRoll();
        show();
    }

    private void show() {
        heightText.setText(getContext().getString(R.string.compass_height, altitude));
        distanceText.setText(getContext().getString(R.string.compass_distance, distance));
        speedText.setText(getContext().getString(R.string.compass_speed, hSpeed, vSpeed));
    }

    public float getAltitude() {
        return altitude;
    }

    public float getDistance() {
        return distance;
    }

    public float getHSpeed() {
        return hSpeed;
    }

    public float getVSpeed() {
        return vSpeed;
    }
}
