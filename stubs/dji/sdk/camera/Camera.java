// Stand-in for the DJI Mobile SDK 4 class dji.sdk.camera.Camera: a camera that keeps its mode and settings, shoots and records.
package dji.sdk.camera;

import android.graphics.Bitmap;
import android.os.SystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.EnumSet;

import dji.common.camera.ExposureSettings;
import dji.common.camera.ResolutionAndFrameRate;
import dji.common.camera.SettingsDefinitions;
import dji.common.camera.SettingsDefinitions.CameraMode;
import dji.common.camera.SettingsDefinitions.FlatCameraMode;
import dji.common.camera.SettingsDefinitions.ShootPhotoMode;
import dji.common.camera.SettingsDefinitions.StorageLocation;
import dji.common.camera.StorageState;
import dji.common.camera.SystemState;
import dji.common.camera.WhiteBalance;
import dji.common.error.DJIError;
import dji.common.product.Model;
import dji.common.util.CallbackUtils;
import dji.common.util.CommonCallbacks;
import dji.keysdk.CameraKey;
import dji.keysdk.KeyManager;
import dji.sdk.base.BaseComponent;
import dji.sdk.base.BaseProduct;
import dji.sdk.media.MediaManager;

/**
 * Settings (system properties): {@code rainbow.aircraft.sdcard} (an SD card is inserted, default true),
 * {@code rainbow.aircraft.sdcard.mb} (its free space, default 16000). Photos are written as JPEG files into
 * the media folder ({@code rainbow.aircraft.media.dir}) when that is set.
 */
public abstract class Camera extends BaseComponent {
    private static final int MB_PER_PHOTO = 8;
    private static final EnumSet<Model> FLAT_MODE = EnumSet.of(Model.MAVIC_AIR_2, Model.DJI_AIR_2S, Model.DJI_MINI_2,
            Model.DJI_MINI_SE, Model.MATRICE_300_RTK, Model.MATRICE_350_RTK);
    private static final EnumSet<Model> INTERNAL_STORAGE = EnumSet.of(Model.MAVIC_2_PRO, Model.MAVIC_2_ZOOM, Model.MAVIC_2,
            Model.MAVIC_2_ENTERPRISE, Model.MAVIC_2_ENTERPRISE_DUAL, Model.MAVIC_2_ENTERPRISE_ADVANCED, Model.MAVIC_AIR,
            Model.MAVIC_AIR_2, Model.DJI_AIR_2S);
    private static final EnumSet<Model> OPTICAL_ZOOM = EnumSet.of(Model.MAVIC_2_ZOOM, Model.MATRICE_300_RTK, Model.MATRICE_350_RTK);
    private static final EnumSet<Model> HYBRID_ZOOM = EnumSet.of(Model.MAVIC_2_ENTERPRISE, Model.MAVIC_2_ENTERPRISE_DUAL,
            Model.MAVIC_2_ENTERPRISE_ADVANCED);

    private final Model model;
    private final Capabilities capabilities = new Capabilities();
    private final MediaManager mediaManager;
    private CameraMode mode = CameraMode.SHOOT_PHOTO;
    private FlatCameraMode flatMode = FlatCameraMode.PHOTO_SINGLE;
    private ShootPhotoMode shootPhotoMode = ShootPhotoMode.SINGLE;
    private StorageLocation storageLocation;
    private ResolutionAndFrameRate resolutionAndFrameRate = new ResolutionAndFrameRate(
            SettingsDefinitions.VideoResolution.RESOLUTION_3840x2160, SettingsDefinitions.VideoFrameRate.FRAME_RATE_30_FPS);
    private SettingsDefinitions.PhotoFileFormat photoFileFormat = SettingsDefinitions.PhotoFileFormat.JPEG;
    private SettingsDefinitions.VideoFileFormat videoFileFormat = SettingsDefinitions.VideoFileFormat.MP4;
    private SettingsDefinitions.PhotoAspectRatio photoAspectRatio = SettingsDefinitions.PhotoAspectRatio.RATIO_4_3;
    private SettingsDefinitions.PhotoTimeIntervalSettings intervalSettings = new SettingsDefinitions.PhotoTimeIntervalSettings(0, 2);
    private SettingsDefinitions.FocusMode focusMode = SettingsDefinitions.FocusMode.AUTO;
    private WhiteBalance whiteBalance = new WhiteBalance(SettingsDefinitions.WhiteBalancePreset.AUTO);
    private final ExposureSettings exposure = new ExposureSettings(SettingsDefinitions.Aperture.F_2_DOT_8,
            SettingsDefinitions.ShutterSpeed.SHUTTER_SPEED_1_100, 100, SettingsDefinitions.ExposureCompensation.N_0_0);
    private final boolean sdCardInserted;
    private int sdCardRemainingMB;
    private int internalRemainingMB = 8000;
    private boolean recording;
    private boolean shootingInterval;
    private long recordStart;
    private int opticalFocalLength = 240;
    private int hybridFocalLength = 240;
    private float digitalZoomFactor = 1f;
    private String customDirectoryName;
    private int photoNumber;
    private SystemState.Callback systemStateCallback;
    private StorageState.Callback storageStateCallback;

    public Camera(BaseProduct product) {
        super(product, 0);
        model = product.getModel();
        sdCardInserted = Boolean.parseBoolean(System.getProperty("rainbow.aircraft.sdcard", "true"));
        sdCardRemainingMB = Integer.getInteger("rainbow.aircraft.sdcard.mb", 16000);
        storageLocation = sdCardInserted || !isInternalStorageSupported() ? StorageLocation.SDCARD : StorageLocation.INTERNAL_STORAGE;
        mediaManager = new MediaManager(this);
        publishKeys();
    }

    private void publishKeys() {
        KeyManager keys = KeyManager.getInstance();
        keys.setValue(CameraKey.create(CameraKey.MODE), mode, null);
        keys.setValue(CameraKey.create(CameraKey.SDCARD_IS_INSERTED), sdCardInserted, null);
        keys.setValue(CameraKey.create(CameraKey.CAMERA_STORAGE_LOCATION), storageLocation, null);
        keys.setValue(CameraKey.create(CameraKey.SDCARD_REMAINING_SPACE_IN_MB), sdCardInserted ? sdCardRemainingMB : 0, null);
        keys.setValue(CameraKey.create(CameraKey.INNERSTORAGE_REMAINING_SPACE_IN_MB), isInternalStorageSupported() ? internalRemainingMB : 0, null);
        keys.setValue(CameraKey.create(CameraKey.SDCARD_AVAILABLE_CAPTURE_COUNT), (long) (sdCardInserted ? sdCardRemainingMB / MB_PER_PHOTO : 0), null);
        keys.setValue(CameraKey.create(CameraKey.INNERSTORAGE_AVAILABLE_CAPTURE_COUNT),
                (long) (isInternalStorageSupported() ? internalRemainingMB / MB_PER_PHOTO : 0), null);
        keys.setValue(CameraKey.create(CameraKey.RESOLUTION_FRAME_RATE), resolutionAndFrameRate, null);
    }

    private void notifyState() {
        publishKeys();
        SystemState.Callback cb = systemStateCallback;
        if (cb != null) {
            int seconds = recording ? (int) ((SystemClock.uptimeMillis() - recordStart) / 1000) : 0;
            SystemState s = new SystemState(mode, flatMode, recording, false, shootingInterval, seconds);
            CallbackUtils.runOnMain(() -> cb.onUpdate(s));
        }
        StorageState.Callback scb = storageStateCallback;
        if (scb != null) {
            StorageState s = storageState();
            CallbackUtils.runOnMain(() -> scb.onUpdate(s));
        }
    }

    private StorageState storageState() {
        boolean sd = storageLocation == StorageLocation.SDCARD;
        int mb = sd ? (sdCardInserted ? sdCardRemainingMB : 0) : internalRemainingMB;
        return new StorageState(storageLocation, sd ? sdCardInserted : true, mb, mb / MB_PER_PHOTO);
    }

    private boolean inPhotoMode() {
        return isFlatCameraModeSupported() ? flatMode.name().startsWith("PHOTO_") : mode == CameraMode.SHOOT_PHOTO;
    }

    private boolean inVideoMode() {
        return isFlatCameraModeSupported() ? flatMode.name().startsWith("VIDEO_") || flatMode == FlatCameraMode.SLOW_MOTION
                : mode == CameraMode.RECORD_VIDEO;
    }

    public Capabilities getCapabilities() {
        return capabilities;
    }

    public MediaManager getMediaManager() {
        return mediaManager;
    }

    public boolean isFlatCameraModeSupported() {
        return FLAT_MODE.contains(model);
    }

    public boolean isInternalStorageSupported() {
        return INTERNAL_STORAGE.contains(model);
    }

    public boolean isMediaDownloadModeSupported() {
        return true;
    }

    public boolean isOpticalZoomSupported() {
        return OPTICAL_ZOOM.contains(model);
    }

    public boolean isHybridZoomSupported() {
        return HYBRID_ZOOM.contains(model);
    }

    public boolean isDigitalZoomSupported() {
        return !OPTICAL_ZOOM.contains(model);
    }

    public void setSystemStateCallback(SystemState.Callback callback) {
        systemStateCallback = callback;
        notifyState();
    }

    public void setExposureSettingsCallback(ExposureSettings.Callback callback) {
        if (callback != null) CallbackUtils.runOnMain(() -> callback.onUpdate(exposure));
    }

    public void setStorageStateCallBack(StorageState.Callback callback) {
        storageStateCallback = callback;
        notifyState();
    }

    public void setMode(CameraMode mode, CommonCallbacks.CompletionCallback callback) {
        if (mode == null || mode == CameraMode.UNKNOWN || recording) {
            CallbackUtils.onResult(callback, recording ? DJIError.COMMON_SYSTEM_BUSY : DJIError.COMMON_PARAM_INVALID);
            return;
        }
        this.mode = mode;
        CallbackUtils.onResult(callback, null);
        notifyState();
    }

    public void getMode(CommonCallbacks.CompletionCallbackWith<CameraMode> callback) {
        CallbackUtils.onSuccess(callback, mode);
    }

    public void setFlatMode(FlatCameraMode flatMode, CommonCallbacks.CompletionCallback callback) {
        if (!isFlatCameraModeSupported()) {
            CallbackUtils.onResult(callback, DJIError.COMMON_UNSUPPORTED);
            return;
        }
        if (flatMode == null || flatMode == FlatCameraMode.UNKNOWN || recording) {
            CallbackUtils.onResult(callback, recording ? DJIError.COMMON_SYSTEM_BUSY : DJIError.COMMON_PARAM_INVALID);
            return;
        }
        this.flatMode = flatMode;
        mode = flatMode.name().startsWith("PHOTO_") ? CameraMode.SHOOT_PHOTO : CameraMode.RECORD_VIDEO;
        CallbackUtils.onResult(callback, null);
        notifyState();
    }

    public void getFlatMode(CommonCallbacks.CompletionCallbackWith<FlatCameraMode> callback) {
        if (!isFlatCameraModeSupported()) CallbackUtils.onFailure(callback, DJIError.COMMON_UNSUPPORTED);
        else CallbackUtils.onSuccess(callback, flatMode);
    }

    public void enterPlayback(CommonCallbacks.CompletionCallback callback) {
        mode = CameraMode.PLAYBACK;
        CallbackUtils.onResult(callback, null);
        notifyState();
    }

    public void exitPlayback(CommonCallbacks.CompletionCallback callback) {
        mode = flatMode.name().startsWith("PHOTO_") ? CameraMode.SHOOT_PHOTO : CameraMode.RECORD_VIDEO;
        CallbackUtils.onResult(callback, null);
        notifyState();
    }

    public void setShootPhotoMode(ShootPhotoMode shootPhotoMode, CommonCallbacks.CompletionCallback callback) {
        if (shootPhotoMode == null || shootPhotoMode == ShootPhotoMode.UNKNOWN) {
            CallbackUtils.onResult(callback, DJIError.COMMON_PARAM_INVALID);
            return;
        }
        this.shootPhotoMode = shootPhotoMode;
        CallbackUtils.onResult(callback, null);
    }

    public void setStorageLocation(StorageLocation location, CommonCallbacks.CompletionCallback callback) {
        if (location == StorageLocation.INTERNAL_STORAGE && !isInternalStorageSupported() || location == null
                || location == StorageLocation.UNKNOWN) {
            CallbackUtils.onResult(callback, DJIError.COMMON_UNSUPPORTED);
            return;
        }
        storageLocation = location;
        CallbackUtils.onResult(callback, null);
        notifyState();
    }

    public void getStorageLocation(CommonCallbacks.CompletionCallbackWith<StorageLocation> callback) {
        CallbackUtils.onSuccess(callback, storageLocation);
    }

    public void setVideoResolutionAndFrameRate(ResolutionAndFrameRate value, CommonCallbacks.CompletionCallback callback) {
        boolean offered = false;
        for (ResolutionAndFrameRate r : capabilities.videoResolutionAndFrameRateRange()) {
            if (value != null && r.compareTo(value) == 0) offered = true;
        }
        if (!offered) {
            CallbackUtils.onResult(callback, DJIError.COMMON_PARAM_INVALID);
            return;
        }
        resolutionAndFrameRate = value;
        CallbackUtils.onResult(callback, null);
        notifyState();
    }

    public void getVideoResolutionAndFrameRate(CommonCallbacks.CompletionCallbackWith<ResolutionAndFrameRate> callback) {
        CallbackUtils.onSuccess(callback, resolutionAndFrameRate);
    }

    public void setPhotoFileFormat(SettingsDefinitions.PhotoFileFormat format, CommonCallbacks.CompletionCallback callback) {
        photoFileFormat = format;
        CallbackUtils.onResult(callback, null);
    }

    public void setVideoFileFormat(SettingsDefinitions.VideoFileFormat format, CommonCallbacks.CompletionCallback callback) {
        videoFileFormat = format;
        CallbackUtils.onResult(callback, null);
    }

    public void setPhotoAspectRatio(SettingsDefinitions.PhotoAspectRatio ratio, CommonCallbacks.CompletionCallback callback) {
        photoAspectRatio = ratio;
        CallbackUtils.onResult(callback, null);
    }

    public void getPhotoAspectRatio(CommonCallbacks.CompletionCallbackWith<SettingsDefinitions.PhotoAspectRatio> callback) {
        CallbackUtils.onSuccess(callback, photoAspectRatio);
    }

    public void setPhotoTimeIntervalSettings(SettingsDefinitions.PhotoTimeIntervalSettings settings, CommonCallbacks.CompletionCallback callback) {
        if (settings == null || settings.getTimeIntervalInSeconds() < 1 || settings.getCaptureCount() < 0 || settings.getCaptureCount() > 255) {
            CallbackUtils.onResult(callback, DJIError.COMMON_PARAM_INVALID);
            return;
        }
        intervalSettings = settings;
        CallbackUtils.onResult(callback, null);
    }

    public void getPhotoTimeIntervalSettings(CommonCallbacks.CompletionCallbackWith<SettingsDefinitions.PhotoTimeIntervalSettings> callback) {
        CallbackUtils.onSuccess(callback, intervalSettings);
    }

    public void setWhiteBalance(WhiteBalance whiteBalance, CommonCallbacks.CompletionCallback callback) {
        this.whiteBalance = whiteBalance;
        CallbackUtils.onResult(callback, null);
    }

    public void setFocusMode(SettingsDefinitions.FocusMode focusMode, CommonCallbacks.CompletionCallback callback) {
        if (focusMode == null || focusMode == SettingsDefinitions.FocusMode.UNKNOWN) {
            CallbackUtils.onResult(callback, DJIError.COMMON_PARAM_INVALID);
            return;
        }
        this.focusMode = focusMode;
        CallbackUtils.onResult(callback, null);
    }

    /** Takes a photo: one JPEG in the media folder and one capture less; interval mode keeps shooting until stopped. */
    public void startShootPhoto(CommonCallbacks.CompletionCallback callback) {
        StorageState storage = storageState();
        if (!inPhotoMode() || recording || !storage.isInserted() || storage.isFull()) {
            CallbackUtils.onResult(callback, !inPhotoMode() || recording ? DJIError.COMMON_EXECUTION_FAILED : DJIError.COMMON_UNSUPPORTED);
            return;
        }
        boolean interval = isFlatCameraModeSupported() ? flatMode == FlatCameraMode.PHOTO_INTERVAL : shootPhotoMode == ShootPhotoMode.INTERVAL;
        storePhoto();
        shootingInterval = interval;
        CallbackUtils.onResult(callback, null);
        notifyState();
    }

    public void stopShootPhoto(CommonCallbacks.CompletionCallback callback) {
        if (!shootingInterval) {
            CallbackUtils.onResult(callback, DJIError.COMMON_EXECUTION_FAILED);
            return;
        }
        shootingInterval = false;
        CallbackUtils.onResult(callback, null);
        notifyState();
    }

    public void startRecordVideo(CommonCallbacks.CompletionCallback callback) {
        if (!inVideoMode() || recording || !storageState().isInserted()) {
            CallbackUtils.onResult(callback, DJIError.COMMON_EXECUTION_FAILED);
            return;
        }
        recording = true;
        recordStart = SystemClock.uptimeMillis();
        CallbackUtils.onResult(callback, null);
        notifyState();
        new android.os.Handler(android.os.Looper.getMainLooper()).postDelayed(recordTick, 1000);
    }

    /** While recording, the camera reports its state (the recording time) every second. */
    private final Runnable recordTick = new Runnable() {
        @Override
        public void run() {
            if (recording) {
                notifyState();
                new android.os.Handler(android.os.Looper.getMainLooper()).postDelayed(this, 1000);
            }
        }
    };

    public void stopRecordVideo(CommonCallbacks.CompletionCallback callback) {
        if (!recording) {
            CallbackUtils.onResult(callback, DJIError.COMMON_EXECUTION_FAILED);
            return;
        }
        recording = false;
        CallbackUtils.onResult(callback, null);
        notifyState();
    }

    private void storePhoto() {
        if (storageLocation == StorageLocation.SDCARD) sdCardRemainingMB -= MB_PER_PHOTO;
        else internalRemainingMB -= MB_PER_PHOTO;
        File dir = MediaManager.mediaFolder();
        if (dir == null || !(dir.isDirectory() || dir.mkdirs())) return;
        File file;
        do {
            file = new File(dir, String.format(java.util.Locale.ROOT, "DJI_%04d.JPG", ++photoNumber));
        } while (file.exists());
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } catch (IOException ignored) {
        }
        file.setLastModified(System.currentTimeMillis()); // shot at the aircraft's (the app's) clock time
    }

    public void getOpticalZoomSpec(CommonCallbacks.CompletionCallbackWith<SettingsDefinitions.OpticalZoomSpec> callback) {
        if (!isOpticalZoomSupported()) CallbackUtils.onFailure(callback, DJIError.COMMON_UNSUPPORTED);
        else CallbackUtils.onSuccess(callback, new SettingsDefinitions.OpticalZoomSpec(480, 240, 10));
    }

    public void setOpticalZoomFocalLength(int focalLength, CommonCallbacks.CompletionCallback callback) {
        if (!isOpticalZoomSupported() || focalLength < 240 || focalLength > 480) {
            CallbackUtils.onResult(callback, isOpticalZoomSupported() ? DJIError.COMMON_PARAM_INVALID : DJIError.COMMON_UNSUPPORTED);
            return;
        }
        opticalFocalLength = focalLength;
        CallbackUtils.onResult(callback, null);
    }

    public void getHybridZoomSpec(CommonCallbacks.CompletionCallbackWith<SettingsDefinitions.HybridZoomSpec> callback) {
        if (!isHybridZoomSupported()) CallbackUtils.onFailure(callback, DJIError.COMMON_UNSUPPORTED);
        else CallbackUtils.onSuccess(callback, new SettingsDefinitions.HybridZoomSpec(1920, 240, 480, 10));
    }

    public void setHybridZoomFocalLength(int focalLength, CommonCallbacks.CompletionCallback callback) {
        if (!isHybridZoomSupported() || focalLength < 240 || focalLength > 1920) {
            CallbackUtils.onResult(callback, isHybridZoomSupported() ? DJIError.COMMON_PARAM_INVALID : DJIError.COMMON_UNSUPPORTED);
            return;
        }
        hybridFocalLength = focalLength;
        CallbackUtils.onResult(callback, null);
    }

    public void setDigitalZoomFactor(float factor, CommonCallbacks.CompletionCallback callback) {
        if (!isDigitalZoomSupported() || factor < 1f || factor > 4f) {
            CallbackUtils.onResult(callback, isDigitalZoomSupported() ? DJIError.COMMON_PARAM_INVALID : DJIError.COMMON_UNSUPPORTED);
            return;
        }
        digitalZoomFactor = factor;
        CallbackUtils.onResult(callback, null);
    }

    public void getDigitalZoomFactor(CommonCallbacks.CompletionCallbackWith<Float> callback) {
        CallbackUtils.onSuccess(callback, digitalZoomFactor);
    }

    public void setCustomExpandDirectoryName(String name, CommonCallbacks.CompletionCallback callback) {
        customDirectoryName = name;
        CallbackUtils.onResult(callback, null);
    }

    public void getCustomExpandDirectoryName(CommonCallbacks.CompletionCallbackWith<String> callback) {
        CallbackUtils.onSuccess(callback, customDirectoryName);
    }
}
