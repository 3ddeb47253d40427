/*
 * Callback for camera mode changes, with errors reported separately.
 */
package unnamed

import com.example.base.dataModel.RainbowCameraMode

interface CameraModeListener {
    fun onCameraModeChanged(cameraMode: RainbowCameraMode)

    fun onError(error: ErrorInfo?)
}
