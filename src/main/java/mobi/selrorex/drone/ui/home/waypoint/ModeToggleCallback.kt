/*
 * Turns a Boolean result into a camera mode switch. When the result is true, it reads the current
 * mode from VirtualStickManager and asks CameraController to change it, and CameraModeCallback
 * receives the outcome.
 */
package mobi.selrorex.drone.ui.home.waypoint

import com.example.base.dataModel.RainbowCameraMode

import unnamed.CameraController
import unnamed.ErrorInfo
import unnamed.ResultCallback4

class ModeToggleCallback : ResultCallback4<Any?> {
    override fun onError(error: ErrorInfo?) {
    }

    override fun onSuccess(data: Any?) {
        // The result must be a non-null Boolean; any other value makes this cast throw.
        toggleCameraMode(data as Boolean)
    }

    // Photo modes switch to video, every other mode switches to photo
    fun toggleCameraMode(isPhotoMode: Boolean) {
        if(!isPhotoMode) return
        val cameraStateInfo = VirtualStickManager.getInstance().cameraState ?: return
        val mode = cameraStateInfo.mode
        val changeMode=if(mode == RainbowCameraMode.PHOTO_NORMAL ||
            mode == RainbowCameraMode.PHOTO_INTERVAL){
            RainbowCameraMode.VIDEO_NORMAL
        }else{
            RainbowCameraMode.PHOTO_NORMAL
        }
        CameraController.setCameraMode(changeMode, CameraModeCallback())
    }
}
