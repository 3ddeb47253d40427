/*
 * Wraps the CameraCaptureWidget found in the given activity and reads its private fields by
 * reflection. Clicks go through clickListener, which reads the camera mode and SD-card state. It
 * reports clickability to the listener, updates its own video flag, and then always forwards the
 * click to the widget. Reflection failures are printed and swallowed, so callers get defaults
 * instead of exceptions.
 */
package unnamed

import android.app.Activity
import android.view.View

import dji.common.camera.SettingsDefinitions.CameraMode
import dji.common.camera.SettingsDefinitions.ShootPhotoMode
import dji.ux.utils.CameraActionSound
import dji.ux.widget.controls.CameraCaptureWidget

class CaptureWidgetBinder(
    activity: Activity,
    private val isShotOnPhone: Callback2<Boolean>,
    private val listener: StateListener?
) {
    /**
     * The safe calls below cover the case where the activity has no view with this id.
     */
    private val cameraWidget: CameraCaptureWidget? = activity.findViewById(ViewIds.cameraCapture)
    /**
     * Starts as true, so isVideoStopped returns false before any record-mode click. Only accepted
     * clicks in RECORD_VIDEO mode flip it.
     */
    private var videoStarted: Boolean = true

    init {
        initialize()
    }

    fun setWidgetVisibility(visibility: Int) {
        cameraWidget?.visibility = visibility
    }

    fun playCaptureSound(soundId: Int) {
        try {
            val clazz = CameraCaptureWidget::class.java

            // A nonzero id calls the widget's private playSound(int). Zero instead calls
            // startTakePic(0) on the widget's captureSound object.
            if (soundId != 0) {
                val playSoundMethod = clazz.getDeclaredMethod("playSound", Integer.TYPE)
                playSoundMethod.isAccessible = true
                playSoundMethod.invoke(cameraWidget, soundId)
            } else {
                val captureSoundField = clazz.getDeclaredField("captureSound")
                captureSoundField.isAccessible = true
                val captureSound = captureSoundField.get(cameraWidget) as CameraActionSound
                captureSound.startTakePic(0)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun initialize() {

    }

    fun isVideoStopped(): Boolean = !videoStarted

    /**
     * Returns true only when the mode is SHOOT_PHOTO, the photo mode is INTERVAL and the widget's
     * interval flag is set. Any reflection or cast failure returns false.
     */
    fun isIntervalShooting(): Boolean {
        try {
            val clazz = CameraCaptureWidget::class.java

            val cameraModeField = clazz.getDeclaredField("cameraMode")
            cameraModeField.isAccessible = true
            val cameraMode = cameraModeField.get(cameraWidget) as CameraMode

            val shootPhotoModeField = clazz.getDeclaredField("shootPhotoMode")
            shootPhotoModeField.isAccessible = true
            val shootPhotoMode = shootPhotoModeField.get(cameraWidget) as ShootPhotoMode

            val isShootingField = clazz.getDeclaredField("isShootingIntervalPhoto")
            isShootingField.isAccessible = true
            val isShootingIntervalPhoto = isShootingField.get(cameraWidget) as Boolean

            return cameraMode == CameraMode.SHOOT_PHOTO &&
                   shootPhotoMode == ShootPhotoMode.INTERVAL && isShootingIntervalPhoto
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * Runs the state checks before delegating to the widget, so the listener hears about a click
     * before the widget handles it.
     */
    val clickListener = View.OnClickListener { v ->
        try {
            val clazz = CameraCaptureWidget::class.java
            val cameraModeField = clazz.getDeclaredField("cameraMode")
            val sdcardInsertedField = clazz.getDeclaredField("sdcardInserted")

            cameraModeField.isAccessible = true
            sdcardInsertedField.isAccessible = true

            val cameraMode = cameraModeField.get(cameraWidget) as CameraMode
            var sdcardInserted = sdcardInsertedField.getBoolean(cameraWidget)

            // When internal storage is supported, the card always counts as inserted. Clickability
            // then depends only on isShotOnPhone.
            if (CameraController.isInternalStorageSupported()) {
                sdcardInserted = true
            }

            val isClickable = !sdcardInserted || isShotOnPhone.invoke()

            if (cameraMode == CameraMode.SHOOT_PHOTO) {
                listener?.onEnabledChanged(isClickable)
            } else if (cameraMode == CameraMode.RECORD_VIDEO) {
                // The listener receives videoStarted as it was before this click's toggle.
                listener?.onStateChanged(isClickable, videoStarted, sdcardInserted)
                if (isClickable) {
                    videoStarted = !videoStarted
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Reached even when the reflection above failed, so the widget's own click handling always
        // runs.
        cameraWidget?.onClick(v)
    }
}
