/*
 * Wraps the DJI SDK camera behind app-level types. Each call looks up the current camera, converts
 * Rainbow enums and value classes to SDK ones through EnumConverter and local helpers, and hands
 * SDK completion errors to DjiErrorConverter before passing them to ResultCallback3, DataCallback
 * or ResultCallback. Most setters report a "camera is null" ErrorInfo when no camera is
 * attached, while some just do nothing. Mode calls branch on isFlatCameraModeSupported() between
 * the flat-mode API and the older mode plus shoot-photo-mode pair. Shared state is an SD card
 * flag, two cached capture counts fed by key listeners, and the map that lets key listeners be
 * removed later.
 */
package unnamed

import com.example.base.dataModel.RainbowCameraFocusMode
import com.example.base.dataModel.RainbowCameraMode
import com.example.base.dataModel.RainbowModel
import com.example.base.dataModel.RainbowPhotoAspectRatio
import com.example.base.dataModel.RainbowPhotoFileFormat
import com.example.base.dataModel.RainbowStorageLocation
import com.example.base.dataModel.RainbowVideoFileFormat
import dji.common.camera.ResolutionAndFrameRate
import dji.common.camera.SettingsDefinitions
import dji.common.camera.WhiteBalance
import dji.common.error.DJIError
import dji.common.util.CommonCallbacks
import dji.keysdk.CameraKey
import dji.keysdk.DJIKey
import dji.keysdk.KeyManager
import dji.keysdk.callback.KeyListener
import dji.sdk.camera.Camera
import dji.sdk.sdkmanager.DJISDKManager
import dji.thirdparty.io.reactivex.Observable
import dji.thirdparty.io.reactivex.ObservableEmitter
import dji.thirdparty.io.reactivex.Observer
import dji.thirdparty.io.reactivex.disposables.Disposable

/**
 * A singleton, so the cached storage flag, the capture counts and the listener map are shared by
 * every caller in the process.
 */
object CameraController {
    /**
     * Starts false and changes only when checkSdCardInserted reads the key or its listener fires;
     * registerStorageListeners reads it through isSdCardInserted.
     */
    private var sdCardInserted: Boolean = false
    /**
     * Both counts start at 1000 and keep that value until a listener added by
     * registerStorageListeners delivers a Long, so StorageInfo built before the first update
     * reports 1000.
     */
    private var sdCardCaptureCount: Long = 1000L
    private var innerStorageCaptureCount: Long = 1000L
    /**
     * Keyed by the app listener so unregisterKeyListener can find the SDK wrapper that
     * addKeyListener created; registering the same listener again overwrites its entry, and only
     * the latest wrapper can then be removed through this map.
     */
    private val keyListeners = HashMap<ValueChangeListener, KeyListener>()
    private var sdCardKeyListener: KeyListener? = null

    /**
     * Looked up afresh on every call and never cached, so every method follows product connect and
     * disconnect; null when the SDK manager, the product or its camera is absent.
     */
    fun getCamera(): Camera? {
        val sdk = FeatureFlags.getSdkManager()
        return sdk?.product?.camera
    }

    /**
     * Reports false rather than failing when there is no camera.
     */
    fun isCameraConnected(): Boolean {
        return getCamera()?.isConnected ?: false
    }

    /**
     * Every getCameraChecked caller reports this same code and text, so callers cannot tell which
     * operation lacked a camera.
     */
    private fun createCameraNullError(): ErrorInfo {
        return ErrorInfo("0", "Camera is null")
    }

    // Returns the camera, or reports a "camera is null" error through onError when there is none.
    private inline fun getCameraChecked(onError: (ErrorInfo) -> Unit): Camera? {
        val camera = getCamera()
        // Only reports the problem; the caller still gets null and must return on its own, which
        // every use does with ?: return or ?.
        if (camera == null) {
            onError(createCameraNullError())
        }
        return camera
    }

    fun isCameraNull(): Boolean {
        return getCamera() == null
    }

    /**
     * Installs a single SDK system-state callback. With no camera nothing is installed and no
     * error is reported; a null listener leaves a callback that drops every state.
     */
    fun setSystemStateListener(listener: ValueReceiver<VideoEvent>?) {
        getCamera()?.setSystemStateCallback { systemState ->
            val effectiveMode =
                if (isFlatCameraModeSupported()) {
                    toRainbowFlatMode(systemState.flatMode)
                } else {
                    toRainbowMode(systemState.mode)
                }
            listener?.accept(
                VideoEvent(
                    effectiveMode,
                    systemState.isRecording,
                    systemState.isShootingIntervalPhoto,
                    systemState.currentVideoRecordingTimeInSeconds,
                    systemState.isShootingSinglePhoto
                )
            )
        }
    }

    /**
     * Only RECORD_VIDEO counts as video; every other mode, including playback and media download,
     * is reported as PHOTO_NORMAL.
     */
    private fun toRainbowMode(mode: SettingsDefinitions.CameraMode): RainbowCameraMode {
        return when (mode) {
            SettingsDefinitions.CameraMode.RECORD_VIDEO -> RainbowCameraMode.VIDEO_NORMAL
            else -> RainbowCameraMode.PHOTO_NORMAL
        }
    }

    /**
     * Flat modes beyond the four listed, such as burst, AEB or panorama, fall to PHOTO_NORMAL, so
     * setting PHOTO_BURST through setFlatCameraMode reads back as PHOTO_NORMAL here.
     */
    private fun toRainbowFlatMode(mode: SettingsDefinitions.FlatCameraMode): RainbowCameraMode {
        return when (mode) {
            SettingsDefinitions.FlatCameraMode.PHOTO_SINGLE -> RainbowCameraMode.PHOTO_NORMAL
            SettingsDefinitions.FlatCameraMode.PHOTO_INTERVAL -> RainbowCameraMode.PHOTO_INTERVAL
            SettingsDefinitions.FlatCameraMode.VIDEO_NORMAL -> RainbowCameraMode.VIDEO_NORMAL
            SettingsDefinitions.FlatCameraMode.PHOTO_HIGH_RESOLUTION -> RainbowCameraMode.PHOTO_HIGH_RESOLUTION
            else -> RainbowCameraMode.PHOTO_NORMAL
        }
    }

    fun isFlatCameraModeSupported(): Boolean {
        return getCamera()?.isFlatCameraModeSupported ?: false
    }

    /**
     * The when is exhaustive over RainbowCameraMode, so adding a Rainbow mode breaks compilation
     * here until it is mapped. Playback, media download and broadcast map to UNKNOWN and that
     * value is still sent to the camera.
     */
    fun setFlatCameraMode(mode: RainbowCameraMode, callback: ResultCallback3?) {
        val camera = getCameraChecked { error -> callback?.onResult(error) } ?: return
        val flatMode = when (mode) {
            RainbowCameraMode.PHOTO_NORMAL -> SettingsDefinitions.FlatCameraMode.PHOTO_SINGLE
            RainbowCameraMode.PHOTO_INTERVAL -> SettingsDefinitions.FlatCameraMode.PHOTO_INTERVAL
            RainbowCameraMode.PHOTO_HIGH_RESOLUTION -> SettingsDefinitions.FlatCameraMode.PHOTO_HIGH_RESOLUTION
            RainbowCameraMode.UNKNOWN -> SettingsDefinitions.FlatCameraMode.UNKNOWN
            RainbowCameraMode.VIDEO_NORMAL -> SettingsDefinitions.FlatCameraMode.VIDEO_NORMAL
            RainbowCameraMode.PLAYBACK -> SettingsDefinitions.FlatCameraMode.UNKNOWN
            RainbowCameraMode.MEDIA_DOWNLOAD -> SettingsDefinitions.FlatCameraMode.UNKNOWN
            RainbowCameraMode.BROADCAST -> SettingsDefinitions.FlatCameraMode.UNKNOWN
            RainbowCameraMode.PHOTO_AEB -> SettingsDefinitions.FlatCameraMode.PHOTO_AEB
            RainbowCameraMode.PHOTO_BURST -> SettingsDefinitions.FlatCameraMode.PHOTO_BURST
            RainbowCameraMode.PHOTO_PANORAMA -> SettingsDefinitions.FlatCameraMode.PHOTO_PANORAMA
            RainbowCameraMode.PHOTO_HYPER_LIGHT -> SettingsDefinitions.FlatCameraMode.PHOTO_HYPER_LIGHT
            RainbowCameraMode.PHOTO_SUPER_RESOLUTION -> SettingsDefinitions.FlatCameraMode.PHOTO_SUPER_RESOLUTION
        }
        // The raw SDK error, null on success, goes through DjiErrorConverter before reaching the
        // caller.
        camera.setFlatMode(flatMode) { error -> callback?.onResult(DjiErrorConverter.toRainbowError(error)) }
    }

    /**
     * The early check reports a missing camera once; both branches then check again, because each
     * helper fetches the camera itself.
     */
    fun setCameraMode(mode: RainbowCameraMode, callback: ResultCallback3?) {
        if (getCameraChecked { error -> callback?.onResult(error) } == null) return

        // Flat-mode cameras take a single call, while older ones need setMode followed by
        // setShootPhotoMode in setCameraModeInternal.
        if (isFlatCameraModeSupported()) {
            setFlatCameraMode(mode, callback)
        } else {
            setCameraModeInternal(mode, callback)
        }
    }

    /**
     * With no camera, isFlatCameraModeSupported() is false and the else branch runs with an empty
     * error handler, so the listener is never called in that case.
     */
    fun getCameraMode(callback: CameraModeListener) {
        if (isFlatCameraModeSupported()) {
            getCamera()?.getFlatMode(
                object : CommonCallbacks.CompletionCallbackWith<SettingsDefinitions.FlatCameraMode> {
                    override fun onSuccess(mode: SettingsDefinitions.FlatCameraMode?) {
                        // A null mode from the SDK produces no callback at all, neither change nor
                        // error.
                        if (mode != null) {
                            val rm = toRainbowFlatMode(mode)
                            if (rm != null) callback.onCameraModeChanged(rm)
                        }
                    }

                    // SDK failures go to onError after conversion; successes and failures never
                    // both fire for one request.
                    override fun onFailure(error: DJIError?) {
                        callback.onError(DjiErrorConverter.toRainbowError(error))
                    }
                }
            )
        } else {
            getCameraChecked { }?.getMode(
                object : CommonCallbacks.CompletionCallbackWith<SettingsDefinitions.CameraMode> {
                    override fun onSuccess(mode: SettingsDefinitions.CameraMode?) {
                        if (mode != null) {
                            val rm = toRainbowMode(mode)
                            if (rm != null) callback.onCameraModeChanged(rm)
                        }
                    }

                    override fun onFailure(error: DJIError?) {
                        callback.onError(DjiErrorConverter.toRainbowError(error))
                    }
                }
            )
        }
    }

    /**
     * False when no camera is attached.
     */
    fun isInternalStorageSupported(): Boolean {
        return getCamera()?.isInternalStorageSupported ?: false
    }

    /**
     * False when no camera is attached.
     */
    fun isMediaDownloadModeSupported(): Boolean {
        return getCamera()?.isMediaDownloadModeSupported ?: false
    }

    /**
     * First reads the key manager's current value synchronously and reports it only if it is a
     * Boolean, then adds a listener for later changes. Each call replaces the listener added by
     * the previous call, so only the latest callback hears later changes.
     */
    fun checkSdCardInserted(
        valueCallback: ResultCallback4<Boolean>?
    ) {
        val sdk = FeatureFlags.getSdkManager()
        sdk?.keyManager?.getValue(CameraKey.create(CameraKey.SDCARD_IS_INSERTED))?.let {
            if (it is Boolean) {
                sdCardInserted = it
                valueCallback?.onSuccess(it)
            }
        }
        // The listener is added even when the first read gave no value, so the callback may first
        // fire only on the next change.
        val keyManager = FeatureFlags.getSdkManager()?.keyManager
        sdCardKeyListener?.let { keyManager?.removeListener(it) }
        val listener = KeyListener { _, newValue ->
            if (newValue is Boolean) {
                sdCardInserted = newValue
                valueCallback?.onSuccess(newValue)
            }
        }
        sdCardKeyListener = listener
        keyManager?.addListener(CameraKey.create(CameraKey.SDCARD_IS_INSERTED), listener)
    }

    /**
     * The location is converted before the camera is checked; when EnumConverter yields null the
     * method returns without calling the callback, even if there is no camera.
     */
    fun setStorageLocation(
        storageLocation: RainbowStorageLocation,
        callback: ResultCallback3?
    ) {
        val sdkLocation = ModelMapper.getSdkEnum(storageLocation) ?: return
        val camera = getCameraChecked { error -> callback?.onResult(error) } ?: return

        camera.setStorageLocation(sdkLocation) { error ->
            callback?.onResult(DjiErrorConverter.toRainbowError(error))
        }
    }

    /**
     * Failures and a missing camera both arrive through onError, the error path every
     * DataCallback in this object uses.
     */
    fun getStorageLocation(
        callback: ResultCallback4<RainbowStorageLocation?>?
    ) {
        val camera = getCameraChecked { error -> callback?.onError(error) } ?: return
        camera.getStorageLocation(
            object : CommonCallbacks.CompletionCallbackWith<SettingsDefinitions.StorageLocation> {
                override fun onSuccess(location: SettingsDefinitions.StorageLocation?) {
                    // A null location from the SDK is passed on as null instead of becoming an
                    // error.
                    val rainbowLocation = location?.let { ModelMapper.getRainbowEnum(it) }
                    callback?.onSuccess(rainbowLocation)
                }

                override fun onFailure(djiError: DJIError?) {
                    callback?.onError(DjiErrorConverter.toRainbowError(djiError))
                }
            }
        )
    }

    /**
     * Synchronous: it reads values the key manager already holds. Any location other than SDCARD,
     * including null when none is known yet, reads inner storage, and the result is null whenever
     * the value is not an Int.
     */
    fun getRemainingSpaceMb(): Int? {
        val sdk = FeatureFlags.getSdkManager()
        val currentLocation = sdk?.keyManager?.getValue(CameraKey.create(CameraKey.CAMERA_STORAGE_LOCATION))
        return when (currentLocation) {
            SettingsDefinitions.StorageLocation.SDCARD -> {
                val sdk = FeatureFlags.getSdkManager()
                val value = sdk?.keyManager?.getValue(CameraKey.create(CameraKey.SDCARD_REMAINING_SPACE_IN_MB))
                (value as? Int)
            }
            else -> {
                val sdk = FeatureFlags.getSdkManager()
                val value = sdk?.keyManager?.getValue(CameraKey.create(CameraKey.INNERSTORAGE_REMAINING_SPACE_IN_MB))
                (value as? Int)
            }
        }
    }

    /**
     * Each supported combination becomes a VideoQuality of enum names; an empty array comes back
     * when there is no camera or no capabilities.
     */
    fun getSupportedVideoResolutions(): Array<VideoQuality> {
        return getCamera()?.capabilities?.videoResolutionAndFrameRateRange()?.let { capabilities ->
            capabilities.map { toResolutionInfo(it) }.toTypedArray()
        } ?: emptyArray()
    }

    /**
     * Fields are enum names from toString, the same form toResolutionAndFrameRate matches when the
     * value is sent back.
     */
    fun getVideoResolutionAndFrameRate(
        callback: ResultCallback4<VideoQuality>?
    ) {
        val camera = getCameraChecked { error -> callback?.onError(error) } ?: return
        camera.getVideoResolutionAndFrameRate(
            object : CommonCallbacks.CompletionCallbackWith<ResolutionAndFrameRate> {
                override fun onSuccess(quality: ResolutionAndFrameRate?) {
                    callback?.onSuccess(
                        quality?.let {
                            VideoQuality(it.resolution.toString(), it.frameRate.toString(), it.fov.toString())
                        } ?: VideoQuality()
                    )
                }

                override fun onFailure(djiError: DJIError?) {
                    callback?.onError(DjiErrorConverter.toRainbowError(djiError))
                }
            }
        )
    }

    /**
     * Strings that match no SDK enum name become UNKNOWN in toResolutionAndFrameRate and are still
     * sent to the camera.
     */
    fun setVideoResolutionAndFrameRate(
        resolutionAndFrameRate: VideoQuality,
        callback: ResultCallback3?
    ) {
        val camera = getCameraChecked { error -> callback?.onResult(error) } ?: return
        camera.setVideoResolutionAndFrameRate(toResolutionAndFrameRate(resolutionAndFrameRate)) { error ->
            callback?.onResult(DjiErrorConverter.toRainbowError(error))
        }
    }

    /**
     * Uses getCamera() directly, so with no camera the callback is never called.
     */
    fun setPhotoFileFormat(
        format: RainbowPhotoFileFormat,
        callback: ResultCallback3?
    ) {
        getCamera()?.setPhotoFileFormat(ModelMapper.getSdkEnum(format)) { error ->
            callback?.onResult(DjiErrorConverter.toRainbowError(error))
        }
    }

    fun setVideoFileFormat(
        videoFileFormat: RainbowVideoFileFormat,
        callback: ResultCallback3?
    ) {
        // An unmapped format returns before the camera check and calls no callback.
        val format = ModelMapper.getSdkEnum(videoFileFormat) ?: return
        val camera = getCameraChecked { error -> callback?.onResult(error) } ?: return
        camera.setVideoFileFormat(format) { error ->
            callback?.onResult(DjiErrorConverter.toRainbowError(error))
        }
    }

    fun setPhotoAspectRatio(
        photoAspectRatio: RainbowPhotoAspectRatio,
        callback: ResultCallback3?
    ) {
        // Missing camera is reported; the converted SDK result follows the same path as the other
        // setters.
        val camera = getCameraChecked { error -> callback?.onResult(error) } ?: return
        camera.setPhotoAspectRatio(ModelMapper.getSdkEnum(photoAspectRatio)) { error ->
            callback?.onResult(DjiErrorConverter.toRainbowError(error))
        }
    }

    /**
     * Unlike the other getters the callback is not nullable, so errors always reach it.
     */
    fun getPhotoAspectRatio(
        callbackWith: ResultCallback4<RainbowPhotoAspectRatio>
    ) {
        val camera = getCameraChecked { error -> callbackWith.onError(error) } ?: return
        camera.getPhotoAspectRatio(
            object : CommonCallbacks.CompletionCallbackWith<SettingsDefinitions.PhotoAspectRatio> {
                override fun onSuccess(ratio: SettingsDefinitions.PhotoAspectRatio?) {
                    callbackWith.onSuccess(
                        ModelMapper.getRainbowEnum(ratio ?: SettingsDefinitions.PhotoAspectRatio.UNKNOWN)
                    )
                }

                override fun onFailure(djiError: DJIError?) {
                    callbackWith.onError(DjiErrorConverter.toRainbowError(djiError))
                }
            }
        )
    }

    /**
     * Delivers the camera's capture count and interval in seconds, or null when the SDK answers
     * with no settings.
     */
    fun getPhotoIntervalSettings(
        valueCallback: ResultCallback4<CaptureIntervalConfig?>?
    ) {
        val camera = getCameraChecked { error -> valueCallback?.onError(error) } ?: return
        camera.getPhotoTimeIntervalSettings(
            object : CommonCallbacks.CompletionCallbackWith<SettingsDefinitions.PhotoTimeIntervalSettings> {
                override fun onSuccess(settings: SettingsDefinitions.PhotoTimeIntervalSettings?) {
                    valueCallback?.onSuccess(
                        settings?.let {
                            CaptureIntervalConfig(it.captureCount, it.timeIntervalInSeconds)
                        }
                    )
                }

                override fun onFailure(djiError: DJIError?) {
                    valueCallback?.onError(DjiErrorConverter.toRainbowError(djiError))
                }
            }
        )
    }

    /**
     * Always listens to the resolution and frame rate key and returns the same listener so the
     * caller can later pass it to unregisterKeyListener.
     */
    fun registerKeyListener(listener: ValueChangeListener): ValueChangeListener {
        val key = CameraKey.create(CameraKey.RESOLUTION_FRAME_RATE)
        addKeyListener(key, listener)
        return listener
    }

    /**
     * A null listener is ignored without registering anything, while a null key is passed straight
     * to the key manager.
     */
    fun addKeyListener(key: DJIKey?, listener: ValueChangeListener?) {
        listener?.let {
            // The wrapper forwards old and new values untouched, with no casting.
            val keyListener = KeyListener { oldValue, newValue -> it.onValueChange(oldValue, newValue) }
            // The entry is stored before registration, so it exists even when no key manager is
            // available.
            keyListeners[it] = keyListener
            getKeyManager()?.addListener(key, keyListener)
        }
    }

    /**
     * Same as unregisterKeyListener.
     */
    fun removeKeyListener(listener: ValueChangeListener) {
        unregisterKeyListener(listener)
    }

    /**
     * An unknown listener returns quietly; the map entry is removed even when no key manager is
     * available to detach the wrapper.
     */
    fun unregisterKeyListener(listener: ValueChangeListener) {
        val keyListener = keyListeners[listener] ?: return
        getKeyManager()?.removeListener(keyListener)
        keyListeners.remove(listener)
    }

    /**
     * Shoots in whatever mode the camera is in; set the mode first with setCameraMode.
     */
    fun startShootPhoto(callback: ResultCallback3?) {
        val camera = getCameraChecked { error -> callback?.onResult(error) } ?: return
        camera.startShootPhoto { error -> callback?.onResult(DjiErrorConverter.toRainbowError(error)) }
    }

    fun stopShootPhoto(callback: ResultCallback3?) {
        val camera = getCameraChecked { error -> callback?.onResult(error) } ?: return
        camera.stopShootPhoto { error -> callback?.onResult(DjiErrorConverter.toRainbowError(error)) }
    }

    /**
     * Flat-mode cameras use their playback call; others are switched to MEDIA_DOWNLOAD mode. With
     * no camera neither path calls the callback.
     */
    fun enterPlayback(callback: ResultCallback3?) {
        if (isFlatCameraModeSupported()) {
            getCamera()?.enterPlayback { error ->
                callback?.onResult(DjiErrorConverter.toRainbowError(error))
            }
        } else {
            var camera = getCamera()
            camera?.setMode(
                SettingsDefinitions.CameraMode.MEDIA_DOWNLOAD
            ) { error -> callback?.onResult(DjiErrorConverter.toRainbowError(error)) }
        }
    }

    /**
     * Older cameras always return to SHOOT_PHOTO, so a camera that was recording video before
     * playback comes back in photo mode.
     */
    fun exitPlayback(callback: ResultCallback3?) {
        if (isFlatCameraModeSupported()) {
            getCamera()?.exitPlayback { error ->
                callback?.onResult(DjiErrorConverter.toRainbowError(error))
            }
        } else {
            var camera = getCamera()
            camera?.setMode(
                SettingsDefinitions.CameraMode.SHOOT_PHOTO
            ) { error -> callback?.onResult(DjiErrorConverter.toRainbowError(error)) }
        }
    }

    /**
     * presetIndex is the ordinal in WhiteBalancePreset.values(), so it must lie from zero up to
     * one less than that array's size, or the lookup throws before the SDK is called.
     */
    fun setWhiteBalancePreset(presetIndex: Int, callback: ResultCallback3?) {
        val camera = getCameraChecked { error -> callback?.onResult(error) } ?: return
        camera.setWhiteBalance(
            WhiteBalance(SettingsDefinitions.WhiteBalancePreset.values()[presetIndex])
        ) { error -> callback?.onResult(DjiErrorConverter.toRainbowError(error)) }
    }

    /**
     * Reports success at once without contacting the camera.
     */
    fun notifyDigitalZoomDone(zoomFactor: Double, callback: ResultCallback3?) {
        callback?.onResult(null)
    }

    fun setFocusMode(
        focusMode: RainbowCameraFocusMode,
        callback: ResultCallback3?
    ) {
        // With no camera the callback is never called.
        getCamera()?.setFocusMode(
            ModelMapper.getSdkEnum(focusMode)
        ) { error -> callback?.onResult(DjiErrorConverter.toRainbowError(error)) }
    }

    /**
     * Checks in the order optical, hybrid, digital, so a camera that supports several reports the
     * first. A DJI Mini 2 with hybrid support is reported as DigitalZoom.
     */
    fun getZoomType(): String {
        val pm = ProductManager
        // Product connection is checked through ProductManager before any camera lookup.
        if (!pm.isConnected()) return "NotConnected"
        val camera = getCamera()
        return when {
            camera?.isOpticalZoomSupported == true -> "OpticalZoom"
            camera?.isHybridZoomSupported == true -> {
                if (pm.getCurrentModel() == RainbowModel.DJI_MINI_2) {
                    "DigitalZoom"
                } else {
                    "HybridZoom"
                }
            }
            camera?.isDigitalZoomSupported == true -> "DigitalZoom"
            else -> "Nonsupport"
        }
    }

    /**
     * Step one of two: OpticalZoomCallback receives the spec, derives a focal length from
     * zoomLevel and calls setOpticalZoomFocal.
     */
    fun getOpticalZoomSpec(zoomLevel: Int, resultCallback: ResultCallback?) {
        getCamera()?.getOpticalZoomSpec(OpticalZoomCallback(zoomLevel, resultCallback))
    }

    /**
     * Same two steps as the optical path, ending in setHybridZoomFocal.
     */
    fun getHybridZoomSpec(zoomLevel: Int, resultCallback: ResultCallback?) {
        getCamera()?.getHybridZoomSpec(HybridZoomCallback(zoomLevel, resultCallback))
    }

    /**
     * The result always reports true and echoes digitalZoomFactor, so the caller learns which
     * level code was applied; the SDK error rides alongside.
     */
    fun setOpticalZoomFocal(
        focalLength: Int,
        maxFocalLength: Int,
        digitalZoomFactor: Int,
        resultCallback: ResultCallback?
    ) {
        getCamera()?.setOpticalZoomFocalLength(
            if (focalLength >= maxFocalLength) maxFocalLength else focalLength
        ) { error ->
            resultCallback?.onResult(DjiErrorConverter.toRainbowError(error), true, digitalZoomFactor)
        }
    }

    fun setHybridZoomFocal(
        focalLength: Int,
        maxFocalLength: Int,
        digitalZoomFactor: Int,
        resultCallback: ResultCallback?
    ) {
        // Same cap as the optical path, applied to hybrid focal lengths.
        getCamera()?.setHybridZoomFocalLength(
            if (focalLength >= maxFocalLength) maxFocalLength else focalLength
        ) { error ->
            resultCallback?.onResult(DjiErrorConverter.toRainbowError(error), true, digitalZoomFactor)
        }
    }

    /**
     * popFactor is what the camera receives; digitalZoomFactor is only echoed back to the caller.
     */
    fun setDigitalZoomFactor(popFactor: Float, digitalZoomFactor: Int, resultCallback: ResultCallback?) {
        getCamera()?.setDigitalZoomFactor(popFactor) { error ->
            resultCallback?.onResult(DjiErrorConverter.toRainbowError(error), true, digitalZoomFactor)
        }
    }

    /**
     * Only levels 1, 2 and 4 do anything: they send factors 1.5, 2.0 and 1.0 and echo codes 2, 4
     * and 1. Any other level calls no SDK method and no callback.
     */
    fun setZoomLevel(zoomLevel: Int, resultCallback: ResultCallback?) {
        when (zoomLevel) {
            1 -> setDigitalZoomFactor(1.5f, 2, resultCallback)
            2 -> setDigitalZoomFactor(2.0f, 4, resultCallback)
            4 -> setDigitalZoomFactor(1.0f, 1, resultCallback)
        }
    }

    /**
     * Always reports 1.0 at once without asking the camera.
     */
    fun getDigitalZoomLevel(
        valueCallback: ResultCallback4<Double>?
    ) {
        valueCallback?.onSuccess(1.0)
    }

    /**
     * With no camera the callback is never called.
     */
    fun startRecordVideo(callback: ResultCallback3?) {
        getCamera()?.startRecordVideo { error -> callback?.onResult(DjiErrorConverter.toRainbowError(error)) }
    }

    /**
     * With no camera the callback is never called.
     */
    fun stopRecordVideo(callback: ResultCallback3?) {
        getCamera()?.stopRecordVideo { error -> callback?.onResult(DjiErrorConverter.toRainbowError(error)) }
    }

    /**
     * Automatic shutter speed is shown as " AUTO " with padding spaces, and other speeds as their
     * enum name. ISO passes through as a number, and the other fields become enum names.
     */
    fun setExposureCallback(valueReceiver: ValueReceiver<ExposureSettings2>?) {
        getCamera()?.setExposureSettingsCallback { exposureSettings ->
            val shutterSpeedStr = if (exposureSettings.shutterSpeed == SettingsDefinitions.ShutterSpeed.AUTO) {
                " AUTO "
            } else {
                exposureSettings.shutterSpeed.toString()
            }
            valueReceiver?.accept(
                ExposureSettings2(
                    aperture = exposureSettings.aperture.toString(),
                    shutterSpeed = shutterSpeedStr,
                    iso = exposureSettings.iso,
                    exposureCompensation = exposureSettings.exposureCompensation.toString()
                )
            )
        }
    }

    /**
     * Each storage-state update starts an asynchronous location lookup and builds StorageInfo from
     * the cached SD flag and capture counts; the state object itself is not read. Each call also
     * adds two more count listeners.
     */
    fun registerStorageListeners(storageInfoReceiver: ValueReceiver<StorageInfo>?) {
        getCamera()?.setStorageStateCallBack { state ->
            getStorageLocation(object : ResultCallback4<RainbowStorageLocation?> {
                override fun onSuccess(location: RainbowStorageLocation?) {
                    location?.let {
                        storageInfoReceiver?.accept(
                            if (it == RainbowStorageLocation.SDCARD) {
                                StorageInfo(
                                    it,
                                    isSdCardInserted(),
                                    getSdCardCaptureCount().toInt()
                                )
                            } else {
                                StorageInfo(
                                    RainbowStorageLocation.INTERNAL_STORAGE,
                                    isSdCardInserted(),
                                    getInnerStorageCaptureCount().toInt()
                                )
                            }
                        )
                    }
                }

                // Errors and a null location produce no StorageInfo at all.
                override fun onError(error: ErrorInfo?) {}
            })
        }
        // These listeners only refresh the cached counts that the next storage-state update reads;
        // they are added even when there is no camera.
        getKeyManager()?.addListener(
            CameraKey.create(CameraKey.SDCARD_AVAILABLE_CAPTURE_COUNT)
        ) { _, newValue ->
            newValue?.let {
                // A non-Long value is ignored and the previous count is kept.
                if (it is Long) {
                    sdCardCaptureCount = it
                }
            }
        }
        getKeyManager()?.addListener(
            CameraKey.create(CameraKey.INNERSTORAGE_AVAILABLE_CAPTURE_COUNT)
        ) { _, newValue ->
            newValue?.let {
                if (it is Long) {
                    innerStorageCaptureCount = it
                }
            }
        }
    }

    fun setCustomDirectoryName(name: String, callback: ResultCallback3?) {
        // With no camera the callback is never called.
        getCamera()?.setCustomExpandDirectoryName(name) { error ->
            callback?.onResult(DjiErrorConverter.toRainbowError(error))
        }
    }

    // Step 0 switches to JPEG for short intervals, step 1 applies the interval settings.
    fun runPhotoIntervalSequence(photoCount: Int, photoIntervalInSeconds: Int, resultCallback: ResultCallback3?) {
        // concatMap subscribes to step 1 only after step 0 completes, and an error in either step
        // ends the chain. With an interval of 3 seconds the format becomes JPEG and then the
        // settings are applied; with 10 seconds step 0 completes at once. Neither step emits
        // items, so only completion or error reaches IntervalObserver.
        Observable.fromArray(0, 1).concatMap { i ->
            Observable.create<Int> { emitter ->
                when (i) {
                    0 -> {
                        // The limit includes 5, so a 5-second interval still switches to JPEG.
                        if (photoIntervalInSeconds <= 5 && !isCameraNull()) {
                            setPhotoFileFormat(
                                RainbowPhotoFileFormat.JPEG,
                                EmitterCallback(emitter)
                            )
                        } else {
                            emitter.onComplete()
                        }
                    }
                    1 -> {
                        // With no camera the step fails with the null-camera description, and the
                        // ?. skips the SDK call.
                        getCameraChecked {
                            emitter.onError(Throwable(it.description))
                        }?.setPhotoTimeIntervalSettings(
                            SettingsDefinitions.PhotoTimeIntervalSettings(photoCount, photoIntervalInSeconds)
                        ) { error ->
                            if (error == null) {
                                emitter.onComplete()
                            } else {
                                emitter.onError(Throwable(error.description))
                            }
                        }
                    }
                }
            }
        }.subscribe(IntervalObserver(resultCallback))
    }

    /**
     * Completes whatever errorInfo holds, so a failed format change does not stop step 1.
     */
    private class EmitterCallback(private val emitter: ObservableEmitter<Int>) : ResultCallback3 {
        override fun onResult(errorInfo: ErrorInfo?) {
            emitter.onComplete()
        }
    }

    /**
     * Turns the end of the sequence into one ResultCallback3 call: null on completion, an ErrorInfo
     * on error.
     */
    private class IntervalObserver(private val callback: ResultCallback3?) : Observer<Int> {
        override fun onSubscribe(d: Disposable) {}

        private fun onIntValue(i: Int) {}

        override fun onError(e: Throwable) {
            // A throwable without a message becomes an empty description.
            callback?.onResult(ErrorInfo("1088", e.message ?: ""))
        }

        override fun onComplete() {
            callback?.onResult(null)
        }

        /**
         * Never reached by runPhotoIntervalSequence, since its steps only complete or fail.
         */
        override fun onNext(o: Int) {
            onIntValue(o)
        }
    }

    /**
     * Returns the cached value, which starts at 1000 and is updated only by the listener in
     * registerStorageListeners.
     */
    fun getSdCardCaptureCount(): Long = sdCardCaptureCount

    fun getInnerStorageCaptureCount(): Long = innerStorageCaptureCount

    /**
     * Modes other than the three handled keep the SHOOT_PHOTO default with no shoot-photo mode, so
     * PHOTO_BURST, for example, only sets SHOOT_PHOTO.
     */
    private fun setCameraModeInternal(mode: RainbowCameraMode, callback: ResultCallback3?) {
        val camera = getCameraChecked { error -> callback?.onResult(error) } ?: return
        var sdkMode = SettingsDefinitions.CameraMode.SHOOT_PHOTO
        var shootPhotoMode: SettingsDefinitions.ShootPhotoMode? = null
        when (mode) {
            RainbowCameraMode.PHOTO_NORMAL -> {
                sdkMode = SettingsDefinitions.CameraMode.SHOOT_PHOTO
                shootPhotoMode = SettingsDefinitions.ShootPhotoMode.SINGLE
            }
            RainbowCameraMode.PHOTO_INTERVAL -> {
                sdkMode = SettingsDefinitions.CameraMode.SHOOT_PHOTO
                shootPhotoMode = SettingsDefinitions.ShootPhotoMode.INTERVAL
            }
            RainbowCameraMode.VIDEO_NORMAL -> {
                sdkMode = SettingsDefinitions.CameraMode.RECORD_VIDEO
            }
            else -> {}
        }
        // Setting the shoot-photo mode waits for setMode to finish, so the two calls never
        // overlap.
        camera.setMode(sdkMode) { error ->
            if (shootPhotoMode != null) {
                // The shoot photo mode is applied even if setting the camera mode failed; both errors are reported.
                val modeError = DjiErrorConverter.toRainbowError(error)
                camera.setShootPhotoMode(shootPhotoMode) { photoModeError ->
                    if (modeError == null) {
                        // When the mode change succeeded, only the shoot-photo result is reported.
                        callback?.onResult(DjiErrorConverter.toRainbowError(photoModeError))
                    } else {
                        // Both errors go to DjiErrorConverter.appendDjiError, so one callback
                        // carries both failures.
                        callback?.onResult(DjiErrorConverter.appendDjiError(modeError, photoModeError))
                    }
                }
            } else {
                // The video path has only one call, so its converted error is the whole result.
                callback?.onResult(DjiErrorConverter.toRainbowError(error))
            }
        }
    }

    /**
     * Uses the same toString form as the single-value getter, so toResolutionAndFrameRate can map
     * the strings back.
     */
    private fun toResolutionInfo(rate: ResolutionAndFrameRate): VideoQuality {
        return VideoQuality(
            rate.resolution.toString(),
            rate.frameRate.toString(),
            rate.fov.toString()
        )
    }

    /**
     * Each field is found by comparing enum names with the stored strings across all values. The
     * last match wins and no match leaves UNKNOWN; for example an empty resolution string stays
     * UNKNOWN.
     */
    private fun toResolutionAndFrameRate(videoQuality: VideoQuality): ResolutionAndFrameRate {
        var resolution = SettingsDefinitions.VideoResolution.UNKNOWN
        var videoFrameRate = SettingsDefinitions.VideoFrameRate.UNKNOWN
        var videoFov = SettingsDefinitions.VideoFov.UNKNOWN
        for (sdkResolution in SettingsDefinitions.VideoResolution.values()) {
            if (sdkResolution.toString() == videoQuality.resolution) {
                resolution = sdkResolution
            }
        }
        for (sdkFrameRate in SettingsDefinitions.VideoFrameRate.values()) {
            if (sdkFrameRate.toString() == videoQuality.frameRate) {
                videoFrameRate = sdkFrameRate
            }
        }
        for (sdkFov in SettingsDefinitions.VideoFov.values()) {
            if (sdkFov.toString() == videoQuality.fov) {
                videoFov = sdkFov
            }
        }
        return ResolutionAndFrameRate(resolution, videoFrameRate, videoFov)
    }

    /**
     * Uses DJISDKManager.getInstance() directly, while other lookups go through
     * FeatureFlags.getSdkManager().
     */
    private fun getKeyManager(): KeyManager? = DJISDKManager.getInstance()?.keyManager

    /**
     * Cached value written by checkSdCardInserted; false until that has run.
     */
    private fun isSdCardInserted(): Boolean = sdCardInserted

    // Zoom factor codes: 2/4/8 for the requested level, 21/41/81 when the focal length hits the maximum.
    private class OpticalZoomCallback(
        private val zoomLevel: Int,
        private val resultCallback: ResultCallback?
    ) : CommonCallbacks.CompletionCallbackWith<SettingsDefinitions.OpticalZoomSpec> {
        /**
         * Multiplies the minimum focal length by 2, 4 or 8 for levels 1, 2 and 4. With a minimum
         * of 24 and a maximum of 72, level 1 sends 48 with code 2, level 2 computes 96 and sends
         * 72 with code 41, and level 4 computes 192 and sends 72 with code 81. Any other level
         * sends the minimum with code 1.
         */
        override fun onSuccess(spec: SettingsDefinitions.OpticalZoomSpec?) {
            spec?.focalLengthStep
            val maxFocalLength = spec?.maxFocalLength?.toInt()
            val minFocalLength = spec?.minFocalLength?.toInt()

            // A missing limit or equal limits means there is no zoom range, so nothing is set and
            // false comes back with the requested level.
            if (maxFocalLength != null &&
                minFocalLength != null &&
                maxFocalLength != minFocalLength
            ) {
                when (zoomLevel) {
                    1 -> setOpticalZoomFocal(
                        minFocalLength * 2,
                        maxFocalLength,
                        if (minFocalLength * 2 >= maxFocalLength) {
                            20 + 1
                        } else {
                            2 + 0
                        },
                        resultCallback
                    )
                    2 -> {
                        val digitalZoomFactor = if (minFocalLength * 4 >= maxFocalLength) {
                            40 + 1
                        } else {
                            4 + 0
                        }
                        setOpticalZoomFocal(minFocalLength * 4, maxFocalLength, digitalZoomFactor, resultCallback)
                    }
                    4 -> setOpticalZoomFocal(
                        minFocalLength * 8,
                        maxFocalLength,
                        if (minFocalLength * 8 >= maxFocalLength) {
                            80 + 1
                        } else {
                            8 + 0
                        },
                        resultCallback
                    )
                    else -> setOpticalZoomFocal(minFocalLength, maxFocalLength, 1 + 0, resultCallback)
                }
            } else {
                // No error is reported here; false alone tells the caller no zoom was applied.
                resultCallback?.onResult(null, false, zoomLevel)
            }
        }

        /**
         * Failure echoes the requested level, not a code, together with false.
         */
        override fun onFailure(error: DJIError?) {
            resultCallback?.onResult(DjiErrorConverter.toRainbowError(error), false, zoomLevel)
        }
    }

    /**
     * Same level scheme as OpticalZoomCallback, using the hybrid focal limits without conversion.
     */
    private class HybridZoomCallback(
        private val zoomLevel: Int,
        private val resultCallback: ResultCallback?
    ) : CommonCallbacks.CompletionCallbackWith<SettingsDefinitions.HybridZoomSpec> {
        /**
         * With a minimum of 24 and a maximum of 240, level 4 computes 192, which stays under 240,
         * so 192 is sent with code 8.
         */
        override fun onSuccess(spec: SettingsDefinitions.HybridZoomSpec?) {
            spec?.focalLengthStep
            val maxFocalLength = spec?.maxHybridFocalLength
            val minFocalLength = spec?.minHybridFocalLength

            if (maxFocalLength != null &&
                minFocalLength != null &&
                maxFocalLength != minFocalLength
            ) {
                when (zoomLevel) {
                    1 -> setHybridZoomFocal(
                        minFocalLength * 2,
                        maxFocalLength,
                        if (minFocalLength * 2 >= maxFocalLength) {
                            20 + 1
                        } else {
                            2 + 0
                        },
                        resultCallback
                    )
                    2 -> setHybridZoomFocal(
                        minFocalLength * 4,
                        maxFocalLength,
                        if (minFocalLength * 4 >= maxFocalLength) {
                            40 + 1
                        } else {
                            4 + 0
                        },
                        resultCallback
                    )
                    4 -> setHybridZoomFocal(
                        minFocalLength * 8,
                        maxFocalLength,
                        if (minFocalLength * 8 >= maxFocalLength) {
                            80 + 1
                        } else {
                            8 + 0
                        },
                        resultCallback
                    )
                    else -> setHybridZoomFocal(minFocalLength, maxFocalLength, 1 + 0, resultCallback)
                }
            } else {
                // As on the optical path, false with no error means no zoom was applied.
                resultCallback?.onResult(null, false, zoomLevel)
            }
        }

        /**
         * Failure echoes the requested level with false, as on the optical path.
         */
        override fun onFailure(error: DJIError?) {
            resultCallback?.onResult(DjiErrorConverter.toRainbowError(error), false, zoomLevel)
        }
    }
}
