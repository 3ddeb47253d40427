/*
 * Shows a drone's live video in a head-mounted stereo view and turns head motion into gimbal or
 * aircraft yaw commands. On the GL thread, onSurfaceCreated builds an external texture and its
 * SurfaceTexture. startPreview then feeds that texture from the phone camera when useCamera is
 * set, or from VideoFeedManager's decoder otherwise, and onDrawEye draws it once per eye, shifted
 * by videoSpacing. onNewFrame reads the head angles every frame and sends pitch or yaw to the
 * gimbal, or drives VirtualStickManager when heading tracking is on. Telemetry, exposure,
 * recording and battery callbacks format text overlays and post them through the main-thread
 * handler, which onDestroy clears and nulls.
 */
package mobi.selrorex.drone.ui.home;

import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.net.Uri;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.example.base.dataModel.RainbowModel;
import com.example.base.dataModel.RainbowRotationMode;
import com.example.base.dataModel.RainbowWlmLinkQualityLevel;
import com.google.android.gms.maps.model.LatLng;
import com.google.vr.sdk.base.AndroidCompat;
import com.google.vr.sdk.base.Eye;
import com.google.vr.sdk.base.GvrActivity;
import com.google.vr.sdk.base.GvrView;
import com.google.vr.sdk.base.HeadTransform;
import com.google.vr.sdk.base.Viewport;
import com.rainbow.drone.R;

import java.io.IOException;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;

import mobi.selrorex.drone.gles.Drawable2d;
import mobi.selrorex.drone.gles.GlShape;
import mobi.selrorex.drone.gles.Texture2dProgram;
import mobi.selrorex.drone.ui.home.fpv.VrSettingDialog;
import mobi.selrorex.drone.ui.home.fpv.VrSettingDialog.VolumeKeyControlType;
import mobi.selrorex.drone.ui.home.waypoint.VirtualStickManager;

import unnamed.BatteryStatus;
import unnamed.CameraParamsHelper;
import unnamed.CameraController;
import unnamed.Coordinate;
import unnamed.DebugLog;
import unnamed.DiagnosticInfo;
import unnamed.ErrorInfo;
import unnamed.ExposureSettings2;
import unnamed.FlightControllerBridge;
import unnamed.FlightTelemetry;
import unnamed.GimbalHelper;
import unnamed.GimbalStateInfo;
import unnamed.LatLng2;
import unnamed.LatLngAlt;
import unnamed.MapGeoHelper;
import unnamed.NumberFormatter;
import unnamed.ProductManager;
import unnamed.RotateCommand;
import unnamed.SettingsStore;
import unnamed.ShapeRenderer;
import unnamed.SimulatorManager;
import unnamed.StorageInfo;
import unnamed.ConnectionObserver;
import unnamed.UnitConverter;
import unnamed.VideoEvent;
import unnamed.VideoFeedManager;
import unnamed.BatteryHelper;
import unnamed.BatteryState2;
import unnamed.ConnectionMonitor;
import unnamed.VrActivityBinding;

public class VrActivity extends GvrActivity implements GvrView.StereoRenderer, SurfaceTexture.OnFrameAvailableListener, ConnectionObserver {
    /**
     * Chooses the video source for the whole class: true uses the device camera opened in
     * onCreate, false uses the decoded feed from VideoFeedManager. It is static, so every instance
     * shares one value.
     */
    public static boolean useCamera = false;
    public Camera camera;
    public int surfaceWidth;
    public int surfaceHeight;
    public boolean savedBrightnessMode = false;
    /**
     * Created with the activity on the main thread, so posted work runs where views and Toasts may
     * be touched. onDestroy sets it to null, and every poster checks for null so late callbacks do
     * nothing.
     */
    public Handler handler = new Handler();
    public VrActivityBinding binding;
    public SurfaceTexture surfaceTexture;

    public Texture2dProgram texProgram;

    public final GlShape shape = new GlShape(Drawable2d.Prefab.RECTANGLE);
    public final ShapeRenderer renderer = new ShapeRenderer(shape);

    /**
     * Orthographic matrix built in onSurfaceChanged that maps pixel coordinates, origin
     * bottom-left, onto clip space for the textured rectangle.
     */
    public float[] mvpMatrix = new float[16];

    /**
     * Base sizes read back from the layout views in loadSettings; the user offsets infoSpacing and
     * infoSize are added to them when applied.
     */
    public int paddingRight;
    public float topTextSize;
    public float bottomTextSize;
    public float bigTextSize;
    public int videoSpacing;
    public int infoSpacing;
    public int infoSize;
    public boolean flightInfoShow = true;
    public boolean headingTrack = false;
    public boolean controlGimbalPitch = true;
    public boolean controlGimbalYaw = false;
    /**
     * Horizontal centre of the video rectangle computed in updateViewport; onDrawEye offsets each
     * eye's image from it.
     */
    public int viewportCenter;
    public VrSettingDialog settingsDialog;
    public VrSettingDialog.VolumeKeyControlType volumeKeyControlType = VolumeKeyControlType.Null;

    public Coordinate homePoint;
    public float altitude;
    public float distance;
    /**
     * Last yaw for which a stick rotation completed. onNewFrame compares the head yaw with it to
     * decide whether a new rotation is needed.
     */
    public float lastYaw;
    /**
     * Stays 0 until the first battery callback arrives; it is shown in the attitude line.
     */
    public int batteryPercent;

    /**
     * Only acts while a product is connected; it then detaches every VideoFeedManager listener,
     * which stops the incoming stream.
     */
    public static void stopImuStream() {
        if (ProductManager.INSTANCE.isConnected()) {
            VideoFeedManager.INSTANCE.removeAllListeners();
        }
    }

    private void startVideoStream(int width, int height) {
        VideoFeedManager.INSTANCE.initCodec(this, surfaceTexture, width, height);
    }

    /**
     * Installed as the VideoFeedManager receiver in initImu; it hands each received buffer and its
     * valid length straight to the decoder.
     */
    public static void onImuData(byte[] bytes, int len) {
        VideoFeedManager.INSTANCE.sendToDecoder(bytes, len);
    }

    /**
     * Shows both timer views only while recording and writes mm:ss into both, one for each half of
     * the stereo layout. For example, 125 seconds gives min 2 and sec 5, which prints "02:05".
     * Minutes are not capped, so 6000 seconds prints "100:00".
     */
    private void updateTimerText(VideoEvent vse) {
        binding.idleTimerView.setVisibility(vse.isRecording() ? View.VISIBLE : View.GONE);
        binding.recordTimerView.setVisibility(vse.isRecording() ? View.VISIBLE : View.GONE);
        if (vse.isRecording()) {
            int s = vse.getCurrentVideoRecordingTimeInSeconds();
            int sec = s % 60;
            int min = (int) Math.floor(s / 60);
            String text = ((min < 10) ? "0" : "")
                    + min + ":"
                    + ((sec < 10) ? "0" : "")
                    + sec;
            binding.timerText.setText(text);
            binding.timerTextAlt.setText(text);
        }
    }

    /**
     * Camera state callbacks may arrive off the main thread, so the view update is posted to the
     * handler.
     */
    private void postTimerText(VideoEvent vse) {
        if (handler != null) {
            handler.post(() -> updateTimerText(vse));
        }
    }

    private void updateBattery(BatteryStatus bss) {
        batteryPercent = bss.getChargeRemainingInPercent();
    }

    /**
     * Joins the four already-padded pieces with no separator and writes the same text to both
     * eyes' views. postTopText passes them in the order ISO, shutter, mode, exposure.
     */
    private void setTopText(String white, String green, String blue, String orange) {
        binding.topTextPrimary.setText(new StringBuilder().append(white).append(green).append(blue).append(orange).toString());
        binding.topTextSecondary.setText(new StringBuilder().append(white).append(green).append(blue).append(orange).toString());
    }

    /**
     * Formats on the calling thread and only posts the view update. Each formatter wraps its value
     * in spaces, so the joined line stays readable.
     */
    private void postTopText(ExposureSettings2 s) {
        String mode = formatMode(s.getAperture());
        String shutterSpeed = formatShutterSpeed(s.getShutterSpeed());
        String iso = formatNumber(s.getIso());
        String exposure = formatExposure(s.getExposureCompensation());
        if (handler != null) {
            handler.post(() -> setTopText(iso, shutterSpeed, mode, exposure));
        }
    }

    public static void onPitchAck(ErrorInfo error) {

    }

    public static void onYawAck(ErrorInfo error) {

    }

    /**
     * Runs when a stick rotation completes: it records the reached yaw for the 2-degree check in
     * onNewFrame and ends the rotation. If heading tracking was switched off meanwhile, it also
     * stops virtual stick control.
     */
    private void onStickYawSet(float yaw) {
        this.lastYaw = yaw;
        VirtualStickManager.getInstance().cancelTimers();
        if (!headingTrack) {
            stopStick();
        }
    }

    /**
     * Runs on the main thread. On failure it only shows the error text. On success it resets the
     * stick state, seeds it with the latest aircraft values, enables all four axes, and only then
     * starts sending stick commands.
     */
    private void onVirtualStickReady(ErrorInfo error) {
        if (error != null) {
            Toast.makeText(VrActivity.this, error.getDescription(), Toast.LENGTH_LONG).show();
        } else {
            VirtualStickManager.getInstance().stopTasks();
            VirtualStickManager.getInstance().setTargetState(homePoint, altitude, distance);
            VirtualStickManager.getInstance().getRemoteControl().setPitchEnabled(true);
            VirtualStickManager.getInstance().getRemoteControl().setRollEnabled(true);
            VirtualStickManager.getInstance().getRemoteControl().setYawControl(true);
            VirtualStickManager.getInstance().getRemoteControl().setThrottleEnabled(true);
            VirtualStickManager.getInstance().startTrackOnce();
        }
    }

    private void postStickReady(ErrorInfo error) {
        if (handler != null) {
            handler.post(() -> onVirtualStickReady(error));
        }
    }

    public final void releaseCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    private void checkImuConnection() {
        initImu();
    }

    /**
     * Does nothing without a gimbal. Otherwise it clamps the target to the primary controller's
     * limits, parsed from their string form, and sends an absolute-angle rotation. With limits 30
     * and -90, a head pitch of 45 is sent as 30 and -100 as -90.
     */
    public final void rotateGimbalPitch(float pitch, float speed) {
        if (GimbalHelper.INSTANCE.isGimbalAbsent()) {
            return;
        }
        float maxAngle = Float.valueOf(ConnectionMonitor.getInstance().getPrimaryController().getMax().toString());
        float minAngle = Float.valueOf(ConnectionMonitor.getInstance().getPrimaryController().getMin().toString());
        if (pitch > maxAngle) {
            pitch = maxAngle;
        } else if (pitch < minAngle) {
            pitch = minAngle;
        }
        GimbalHelper.INSTANCE.rotate(new RotateCommand.RotateCommandBuilder().setMode(RainbowRotationMode.ABSOLUTE_ANGLE).setDuration(speed).setPitch(pitch).build(), vf -> onPitchAck(vf));
    }

    /**
     * Same clamping as rotateGimbalPitch, but it uses the secondary controller's limits and sets
     * only the yaw of the rotate command.
     */
    public final void rotateGimbalYaw(float yaw, float speed) {
        if (GimbalHelper.INSTANCE.isGimbalAbsent()) {
            return;
        }
        float maxAngle = Float.valueOf(ConnectionMonitor.getInstance().getSecondaryController().getMax().toString());
        float minAngle = Float.valueOf(ConnectionMonitor.getInstance().getSecondaryController().getMin().toString());
        if (yaw > maxAngle) {
            yaw = maxAngle;
        } else if (yaw < minAngle) {
            yaw = minAngle;
        }
        GimbalHelper.INSTANCE.rotate(new RotateCommand.RotateCommandBuilder().setMode(RainbowRotationMode.ABSOLUTE_ANGLE).setDuration(speed).setYaw(yaw).build(), vf -> onYawAck(vf));
    }

    /**
     * The same total gap is applied on the outer side of each eye's info panel: right padding on
     * one view and left padding on the other.
     */
    public final void applyInfoPadding() {
        binding.rightPadView.setPadding(0, 0, paddingRight + infoSpacing, 0);
        binding.leftPadView.setPadding(paddingRight + infoSpacing, 0, 0, 0);
    }

    private void postAttitudeText(GimbalStateInfo info) {
        updateAttitudeText(info);
    }

    /**
     * Must run on the main thread; onGimbalModeChanged posts it there. The battery value shown is
     * whatever updateBattery last stored.
     */
    public final void updateAttitudeText(GimbalStateInfo info) {
        String gText = " G: " + info.getAttitude().getPitch() + " \u00b0 ";
        String bText = " B: " + batteryPercent + " % ";
        binding.attitudeTextPrimary.setText(gText + bText);
        binding.attitudeTextSecondary.setText(gText + bText);
    }

    /**
     * A null telemetry is ignored. The text is built inside the posted task, so the formatters
     * read telemetry at run time. Each formatter returns an empty string when its inputs are NaN,
     * which drops that label.
     */
    public final void postInfoText(FlightTelemetry telemetry) {
        if (telemetry == null) {
            return;
        }
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    String infoText = ""
                            + formatDistance(telemetry)
                            + formatAltitude(telemetry.getAircraftLocation())
                            + formatSpeed(telemetry);
                    binding.bottomInfoPrimary.setText(infoText + "  ");
                    binding.bottomInfoSecondary.setText(infoText + "  ");
                }
            });
        }
    }

    /**
     * Asks for a rotation to the head yaw at speed 30. Completion goes to onStickYawSet, which
     * updates lastYaw.
     */
    public void setStickYaw(float yaw) {
        VirtualStickManager.getInstance().rotateAndTrack(yaw, 30f, () -> onStickYawSet(yaw));
    }

    /**
     * Sizes the video to a 16:9 box 55% of the short side, scaled to 60%, and centres it. For
     * 1920x1080: 0.55 * 1080 = 594 high, round(16/9 * 594) = 1056 wide, so the rectangle is 633.6
     * by 356.4 at (960, 540). Call it only after surfaceWidth and surfaceHeight are set.
     */
    public final void updateViewport() {
        float viewportHeight = 0.55f * Math.min(surfaceWidth, surfaceHeight);
        int videoWidth = Math.round(16f / 9f * viewportHeight);
        int videoHeight = Math.round(viewportHeight);
        shape.setLineWidth(1);
        renderer.setSize(videoWidth * 0.6f, videoHeight * 0.6f);
        renderer.setPosition(surfaceWidth / 2, surfaceHeight / 2);
        viewportCenter = (int) renderer.getCenterX();
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
    }

    /**
     * Called once per eye, so it runs twice per stereo frame. updateTexImage latches the newest
     * frame into the external texture and needs the GL context that created it, which is why it
     * only runs from onDrawEye.
     */
    public final void drawFrame() {
        DebugLog.trace("draw start");
        GLES20.glClearColor(0.0F, 0.0F, 0.0F, 1.0F);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        this.surfaceTexture.updateTexImage();
        this.renderer.draw(this.texProgram, this.mvpMatrix);
        DebugLog.trace("draw done");
    }

    /**
     * Reads the GL view size for the decoder output. In camera mode the preview texture must be
     * attached before startPreview, and a failure to attach becomes an unchecked exception.
     * Otherwise it starts the stream only when no codec exists yet, so repeated surface creation
     * does not start a second codec, and it posts the start to the main thread.
     */
    public final void startPreview() {
        int w = binding.glView.getWidth();
        int h = binding.glView.getHeight();
        if (useCamera) {
            try {
                camera.setPreviewTexture(surfaceTexture);
            } catch (IOException ioe) {
                throw new RuntimeException(ioe);
            }
            camera.startPreview();
        } else {
            if (VideoFeedManager.INSTANCE.isCodecNull()) {
                if (handler != null) {
                    handler.post(() -> startVideoStream(w, h));
                }
                new VipManager().createChecker().recordFlight("VR", false);
            }
        }
    }


    /**
     * Takes the base text and padding sizes from the views as they are now, then loads the user
     * offsets and toggles with their defaults: 0 for the sizes, gimbal pitch on, gimbal yaw off,
     * flight info shown. The same keys are written by the dialog callbacks and onKeyDown.
     */
    public final void loadSettings() {
        paddingRight = binding.rightPadView.getPaddingRight();
        topTextSize = binding.topTextPrimary.getTextSize();
        bottomTextSize = binding.bottomInfoPrimary.getTextSize();
        bigTextSize = binding.timerText.getTextSize();
        videoSpacing = SettingsStore.getInt("a8eb70846bdad83c76e39d49af4f2f19", 0);
        infoSpacing = SettingsStore.getInt("671a4b1ae66befa218136fbf906c8dcd", 0);
        infoSize = SettingsStore.getInt("e07d438bc624870457733212d5705f10", 0);
        controlGimbalPitch = SettingsStore.getBoolean("e099f8dea22939825c1e0668ccb98efd", true);
        controlGimbalYaw = SettingsStore.getBoolean("bb9e0983d13e786a751c255d02e1bf5e", false);
        flightInfoShow = SettingsStore.getBoolean("a3bf3dd6dafeb19fb80785d4ec1a928e", true);
    }

    /**
     * Adds the user's infoSize offset, in pixels, to each group's base size: the top line, the
     * bottom info and attitude lines, and the timers. Each text appears in a primary and a
     * secondary view, and both get the same size.
     */
    public final void applyTextSizes() {
        binding.topTextPrimary.setTextSize(TypedValue.COMPLEX_UNIT_PX, topTextSize + infoSize);
        binding.topTextSecondary.setTextSize(TypedValue.COMPLEX_UNIT_PX, topTextSize + infoSize);
        binding.bottomInfoPrimary.setTextSize(TypedValue.COMPLEX_UNIT_PX, bottomTextSize + infoSize);
        binding.attitudeTextPrimary.setTextSize(TypedValue.COMPLEX_UNIT_PX, bottomTextSize + infoSize);
        binding.bottomInfoSecondary.setTextSize(TypedValue.COMPLEX_UNIT_PX, bottomTextSize + infoSize);
        binding.attitudeTextSecondary.setTextSize(TypedValue.COMPLEX_UNIT_PX, bottomTextSize + infoSize);
        binding.timerText.setTextSize(TypedValue.COMPLEX_UNIT_PX, bigTextSize + infoSize);
        binding.timerTextAlt.setTextSize(TypedValue.COMPLEX_UNIT_PX, bigTextSize + infoSize);
    }


    /**
     * Exposure and system-state updates are posted to the main thread, while battery updates only
     * store a field that the next attitude update reads.
     */
    public final void registerListeners() {
        CameraController.INSTANCE.setExposureCallback(exposureSettings -> VrActivity.this.postTopText(exposureSettings));
        CameraController.INSTANCE.setSystemStateListener(systemState -> VrActivity.this.postTimerText(systemState));
        BatteryHelper.INSTANCE.setBatteryListener(batteryState -> VrActivity.this.updateBattery(batteryState));
    }

    /**
     * Enabling is asynchronous: its result comes back through postStickReady, and only that path
     * enables the axes and starts sending.
     */
    public final void startStick(){
        VirtualStickManager.getInstance().resetHeadingTask();
        VirtualStickManager.getInstance().sendMapCommand(true, 1.54, fa -> postStickReady(fa));
    }

    public final void stopStick() {
        VirtualStickManager.getInstance().stopAll();
    }

    /**
     * The receiver is set before the connection checks, so it is in place even when the method
     * returns early. With no product it shows a Toast, which is why onSurfaceCreated posts this to
     * the main thread. An unknown aircraft model returns silently. Removing all listeners before
     * adding one leaves exactly one.
     */
    public final void initImu() {
        VideoFeedManager.INSTANCE.setReceiver((data, length) -> VrActivity.onImuData(data, length));
        if (!ProductManager.INSTANCE.isConnected()) {
            Toast.makeText(VrActivity.this, getString(R.string.imu_not_connect), Toast.LENGTH_LONG).show();
            return;
        }
        if (ProductManager.INSTANCE.getCurrentModel() == RainbowModel.UNKNOWN_AIRCRAFT) {
            return;
        }
        VideoFeedManager.INSTANCE.removeAllListeners();
        VideoFeedManager.INSTANCE.addListener();
    }

    @Override
    public void onEvent(VideoEvent vse) {
    }

    /**
     * Throws if a camera is already open. It picks the first back-facing camera (facing 0) and
     * falls back to Camera.open() when the loop finds none. Resolution is applied through
     * CameraParamsHelper, and the recording hint is set before the parameters are committed.
     */
    public final void openCamera(int desiredWidth, int desiredHeight, int desiredFps) {
        if (camera != null) {
            throw new RuntimeException("camera already initialized");
        } else {
            Camera.CameraInfo info = new Camera.CameraInfo();
            int numCameras = Camera.getNumberOfCameras();
            for (int i = 0; i < numCameras; ++i) {
                Camera.getCameraInfo(i, info);
                if (info.facing == 0) {
                    camera = Camera.open(i);
                    break;
                }
            }
            if (camera == null) {
                camera = Camera.open();
            }
            if (camera == null) {
                throw new RuntimeException("Unable to open camera");
            } else {
                Camera.Parameters parms = camera.getParameters();
                CameraParamsHelper.applyResolution(parms, desiredWidth, desiredHeight);
                parms.setRecordingHint(true);
                camera.setParameters(parms);
                int[] fpsRange = new int[2];
                parms.getPreviewFpsRange(fpsRange);
            }
        }
    }

    /**
     * Changing system settings needs the special write-settings grant. Without it, this opens the
     * system screen for this package, and setScreenBrightnessMode returns false until the user
     * allows it.
     */
    public void requestWriteSettings() {
        if (!Settings.System.canWrite(this)) {
            Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS);
            intent.setData(Uri.parse("package:" + getPackageName()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    /**
     * Returns false without touching anything when the permission is missing; otherwise it returns
     * the result of the settings write.
     */
    public boolean setScreenBrightnessMode(boolean auto) {
        if (!Settings.System.canWrite(this)) {
            return false;
        }
        ContentResolver contentResolver = getContentResolver();
        return Settings.System.putInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS_MODE, auto ? Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC : Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
    }

    /**
     * Reports false when the brightness mode setting is absent, so a missing value counts as
     * manual.
     */
    public boolean isScreenBrightnessAuto() {
        boolean flag = false;
        ContentResolver cr = getContentResolver();
        try {
            if (Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS_MODE) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
                flag = true;
            }
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return flag;
    }

    @Override
    public void onItemsChanged(List<DiagnosticInfo> deviceItems) {
    }

    @Override
    public void onStateValue(int cameraIndex) {
    }

    @Override
    public void onValue(int value) {

    }

    @Override
    public void onDeviceConfig(StorageInfo config) {

    }

    @Override
    public void onAssistantEnabled(Boolean value) {

    }

    @Override
    public void onLinkQuality(RainbowWlmLinkQualityLevel level) {

    }

    @Override
    public void onRemoteStatus(BatteryState2 status) {

    }

    @Override
    public void onStatus(BatteryStatus status) {

    }

    @Override
    public void onDisconnected() {

    }

    @Override
    public void onConnected() {

    }

    /**
     * Gimbal updates are posted to the main thread because they update views.
     */
    @Override
    public void onGimbalMode(GimbalStateInfo info) {
        if (handler != null) {
            handler.post(() -> postAttitudeText(info));
        }
    }

    /**
     * Each telemetry update refreshes the info text and passes the location, altitude and yaw on
     * to VirtualStickManager.
     */
    @Override
    public void onFlightTelemetry(FlightTelemetry telemetry) {
        postInfoText(telemetry);
        updateHomePoint(telemetry);
    }

    /**
     * Builds a new dialog on every click and seeds it with the current values. Each callback
     * writes the field, persists it under the key that loadSettings reads, and reapplies the
     * layout where needed. The dialog is kept in a field so onKeyDown can refresh it.
     */
    public void onButtonClick(View view) {
        switch (view.getId()) {
            case R.id.vr_setting_btn:
                settingsDialog = new VrSettingDialog(this);
                settingsDialog.setRootView((RelativeLayout) findViewById(R.id.vr_root_view));
                settingsDialog.setHeadingTrack(headingTrack);
                settingsDialog.setControlGimbalPitch(controlGimbalPitch);
                settingsDialog.setControlGimbalYaw(controlGimbalYaw);
                settingsDialog.setFlightInfoShow(flightInfoShow);
                settingsDialog.setVideoSpacing(videoSpacing);
                settingsDialog.setInfoSpacing(infoSpacing);
                settingsDialog.setInfoSize(infoSize);
                settingsDialog.setVolumeKeyControlType(volumeKeyControlType);
                settingsDialog.setVrSettingCallBack(new VrSettingDialog.VrSettingCallback() {

                    @Override
                    public void onVolumeKeyControlTypeChanged(VolumeKeyControlType type) {
                        volumeKeyControlType = type;
                    }

                    @Override
                    public void onHeadingTrackChanged(boolean enable) {
                        // Heading tracking changes only when a flight controller is present and
                        // the value actually changes, so repeated toggles do not restart the
                        // stick.
                        if (!FlightControllerBridge.INSTANCE.isControllerMissing()) {
                            if (headingTrack != enable) {
                                if (enable) {
                                    startStick();
                                } else {
                                    stopStick();
                                }
                                headingTrack = enable;
                            }
                        }
                    }

                    @Override
                    public void onFlightInfoShowChanged(boolean show) {
                        flightInfoShow = show;
                        SettingsStore.putBoolean("a3bf3dd6dafeb19fb80785d4ec1a928e", show);
                        binding.flightInfoView.setVisibility(show ? View.VISIBLE : View.GONE);
                    }

                    @Override
                    public void onInfoSpacingChanged(int size) {
                        infoSpacing = size;
                        SettingsStore.putInt("671a4b1ae66befa218136fbf906c8dcd", infoSpacing);

                        applyInfoPadding();
                    }

                    @Override
                    public void onGimbalPitchChanged(boolean enable) {
                        controlGimbalPitch = enable;
                        SettingsStore.putBoolean("e099f8dea22939825c1e0668ccb98efd", enable);
                    }

                    @Override
                    public void onVideoSpacingChanged(int size) {
                        videoSpacing = size;
                        SettingsStore.putInt("a8eb70846bdad83c76e39d49af4f2f19", videoSpacing);
                    }

                    @Override
                    public void onGimbalYawChanged(boolean enable) {
                        controlGimbalYaw = enable;
                        SettingsStore.putBoolean("bb9e0983d13e786a751c255d02e1bf5e", enable);
                    }

                    @Override
                    public void onInfoSizeChanged(int size) {
                        infoSize = size;
                        SettingsStore.putInt("e07d438bc624870457733212d5705f10", infoSize);

                        applyTextSizes();
                    }
                });
                settingsDialog.show2();
                break;
        }
    }

    public void initGvrView() {
        // Requests 8-bit RGBA, a 16-bit depth buffer and an 8-bit stencil buffer on OpenGL ES 2,
        // with this activity as the stereo renderer. Stereo mode and lens distortion correction
        // are turned on before the view is handed to the activity.
        binding.glView.setEGLConfigChooser(8, 8, 8, 8, 16, 8);
        binding.glView.setEGLContextClientVersion(2);
        binding.glView.setRenderer(this);
        binding.glView.setStereoModeEnabled(true);
        binding.glView.setDistortionCorrectionEnabled(true);
        if (binding.glView.setAsyncReprojectionEnabled(true)) {
            // Sustained performance mode only when async reprojection is supported
            AndroidCompat.setSustainedPerformanceMode(this, true);
        }
        setGvrView(binding.glView);
        binding.simuStartButton.setOnClickListener(this::onClickSimulatorBtn);
        binding.simuStopButton.setOnClickListener(this::onClickSimulatorBtn);
        binding.settingsButton.setOnClickListener(this::onButtonClick);
    }

    public void onClickSimulatorBtn(View btn) {
        switch (btn.getId()) {
            case R.id.start_simu:
                // The simulator starts at the flight controller's current home location.
                SimulatorManager.getInstance().openSimulator(FlightControllerBridge.INSTANCE.getHomeLocation());
                break;
            case R.id.stop_simu:
                SimulatorManager.getInstance().closeSimulator();
                break;
            default:
                break;
        }

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding must exist before initGvrView, which wires its views.
        binding = VrActivityBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        initGvrView();
        ConnectionMonitor.getInstance().addObserver(this);

        if (useCamera) {
            openCamera(1280, 720, 30);
        }

        setScreenAlwaysOn(true);
        // Saves the user's brightness mode before onResume forces manual, so onDestroy can restore
        // it.
        savedBrightnessMode = isScreenBrightnessAuto();
        requestWriteSettings();
    }

    /**
     * Strips the mode prefix and turns the dot token into a dot, then pads with spaces. For
     * example, "F_2_DOT_8" becomes " 2.8 ".
     */
    public final String formatMode(String modeText) {
        return " " + modeText.replace("F_", "").replace("_DOT_", ".") + " ";
    }

    /**
     * Maps N_ to a minus sign, P_ to a plus sign, and any other underscore to a dot. "N_0_7"
     * becomes " EV -0.7 ".
     */
    public final String formatExposure(String exposureText) {
        return " " + "EV" + " " + exposureText.replace("N_", "-").replace("P_", "+").replace("_", ".") + " ";
    }

    public final String formatNumber(int value) {
        return " " + value + " ";
    }

    /**
     * _DOT_ is replaced before the plain underscore; otherwise its underscores would turn into
     * slashes. "SHUTTER_SPEED_1_1000" becomes " 1/1000S " and "SHUTTER_SPEED_1_DOT_5" becomes "
     * 1.5S ".
     */
    public final String formatShutterSpeed(String shutterSpeedText) {
        return " " + shutterSpeedText.replace("SHUTTER_SPEED_", "").replace("_DOT_", ".").replace("_", "/") + "S" + " ";
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Teardown stops the stick, detaches from ConnectionMonitor, restores brightness and
        // releases the decoder. It then drops all pending posts and nulls the handler, so
        // callbacks that still arrive are ignored.
        super.onDestroy();
        stopStick();
        CameraController.INSTANCE.setExposureCallback(null);
        ConnectionMonitor.getInstance().removeObserver(this);
        setScreenBrightnessMode(savedBrightnessMode);
        VideoFeedManager.INSTANCE.release();
        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        handler = null;
        binding = null;
    }

    @Override
    public void onRendererShutdown() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Settings are read before they are applied, because applyInfoPadding and applyTextSizes
        // use the loaded offsets.
        loadSettings();
        applyInfoPadding();
        applyTextSizes();
        binding.flightInfoView.setVisibility(flightInfoShow ? View.VISIBLE : View.GONE);

        binding.hiddenView.setVisibility(View.GONE);
        setScreenBrightnessMode(false);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (useCamera && camera == null) {
            openCamera(1280, 720, 30);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (useCamera) {
            releaseCamera();
        }
    }

    /**
     * Reads three values, x, y and z, and returns an empty string if any is NaN. x and y are
     * combined into a planar magnitude and z is taken as an absolute value, each scaled by 3.6
     * from per-second metres to km/h, and then the two results are combined. For x=3, y=4, z=0: 5
     * * 3.6 = 18, which gives "  S: 18KM/H" in metric units.
     */
    public final String formatSpeed(FlightTelemetry telemetry) {
        float x = telemetry.getAltitude();
        float y = telemetry.getPitch();
        float z = telemetry.getRoll();
        if (!Float.isNaN(x) && !Float.isNaN(y) && !Float.isNaN(z)) {
            float horizontalSpeed = (float) Math.sqrt(x * x + y * y) * 3.6F;
            float verticalSpeed = Math.abs(z) * 3.6F;
            float speed = (float) Math.sqrt(horizontalSpeed * horizontalSpeed + verticalSpeed * verticalSpeed);
            if (UnitConverter.INSTANCE.isImperial()) {
                float mph = UnitConverter.INSTANCE.kilometersToMiles(speed);
                return "  S: " + NumberFormatter.format(mph) + "MP/H";
            } else {
                return "  S: " + NumberFormatter.format(speed) + "KM/H";
            }
        } else {
            return "";
        }
    }

    public final String formatAltitude(LatLngAlt loc) {
        if (Float.isNaN(loc.getAltitude())) {
            return "";
        }

        float altitude = loc.getAltitude();
        if (UnitConverter.INSTANCE.isImperial()) {
            float feet = UnitConverter.INSTANCE.metersToFeet(altitude);
            return "  A: " + NumberFormatter.format(feet) + "FT";
        } else {
            return "  A: " + NumberFormatter.format(altitude) + "M";
        }
    }

    /**
     * Builds map LatLng points for home and the aircraft and measures the distance between them
     * only when all four coordinates are numbers. Otherwise the label is left out.
     */
    public final String formatDistance(FlightTelemetry telemetry) {
        LatLng2 home = telemetry.getHomeLocation();
        LatLngAlt loc = telemetry.getAircraftLocation();

        LatLng homeLoc = new LatLng(home.getLatitude(),home.getLongitude());
        LatLng droneLoc = new LatLng(loc.getLatitude(),loc.getLongitude());
        if (!Double.isNaN(droneLoc.latitude) && !Double.isNaN(droneLoc.longitude) && !Double.isNaN(homeLoc.latitude) && !Double.isNaN(homeLoc.longitude)) {
            float distance = MapGeoHelper.distanceMeters(homeLoc, droneLoc);
            if (UnitConverter.INSTANCE.isImperial()) {
                float feet = UnitConverter.INSTANCE.metersToFeet(distance);
                return "  D: " + NumberFormatter.format(feet) + "FT";
            } else {
                return "  D: " + NumberFormatter.format(distance) + "M";
            }
        }
        return "";
    }

    /**
     * Keeps one Coordinate instance and updates it in place after the first call. It then pushes
     * that point, the altitude and the yaw-derived value to VirtualStickManager on every telemetry
     * update.
     */
    public final void updateHomePoint(FlightTelemetry telemetry) {
        LatLngAlt location = telemetry.getAircraftLocation();
        double lat = location.getLatitude();
        double lon = location.getLongitude();
        if (homePoint == null) {
            homePoint = new Coordinate(lat, lon);
        } else {
            homePoint.setLatitude(lat);
            homePoint.setLongitude(lon);
        }
        altitude = location.getAltitude();
        distance = (float) telemetry.getAttitude().getYaw();
        VirtualStickManager.getInstance().setTargetState(homePoint, altitude, distance);
    }

    @Override
    public void onDrawEye(Eye eye) {
        // Moves the shared rectangle before each eye draws it. With viewportCenter 960 and
        // videoSpacing 0, the left eye's rectangle goes to x 1040 and the right eye's to x 760.
        // Each step of 5 in videoSpacing moves both by 5 px in opposite directions.
        if (eye.getType() == Eye.Type.LEFT) {
            int x = viewportCenter + 80 - videoSpacing;
            renderer.setPosition(x, renderer.getCenterY());
        } else {
            int x = viewportCenter - 200 + videoSpacing;
            renderer.setPosition(x, renderer.getCenterY());
        }
        drawFrame();
    }

    @Override
    public void onFinishFrame(Viewport viewport) {
    }

    @Override
    public void onNewFrame(HeadTransform headTransform) {
        // GVR returns pitch, yaw and roll in radians; the yaw is negated to match the sign used
        // for the commands.
        float[] angles = new float[3];
        headTransform.getEulerAngles(angles, 0);

        if (controlGimbalPitch) {
            float pitch = (float) Math.toDegrees(angles[0]);
            rotateGimbalPitch(pitch, 0.1f);
        }

        float yaw = (float) -Math.toDegrees(angles[1]);
        // In heading-tracking mode the aircraft turns instead of the gimbal, and only when the
        // head differs from the last completed yaw by more than 2 degrees. For example, lastYaw 10
        // and head 13 sends a rotation. Since lastYaw changes only on completion, every frame
        // re-sends the rotation until it finishes.
        if (headingTrack) {
            float dif = Math.abs(lastYaw - yaw);
            if (dif > 2f) {
                setStickYaw(yaw);
            }
        } else {
            if (controlGimbalYaw) {
                rotateGimbalYaw(yaw, 0.1f);
            }
        }
    }

    @Override
    public void onSurfaceChanged(int width, int height) {
        // The size is stored first because updateViewport reads it. The buffer is twice as wide as
        // the view, so one buffer spans both eyes.
        surfaceWidth = width;
        surfaceHeight = height;

        surfaceTexture.setDefaultBufferSize(2 * width, height);
        Matrix.orthoM(this.mvpMatrix, 0, 0.0F, width, 0.0F, height, -1.0F, 1.0F);
        updateViewport();
    }

    @Override
    public void onSurfaceCreated(EGLConfig eglConfig) {
        // Renderer callbacks run on the GL thread, so connection setup that may show a Toast is
        // posted to the main thread.
        if (!useCamera) {
            if (handler != null) {
                handler.post(() -> checkImuConnection());
            }
        }
        registerListeners();
        // The program and texture must be created here, with the GL context current. The
        // SurfaceTexture is bound to that texture id, and the same id is given to the renderer
        // before startPreview sends frames into it.
        texProgram = new Texture2dProgram(Texture2dProgram.ProgramType.TEXTURE_EXT);
        int textureId = texProgram.createTextureObject();
        surfaceTexture = new SurfaceTexture(textureId);

        if (!useCamera) {
            surfaceTexture.setDefaultBufferSize(binding.glView.getWidth(), binding.glView.getHeight());
        }
        renderer.setTextureId(textureId);
        startPreview();
        surfaceTexture.setOnFrameAvailableListener(this);
    }

    public static boolean isUseCamera() {
        return useCamera;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In each adjustment mode, volume-down lowers the value by 5 and any other key raises it
        // by 5. A step that would leave the open range is ignored. videoSpacing stays within
        // -5..145, so from 145 one more step up to 150 is dropped.
        if (volumeKeyControlType == VolumeKeyControlType.VideoSpacing) {
            int size = videoSpacing;
            if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                size -= 5;
            } else {
                size += 5;
            }

            if (size > -10 && size < 150) {
                videoSpacing = size;
                SettingsStore.putInt("a8eb70846bdad83c76e39d49af4f2f19", videoSpacing);
            }
        } else if (volumeKeyControlType == VolumeKeyControlType.InfoSize) {
            int size = infoSize;
            if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                size -= 5;
            } else {
                size += 5;
            }

            // infoSize stays within -15..15 and is applied to the text at once.
            if (size > -20 && size < 20) {
                infoSize = size;
                SettingsStore.putInt("e07d438bc624870457733212d5705f10", infoSize);

                applyTextSizes();
            }
        } else if (volumeKeyControlType == VolumeKeyControlType.InfoSpacing) {
            int size = infoSpacing;
            if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                size -= 5;
            } else {
                size += 5;
            }

            // infoSpacing stays within -195..395 and is applied to the padding at once.
            if (size > -200 && size < 400) {
                infoSpacing = size;
                SettingsStore.putInt("671a4b1ae66befa218136fbf906c8dcd", infoSpacing);

                applyInfoPadding();
            }
        } else {
            // With no adjustment mode selected, keys keep their default handling.
            return super.onKeyDown(keyCode, event);
        }

        // Keeps an open settings dialog in step with changes made through the keys.
        if (volumeKeyControlType != VolumeKeyControlType.Null) {
            if (settingsDialog != null) {
                settingsDialog.setVideoSpacing(videoSpacing);
                settingsDialog.setInfoSpacing(infoSpacing);
                settingsDialog.setInfoSize(infoSize);
                settingsDialog.updateUi();
            }
        }
        return true;
    }
}
