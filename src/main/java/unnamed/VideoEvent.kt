/*
 * Immutable snapshot of camera mode, recording and photo flags, and elapsed recording seconds.
 */
package unnamed

import com.example.base.dataModel.RainbowCameraMode

class VideoEvent(
    val mode: RainbowCameraMode,
    val isRecording: Boolean,
    val isShootingIntervalPhoto: Boolean,
    val currentVideoRecordingTimeInSeconds: Int,
    val isShootingPhoto: Boolean
)
