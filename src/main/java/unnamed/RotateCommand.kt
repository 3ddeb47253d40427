/*
 * One gimbal rotation: the mode, the angle per axis (an axis left unset does not move) and the
 * time the move takes in seconds.
 */
package unnamed

import com.example.base.dataModel.RainbowRotationMode
import dji.common.gimbal.Rotation

class RotateCommand(
    val mode: RainbowRotationMode,
    val pitch: Float,
    val roll: Float,
    val yaw: Float,
    val time: Double,
    val ignore: Boolean
) {
    class RotateCommandBuilder {
        private var mode = RainbowRotationMode.ABSOLUTE_ANGLE
        private var pitch = Rotation.NO_ROTATION
        private var roll = Rotation.NO_ROTATION
        private var yaw = Rotation.NO_ROTATION
        private var time = 0.0

        fun setMode(mode: RainbowRotationMode) = apply { this.mode = mode }
        fun setPitch(pitch: Float) = apply { this.pitch = pitch }
        fun setRoll(roll: Float) = apply { this.roll = roll }
        fun setYaw(yaw: Float) = apply { this.yaw = yaw }
        fun setDuration(time: Double) = apply { this.time = time }
        fun build() = RotateCommand(mode, pitch, roll, yaw, time, false)
    }
}
