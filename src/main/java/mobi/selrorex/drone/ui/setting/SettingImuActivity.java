/*
 * Runs an IMU calibration screen. The start button checks the connection, shows the progress panel
 * and registers progress and start callbacks with CalibrationManager. Each update becomes Handler
 * messages (what 0 to 5), so every panel, progress and image change runs on the thread that built
 * the activity. A direction index taken from the reported orientation set picks a drawable name
 * from the per-model array chosen by selectAircraftImages. At 100% the manager is reset, the
 * result panel is shown, and a result listener posts a CalibrationResultRunnable one second later.
 */
package mobi.selrorex.drone.ui.setting;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.example.base.dataModel.RainbowCalibrationOrientation;
import com.example.base.dataModel.RainbowModel;
import com.rainbow.drone.R;

import java.util.HashSet;

import unnamed.CalibrationManager;
import unnamed.CalibrationUpdate;
import unnamed.ErrorInfo;
import unnamed.FlightControllerBridge;
import unnamed.ProductManager;
import unnamed.SettingImuBinding;

// 飞行器 IMU 校准。
// 流程：开始 -> 进度与方向图示 -> 结果。
public class SettingImuActivity extends AppCompatActivity {

    public Button button_close;

    /**
     * Inflated in onCreate, where every panel, image and button field below is copied from it, so
     * those fields are null until onCreate has run.
     */
    public SettingImuBinding binding;

    public LinearLayout startPanel;
    public LinearLayout progressPanel;
    public LinearLayout resultPanel;
    public LinearLayout tipPanel;
    public LinearLayout failurePanel;
    public LinearLayout successPanel;
    public ImageView aircraftImage;
    public ImageView modelHintImage;
    public ImageButton startButton;
    public TextView statusText;
    /**
     * Not set in onCreate. startProgress looks it up, so it must run before any what=1 message
     * reaches the handler; onClick calls it before startCalibration.
     */
    public CircularProgressView progressBar;

    /**
     * Every name array has seven slots indexed by CalibrationManager.directionIndex. Slots 0 to 5
     * hold the per-face images, in the order nose, tail, right, left, bottom, top seen in
     * sparkNames. Slot 6 is the idle image. An empty slot is drawn with the sparkNames entry at
     * the same index.
     */
    public String [] air2Names = new String [] {
            "",
            "air2_tail",
            "air2_right",
            "air2_left",
            "air2_bottom",
            "air2_top",
            ""};
    public String [] m600Names = new String [] {
            "m600_nose",
            "m600_tail",
            "m600_right",
            "m600_left",
            "m600_bottom",
            "",
            "m600_ready"};
    public String [] m600ProNames = new String [] {
            "m600p_nose",
            "m600p_tail",
            "m600p_right",
            "m600p_left",
            "m600p_bottom",
            "",
            "m600p_ready"};
    public String [] miniNames = new String [] {
            "",
            "mini_tail",
            "mini_right",
            "mini_left",
            "mini_bottom",
            "mini_top",
            ""
    };
    public String [] n3Names = new String [] {
            "n3_nose",
            "n3_tail",
            "n3_right",
            "n3_left",
            "n3_bottom",
            "n3_top",
            "n3_ready"
    };
    public String [] phantomNames = new String [] {
            "phantom_nose",
            "phantom_tail",
            "phantom_right",
            "phantom_left",
            "phantom_bottom",
            "phantom_top",
            "phantom_ready"
    };
    public String [] proNames = new String [] {
            "",
            "pro_tail",
            "pro_right",
            "pro_left",
            "pro_bottom",
            "pro_top",
            "pro_ready"
    };
    public String [] airNames = new String [] {
            "",
            "air_tail",
            "air_right",
            "air_left",
            "air_bottom",
            "air_top",
            "air_ready"
    };
    public String [] mavic2Names = new String [] {
            "",
            "mavic2_tail",
            "mavic2_right",
            "mavic2_left",
            "mavic2_bottom",
            "mavic2_top",
            "mavic2_ready"
    };
    public String [] sparkNames = new String [] {
            "spark_nose",
            "spark_tail",
            "spark_right",
            "spark_left",
            "spark_bottom",
            "spark_top",
            "spark_ready"
    };
    public String [] m210Names = new String [] {
            "m210_nose",
            "m210_tail",
            "m210_right",
            "m210_left",
            "m210_bottom",
            "",
            "m210_ready"
    };
    public String [] inspire2Names = new String [] {
            "inspire2_nose",
            "inspire2_tail",
            "inspire2_right",
            "inspire2_left",
            "inspire2_bottom",
            "",
            "inspire2_ready"
    };
    public String [] mini2Names = new String [] {
            "",
            "mini2_tail",
            "mini2_right",
            "mini2_left",
            "mini2_bottom",
            "mini2_top",
            ""
    };
    public String [] air2sNames = new String [] {
            "",
            "air2s_tail",
            "air2s_right",
            "air2s_left",
            "air2s_bottom",
            "air2s_top",
            ""
    };
    /**
     * Chosen by selectAircraftImages and null until it runs; message 2 chooses it lazily if it is
     * still unset.
     */
    public String [] currentNames;

    /**
     * Size of the orientation set last handled by currentDirection; 0 means no update has been
     * handled yet.
     */
    public int orientationCount = 0;
    /**
     * -1 means no direction has been chosen yet.
     */
    public int previousDirection = -1;

    /**
     * Message codes: 0 switches from start to progress, 1 carries a progress value in obj, 2
     * carries a direction in its bundle, 3 shows the result panel, and 4 and 5 switch the result
     * views. The no-argument Handler binds to the Looper of the thread that constructs the
     * activity.
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0:
                    startPanel.setVisibility(View.GONE);

                    progressPanel.setVisibility(View.VISIBLE);
                    startButton.setVisibility(View.GONE);
                    break;
                case 1:
                    super.handleMessage(msg);
                    // obj holds the Integer boxed by sendProgressMessage, so this cast unboxes it.
                    int progress = (int) (msg.obj);
                    progressBar.setProgress(progress);
                    progressBar.setText(progressBar.getProgress()+"%");
                    break;
                case 2:
                    Bundle bundle = msg.getData();
                    if (bundle != null) {
                        int direction = bundle.getInt("direction", 0);
                        // Updates can arrive before any name array has been chosen, so one is
                        // picked here, with miniNames as the last fallback.
                        if (currentNames == null) {
                            selectAircraftImages();                        }
                        if (currentNames == null) {
                            currentNames = miniNames;
                        }
                        // Clamps the index into the array, so 9 becomes 6 and -1 becomes 0 for a
                        // seven-slot array.
                        if (direction < 0 || direction >= currentNames.length) {
                            direction = Math.max(0, Math.min(currentNames.length - 1, direction));
                        }
                        if (getPackageName() != null) {
                            // An empty slot falls back to sparkNames at the same index. For
                            // example, miniNames[0] is empty, so "spark_nose" is looked up.
                            // getIdentifier returns 0 when no drawable has that name.
                            int resId = getResources().getIdentifier(
                                    "".equals(currentNames[direction]) ? sparkNames[direction] : currentNames[direction],
                                    "drawable",
                                    getPackageName()
                            );
                            aircraftImage.setImageResource(resId);
                        }
                    }

                    break;
                case 3:
                    // Sent once progress reaches 100. It hides progress, shows the result panel
                    // and brings the start button back.
                    progressPanel.setVisibility(View.GONE);

                    startPanel.setVisibility(View.GONE);
                    startButton.setVisibility(View.VISIBLE);
                    resultPanel.setVisibility(View.VISIBLE);
                    break;
                case 4:
                    // Sent by CalibrationResultRunnable when the result error is null.
                    failurePanel.setVisibility(View.GONE);
                    successPanel.setVisibility(View.VISIBLE);
                    break;
                case 5:
                    // Sent when the result carries an error. It also reveals statusText on top of
                    // the same panel switch.
                    successPanel.setVisibility(View.GONE);
                    failurePanel.setVisibility(View.VISIBLE);
                    if (statusText != null) statusText.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };

    /**
     * Static entry point that lets CalibrationResultRunnable post a state into this activity's
     * handler.
     */
    public static void postStateOf(SettingImuActivity activity, int what, Bundle bundle) {
        activity.sendState(what, bundle);
    }

    /**
     * The runnable runs on the handler's thread after 1000 ms. onDestroy removes it if it is still
     * pending.
     */
    private void scheduleResultCheck(ErrorInfo error) {
        Runnable mDelayRun = new CalibrationResultRunnable(this, error);
        handler.postDelayed(mDelayRun, 1000);
    }

    /**
     * A null activity is ignored. The application context is used for the toast.
     */
    public static void showToast(Activity activity, String content) {
        if (activity == null) return;
        Toast.makeText(activity.getApplicationContext(), content, Toast.LENGTH_SHORT).show();
    }

    private void handleCalibrationUpdate(@NonNull CalibrationUpdate update){
        onCalibrationUpdate(update);
    }

    // 启动成功则进入进度界面，否则提示失败。
    private void handleStartError(ErrorInfo error) {
        // A null error means the start was accepted, so state 0 swaps to the progress panel.
        if (error == null) {
            sendState(0, null);
        } else {
            // Goes through showToastOnUiThread so the toast works whichever thread the listener
            // fires on.
            showToastOnUiThread(this, getString(R.string.imu_start_calibration_fail));
        }
    }

    /**
     * Wraps the value in a what=1 message. Sending through the handler lets calls come from any
     * thread.
     */
    public final void sendProgressMessage(int progress) {
        Message msg = new Message();
        msg.what = 1;
        msg.obj = progress;
        handler.sendMessage(msg);
    }

    // 已完成方向数变化时，取第一个与上次不同的方向作为当前方向。
    public final int currentDirection(@NonNull CalibrationUpdate update){
        // Trace: the first update {A} has count 0, so the result is index(A) and the count becomes
        // 1. The next update {A,B} has size 2, not 1, so the loop returns the first member whose
        // index differs from A, here B. An update of the same size returns the previous direction
        // unchanged. "First" follows HashSet iteration order.
        HashSet<RainbowCalibrationOrientation> orientations = update.getDetail().getOrientations();
        int direction = previousDirection;
        if (orientationCount == 0) {
            // iterator().next() throws on an empty set. onCalibrationUpdate only calls this when
            // the set is non-empty.
            direction = CalibrationManager.INSTANCE.directionIndex(orientations.iterator().next());
            previousDirection = direction;
            orientationCount = orientations.size();
        } else if (orientationCount != orientations.size()) {
            for (RainbowCalibrationOrientation orientation : orientations) {
                if (previousDirection != CalibrationManager.INSTANCE.directionIndex(orientation)) {
                    direction = CalibrationManager.INSTANCE.directionIndex(orientation);
                    previousDirection = direction;
                    break;
                }
            }
            orientationCount = orientations.size();
        } else if (previousDirection == -1) {
            direction = CalibrationManager.INSTANCE.directionIndex(orientations.iterator().next());
            previousDirection = direction;
        }
        return direction;
    }

    /**
     * Passes the update's progress through unchanged. onCalibrationUpdate treats exactly 100 as
     * completion.
     */
    public final int getProgressPercent(@NonNull CalibrationUpdate update) {
        return update.getProgress();
    }

    /**
     * Maps the current model to its name array. A null model is treated as MAVIC_MINI, and
     * unlisted models get miniNames. It hides modelHintImage for Air 2, Mini and the default case.
     * It touches views, so it must run on the main thread; message 2 satisfies this.
     */
    public final void selectAircraftImages() {
        RainbowModel model = ProductManager.INSTANCE.getCurrentModel();
        if (model == null) model = RainbowModel.MAVIC_MINI;
        switch (model) {
            case MAVIC_PRO:
                currentNames = proNames;
                break;
            case MAVIC_AIR_2:
                modelHintImage.setVisibility(View.GONE);

                currentNames = air2Names;
                break;
            case MAVIC_MINI:
                modelHintImage.setVisibility(View.GONE);

                currentNames = miniNames;
                break;

            case MATRICE_600:
                currentNames = m600Names;
                break;
            case MATRICE_200:
            case MATRICE_200_V2:
            case MATRICE_100:
            case MATRICE_300_RTK:
            case MATRICE_210:
            case MATRICE_210_V2:
            case MATRICE_210_RTK:
            case MATRICE_210_RTK_V2:
                currentNames = m210Names;
                break;
            case MATRICE_600_PRO:
                currentNames = m600ProNames;
                break;

            case INSPIRE_2:
            case INSPIRE_1:
            case INSPIRE_1_PRO:
            case INSPIRE_1_RAW:
                currentNames = inspire2Names;
                break;

            case N3:
                currentNames = n3Names;
                break;

            case MAVIC_AIR:
                currentNames = airNames;
                break;
            case MAVIC_2:
            case MAVIC_2_PRO:
            case MAVIC_2_ZOOM:
            case MAVIC_2_ENTERPRISE:
            case MAVIC_2_ENTERPRISE_DUAL:
                currentNames = mavic2Names;
                break;

            case Spark:
                currentNames = sparkNames;
                break;
            case PHANTOM_3_PROFESSIONAL:
            case PHANTOM_3_ADVANCED:
            case PHANTOM_3_STANDARD:
            case PHANTOM_4:
            case Phantom_3_SE:
            case Phantom_3_4K:
            case PHANTOM_4_PRO:
            case PHANTOM_4_PRO_V2:
            case PHANTOM_4_ADVANCED:
            case PHANTOM_4_RTK:
            case P_4_MULTISPECTRAL:
                currentNames = phantomNames;
                break;
            default:
                modelHintImage.setVisibility(View.GONE);
                currentNames = miniNames;
                break;
        }
        int resId;
        // Shows the idle image from slot 6, or the bottom image from slot 4 when slot 6 is empty.
        // For example, miniNames[6] is empty, so "mini_bottom" is shown.
        if ("".equals(currentNames[6])) {
            resId = getResources().getIdentifier(
                    currentNames[4],
                    "drawable",
                    getPackageName()
            );
        } else {
            resId = getResources().getIdentifier(
                    currentNames[6],
                    "drawable",
                    getPackageName()
            );
        }

        aircraftImage.setImageResource(resId);

    }

    /**
     * Resets the view to 0% directly and also queues a 0 message. A late message from a previous
     * run would still be overwritten by this one.
     */
    public final void startProgress() {
        progressBar = findViewById(R.id.progress_bar);
        progressBar.setProgress(0);
        progressBar.setText(progressBar.getProgress() + "%");
        sendProgressMessage(0);
    }

    // 校准进行中更新模型方向和进度；完成后发送状态，结果由回调异步返回。
    public void onCalibrationUpdate(@NonNull CalibrationUpdate update) {
        // Progress is posted on every update, before the direction and completion checks.
        sendProgressMessage(getProgressPercent(update));
        // currentDirection needs a non-empty set, so updates with no orientations change only the
        // progress.
        if (update.getDetail().getOrientations().size() != 0) {
            Bundle b = new Bundle();
            b.putInt("direction", currentDirection(update));
            sendState(2, b);
        }
        // The status is compared through its string form. String.valueOf turns a null status into
        // "null", which never matches.
        if (String.valueOf(update.getDetail().getStatus()).equals("COMPLETED")) {
            showToastOnUiThread(this, getString(R.string.imu_replace_direction));
        }
        // At exactly 100 the manager is reset before the result panel is shown. The result
        // listener is registered afterwards, and its error is handed to scheduleResultCheck.
        if (getProgressPercent(update) == 100) {
            CalibrationManager calibrationManager = CalibrationManager.INSTANCE;
            calibrationManager.reset();
            sendState(3, null);
            calibrationManager.addResultListener(error -> scheduleResultCheck(error));
        }
    }

    /**
     * The bundle is optional. Only message 2 reads data from it.
     */
    public final void sendState(int what, Bundle bundle) {
        Message msg = new Message();
        msg.what = what;
        if (bundle != null) {
            msg.setData(bundle);
        }
        handler.sendMessage(msg);
    }

    public final void showToastOnUiThread(Activity activity, String content) {
        // Compares the current thread with the main looper's thread. On the main thread the toast
        // is shown directly; otherwise it is posted through runOnUiThread.
        if (Thread.currentThread().getId() == activity.getMainLooper().getThread().getId()) {
            Toast.makeText(activity.getApplicationContext(), content, Toast.LENGTH_SHORT).show();
        } else {
            activity.runOnUiThread(() -> showToast(activity, content));
        }
    }

    // 飞控可用时注册进度与启动回调，否则提示启动失败。
    public final void startCalibration() {
        // When the controller is missing, no callbacks are registered and only a failure toast
        // appears.
        boolean productNull = FlightControllerBridge.INSTANCE.isControllerMissing();
        if (!productNull) {
            CalibrationManager calibrationManager = CalibrationManager.INSTANCE;
            // The progress callback is registered before the start listener, so updates are
            // handled as soon as calibration reports them.
            calibrationManager.calibration(update -> handleCalibrationUpdate(update));
            calibrationManager.addStartListener(error -> handleStartError(error));
        } else {
            showToastOnUiThread(this, getString(R.string.imu_start_calibration_fail));
        }
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_close:
                finish();
                break;
            case R.id.start_imu_btn: {

                // Without a connection the screen stays on the start panel and calibration is
                // never started.
                boolean isConnected = ProductManager.INSTANCE.isConnected();
                if (!isConnected) {
                    Toast.makeText(this, R.string.imu_not_connect, Toast.LENGTH_SHORT).show();
                    return;
                }
                // The start panel is hidden here right away. State 0 hides it again once the start
                // is confirmed.
                startPanel.setVisibility(View.GONE);
                progressPanel.setVisibility(View.VISIBLE);
                startProgress();
                startCalibration();
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Binding and view fields must be set before selectAircraftImages, which uses
        // aircraftImage and modelHintImage.
        binding = SettingImuBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        button_close = binding.closeButton;
        startPanel = binding.startPanel;
        progressPanel = binding.progressPanel;
        resultPanel = binding.resultPanel;
        tipPanel = binding.tipPanel;
        failurePanel = binding.failurePanel;
        successPanel = binding.successPanel;
        aircraftImage = binding.aircraftImage;
        modelHintImage = binding.modelHintImage;
        startButton = binding.startButton;

        button_close.setOnClickListener(this::onClick);
        binding.startButton.setOnClickListener(this::onClick);

        selectAircraftImages();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resets the manager, then removes every pending message and runnable, including the
        // delayed result check, before the handler is dropped.
        CalibrationManager.INSTANCE.reset();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        handler = null;
    }
}
