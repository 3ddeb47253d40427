/*
 * Starts and stops the simulator through SimulatorController and reports each result as a short
 * toast. Each callback turns its result into an error description or a success string. The message
 * is then posted to the handler, so the toast runs on that handler's looper. After release() nulls
 * the handler, messages are dropped.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.rainbow.drone.R;

public class SimulatorManager {
    public static SimulatorManager instance;

    public static SimulatorManager getInstance() {
        if (instance == null) {
            synchronized (SimulatorManager.class) {
                if (instance == null) {
                    instance = new SimulatorManager();
                }
            }
        }
        return instance;
    }

    /**
     * Bound to the looper of the thread that first builds the instance, so toasts run on that
     * thread.
     */
    public Handler handler = new Handler(Looper.myLooper());

    public static Coordinate getSimulatorLocation() {
        SharedPreferences sp = AppContext.getContext()
                .getSharedPreferences("simulatorLocation", Context.MODE_PRIVATE);
        // A missing key yields NaN. Values are stored as floats and widened here, so they carry
        // float precision only.
        double latitude = sp.getFloat("simulatorLatitude", Float.NaN);
        double longitude = sp.getFloat("simulatorLongitude", Float.NaN);
        return new Coordinate(latitude, longitude);
    }

    public static void showToast(final String s) {
        Toast.makeText(AppContext.getContext(), s, Toast.LENGTH_SHORT).show();
    }

    public void release() {
        if (null != handler) handler.removeCallbacksAndMessages(null);
        // With the handler null, later showMessage calls do nothing, and nothing in this class
        // creates a new handler.
        handler = null;
    }

    private void onOpenSimulatorResult(ErrorInfo errorInfo) {
        // A null errorInfo means success and shows the open tip string; otherwise the error's
        // description is shown.
        this.showMessage(null != errorInfo ? errorInfo.getDescription() : AppContext.getContext().getString(R.string.open_simulator_tip));
    }

    private void onCloseSimulatorResult(ErrorInfo errorInfo) {
        this.showMessage(null != errorInfo ? errorInfo.getDescription() : AppContext.getContext().getString(R.string.simulator_close_success));
    }

    public void showMessage(final String s) {
        if (handler != null) {
            handler.post(() -> showToast(s));
        }
    }

    /**
     * 开启模拟器
     *
     * @param ref 位置
     */
    public void openSimulator(LatLng2 ref) {
        // The start point comes from the stored preferences, or from ref when an axis was never saved.
        Coordinate coord = getSimulatorLocation();
        LatLng2 latlng = Double.isNaN(coord.getLatitude()) || Double.isNaN(coord.getLongitude())
                ? ref : new LatLng2(coord.getLatitude(), coord.getLongitude());
        SimulatorController.INSTANCE.startSimulator(latlng, errorInfo -> onOpenSimulatorResult(errorInfo));
    }

    public void closeSimulator() {
        SimulatorController.INSTANCE.stopSimulator(errorInfo -> onCloseSimulatorResult(errorInfo));
    }
}
