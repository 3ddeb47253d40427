/*
 * IMU calibration of the connected aircraft. calibration registers the progress listener on the
 * flight controller's IMU state, addStartListener starts the calibration and reports the start
 * error (null when accepted), addResultListener reports the outcome (null on success) once it is
 * known, and reset stops the progress updates. The last outcome stays until a new start.
 */
package unnamed

import com.example.base.dataModel.RainbowCalibrationOrientation
import dji.common.flightcontroller.CalibrationOrientation
import dji.common.flightcontroller.imu.CalibrationState
import dji.common.flightcontroller.imu.IMUState

object CalibrationManager {
    private var progressListener: ValueReceiver<CalibrationUpdate>? = null
    private var resultListener: ResultCallback3? = null
    private var result: CalibrationState? = null

    private val imuCallback = IMUState.Callback { state -> onImuState(state) }

    private fun onImuState(state: IMUState) {
        val hint = state.multipleOrientationCalibrationHint
        val faces = HashSet<CalibrationOrientation>(hint.orientationsCalibrated)
        hint.orientationsToCalibrate.firstOrNull()?.let { faces.add(nextFace(hint.orientationsToCalibrate)) }
        val orientations = HashSet<RainbowCalibrationOrientation>()
        faces.forEach { orientations.add(ModelMapper.getRainbowEnum(it)) }
        if (state.calibrationState == CalibrationState.SUCCESSFUL || state.calibrationState == CalibrationState.FAILED) {
            result = state.calibrationState
        }
        progressListener?.accept(CalibrationUpdate(state.calibrationProgress, CalibrationUpdate.Detail(orientations, ModelMapper.getRainbowEnum(hint.state))))
        deliverResult()
    }

    /** The face the aircraft is asked to lie on next: the first left in the SDK's face order. */
    private fun nextFace(left: Set<CalibrationOrientation>): CalibrationOrientation =
        CalibrationOrientation.values().first { it in left }

    private fun deliverResult() {
        val listener = resultListener ?: return
        val outcome = result ?: return
        resultListener = null
        FlightControllerBridge.getFlightController()?.setIMUStateCallback(null)
        listener.onResult(
            if (outcome == CalibrationState.SUCCESSFUL) null
            else ErrorInfo("FAILED", "IMU calibration failed")
        )
    }

    fun calibration(listener: ValueReceiver<CalibrationUpdate>) {
        progressListener = listener
        FlightControllerBridge.getFlightController()?.setIMUStateCallback(imuCallback)
    }

    fun addStartListener(listener: ResultCallback3) {
        val fc = FlightControllerBridge.getFlightController()
        if (fc == null) {
            listener.onResult(ErrorInfo("0", "flight controller is null"))
            return
        }
        result = null
        fc.startIMUCalibration { error -> listener.onResult(DjiErrorConverter.toRainbowError(error)) }
    }

    fun addResultListener(listener: ResultCallback3) {
        resultListener = listener
        FlightControllerBridge.getFlightController()?.setIMUStateCallback(imuCallback)
        deliverResult()
    }

    fun reset() {
        progressListener = null
        if (resultListener == null) FlightControllerBridge.getFlightController()?.setIMUStateCallback(null)
    }

    /** Slots of the IMU screen's picture arrays: nose, tail, right, left, bottom, top; 6 = idle. */
    fun directionIndex(orientation: RainbowCalibrationOrientation): Int = when (orientation) {
        RainbowCalibrationOrientation.NOSE_DOWN -> 0
        RainbowCalibrationOrientation.TAIL_DOWN -> 1
        RainbowCalibrationOrientation.RIGHT_DOWN -> 2
        RainbowCalibrationOrientation.LEFT_DOWN -> 3
        RainbowCalibrationOrientation.BOTTOM_DOWN -> 4
        RainbowCalibrationOrientation.TOP_DOWN -> 5
        else -> 6
    }
}
