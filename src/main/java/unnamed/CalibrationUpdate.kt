/*
 * One step of an IMU calibration as the IMU screen reads it: the progress in percent and the
 * detail, with the faces reported (done and the one the aircraft is asked to lie on) and the
 * state of the face hint.
 */
package unnamed

import com.example.base.dataModel.RainbowCalibrationOrientation
import com.example.base.dataModel.RainbowOrientationCalibrationState

class CalibrationUpdate(val progress: Int, val detail: Detail) {
    class Detail(val orientations: HashSet<RainbowCalibrationOrientation>, val status: RainbowOrientationCalibrationState?)
}
