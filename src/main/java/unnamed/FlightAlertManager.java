/*
 * Turns flight telemetry into spoken prompts through one shared instance. updateFlightState is the
 * entry point. It stores the latest FlightTelemetry and speaks takeoff, home-point and return
 * prompts on state changes. It then clears per-flight flags on the ground and calls
 * checkAnnouncements, which throttles the status report and the battery, wind and GPS warnings by
 * elapsed time. A Handler can drive the same two checks through messages 0 and 1. Battery levels
 * arrive separately through the setters, and compassView must be set before any status report is
 * spoken.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.example.base.dataModel.RainbowFlightWindWarning;
import com.example.base.dataModel.RainbowGPSSignalLevel;
import com.rainbow.drone.R;

import mobi.selrorex.drone.ui.home.view.CompassView;

public class FlightAlertManager {
    /**
     * Created on the first getInstance call; the handler built with it is tied to that calling
     * thread.
     */
    public static FlightAlertManager instance;

    public CompassView compassView;

    public FlightTelemetry flightState;

    // 机身电池电量百分比 及 遥控器电池电量百分比
    public int aircraftBattery = -1, rcBattery = -1;

    /**
     * Starting at -1 rather than 0 means the first update can never announce takeoff. If the first
     * snapshot is already airborne, -1 is not 0, so the prompt is skipped; only a ground update
     * followed by an airborne one triggers it.
     */
    public float airborneLevel = -1f; // -1 = 未知 0 = 在地面 1 = 飞行中

    /**
     * Both flags are set at most once per flight and cleared only by an update reporting not
     * airborne, which keeps each prompt to one utterance per flight.
     */
    public boolean homePointRefreshed; // 记录已报告刷新返航点
    public boolean goHomeSpoken; // 记录已报告开始返航

    /**
     * Field initializers run before this body, so handler already exists when its queue is
     * cleared; any speech in progress is cut off first.
     */
    public FlightAlertManager() {
        SpeechHelper.getInstance().stop();
        // 请先清理再开始
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * The lock is taken only while instance is still null, so later calls return without
     * synchronizing.
     */
    public static FlightAlertManager getInstance() {
        if (instance == null) {
            synchronized (FlightAlertManager.class) {
                if (instance == null) {
                    instance = new FlightAlertManager();
                }
            }
        }
        return instance;
    }

    public static void speak(String speak) {
        SpeechHelper.getInstance().speak(null, speak);
    }

    /**
     * 设置 CompassView
     */
    public void setCompassView(CompassView compassView) {
        this.compassView = compassView;
    }

    public final void announceFlightStatus() {
        // With no compass view, no snapshot or no connected product, current speech is stopped and
        // no report is built.
        if (compassView == null || flightState == null || !ProductManager.INSTANCE.isConnected()) {
            SpeechHelper.getInstance().stop();
            return;
        }
        if (flightState.isAirborne()) {
            // The int casts truncate, so a reading of 12.9 is spoken as 12.
            int altitude = (int) compassView.getAltitude();
            int distance = (int) compassView.getDistance();
            int speed = (int) compassView.getHSpeed();
            compassView.getVSpeed();

            // Each of the three reports has its own setting that defaults to false, so nothing is
            // spoken until it is enabled; each announce call passes a distinct key alongside the
            // text.
            if (SettingsStore.getBoolean("255109a875d0a83441986e7025f151afaee0785f30aac73d", false)) {
                String message = AppContext.getContext().getResources().getString(R.string.speech_height, altitude);
                SpeechHelper.getInstance().announce("height", message);
            }

            if (SettingsStore.getBoolean("42d6191ea3a96872162efc6fad8d07488fb22b096ddff8ed", false)) {
                String message = AppContext.getContext().getResources().getString(R.string.speech_distance, distance);
                SpeechHelper.getInstance().announce("distance", message);
            }

            if (SettingsStore.getBoolean("2eeec1ef767b4e23b53e04bd175866509528d346d2a4053369a6448990d6054b", false)) {
                String message = AppContext.getContext().getResources().getString(R.string.speech_speed, speed);
                SpeechHelper.getInstance().announce("speed", message);
            }
        }
    }

    public void checkAnnouncements() {
        // Delays are read in seconds (defaults 20 and 60) and multiplied by 1000 to compare with
        // millisecond clocks. Both timestamps start at 0, so the first call runs both checks at
        // once.
        int heightDelay = SettingsStore.getInt("50a2fc9c982879216764816f5beedc9ccf383b03e7854a53", 20);
        int batteryDelay = SettingsStore.getInt("a7c99f171ccfde50fadbb78b3337069771c4bd9204b1a86a", 60);

        // With heightDelay 20 and the last report at t, a call at t+15000 ms does nothing and one
        // at t+20001 ms reports. The timestamp advances even when the shared setting is off, so
        // switching it on waits for the next full interval.
        if (System.currentTimeMillis() - lastHeightAnnounceTime > heightDelay * 1000) {
            if (SettingsStore.getBoolean("39529e73331da30fb58ed046f657a191", true)) {
                announceFlightStatus();
            }
            lastHeightAnnounceTime = System.currentTimeMillis();
        }

        if (System.currentTimeMillis() - lastBatteryCheckTime > batteryDelay * 1000) {
            if (SettingsStore.getBoolean("39529e73331da30fb58ed046f657a191", true)) {
                checkWarnings();
            }
            lastBatteryCheckTime = System.currentTimeMillis();
        }
    }

    public final void checkWarnings() {
        if (flightState == null || !ProductManager.INSTANCE.isConnected()) {
            SpeechHelper.getInstance().stop();
            return;
        }
        // Battery warnings have their own switch, default true, and both batteries share one
        // threshold key with default 30. The comparison is strict and guarded by the -1 check: 29
        // warns, 30 does not, and -1 (no reading yet) never does.
        if (SettingsStore.getBoolean("199f551b3cc3cab36515cec9d2555fd707957f94840b9363", true)) {
            // 机身电池低电量警告
            if (aircraftBattery < SettingsStore.getInt("a76c4afa1506d476bc554bb2b1f3f107d763faa3306c86d5", 30) && aircraftBattery != -1) {
                SpeechHelper.getInstance().announce("aircraft_low_battery", AppContext.getContext().getResources().getString(R.string.low_battery_warning));
            }
            // 遥控器电池电量低警告
            if (rcBattery < SettingsStore.getInt("a76c4afa1506d476bc554bb2b1f3f107d763faa3306c86d5", 30) && rcBattery != -1) {
                SpeechHelper.getInstance().announce("rc_low_battery", AppContext.getContext().getResources().getString(R.string.rc_low_battery_warning));
            }
        }

        // 大风报告程序
        if (flightState.getFlightWindWarning() == RainbowFlightWindWarning.LEVEL_1) {
            SpeechHelper.getInstance().announce("wind_warning", AppContext.getContext().getResources().getString(R.string.wind_warning));
        }
        // Together with the LEVEL_1 check above, two wind levels map to separate prompts; any
        // other level says nothing.
        if (flightState.getFlightWindWarning() == RainbowFlightWindWarning.LEVEL_2) {
            SpeechHelper.getInstance().announce("wind_high_warning", AppContext.getContext().getResources().getString(R.string.wind_high_warning));
        }

        // GPS信号警告
        if (flightState.getGpsSignalLevel() == RainbowGPSSignalLevel.LEVEL_0 || flightState.getGpsSignalLevel() == RainbowGPSSignalLevel.LEVEL_1
                || flightState.getGpsSignalLevel() == RainbowGPSSignalLevel.LEVEL_2 || flightState.getGpsSignalLevel() == RainbowGPSSignalLevel.LEVEL_3) {
            // Reached for GPS levels 0 through 3; any other level stays silent.
            SpeechHelper.getInstance().announce("gps_warning", AppContext.getContext().getResources().getString(R.string.gps_warning));
        }
    }

    /**
     * Message 0 runs the status report and message 1 runs the warnings, then each re-posts its own
     * what after its configured delay, forming two self-repeating loops. When the shared setting
     * is off, the tick still runs once but is not re-posted, so that loop ends until the message
     * is sent again. Returning true marks the message as handled.
     */
    public Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // handleMessage 方法会在创建 Handler 实例的线程中执行
                    handleHeightTick(FlightAlertManager.this);
                    if (SettingsStore.getBoolean("39529e73331da30fb58ed046f657a191", true)) {
                        int heightDelay = SettingsStore.getInt("50a2fc9c982879216764816f5beedc9ccf383b03e7854a53", 20);
                        getHandler(FlightAlertManager.this).sendEmptyMessageDelayed(0, heightDelay * 1000);
                    }
                    break; // 需要在每条消息的处理完成后，手动调用 break 语句来防止 fall-through。
                case 1:
                    handleBatteryTick(FlightAlertManager.this);
                    if (SettingsStore.getBoolean("39529e73331da30fb58ed046f657a191", true)) {
                        int batteryDelay = SettingsStore.getInt("a7c99f171ccfde50fadbb78b3337069771c4bd9204b1a86a", 60);
                        getHandler(FlightAlertManager.this).sendEmptyMessageDelayed(1, batteryDelay * 1000);
                    }
                    break;
            }
            return true;
        }
    });

    public static void handleHeightTick(FlightAlertManager alertManager) {
        alertManager.announceFlightStatus();
    }

    public static void handleBatteryTick(FlightAlertManager alertManager) {
        alertManager.checkWarnings();
    }

    public long lastHeightAnnounceTime = 0;
    public long lastBatteryCheckTime = 0;

    public static Handler getHandler(FlightAlertManager alertManager) {
        return alertManager.handler;
    }

    public void updateFlightState(FlightTelemetry state) {
        flightState = state;

        // 播报语音
        if (SettingsStore.getBoolean("39529e73331da30fb58ed046f657a191", true)) {
            // speech_city holds at most one prompt per update, and an empty string means nothing
            // is spoken. Takeoff is detected as a transition: the previous update left
            // airborneLevel at 0 and this one is airborne.
            String speech_city = "";

            // 从地面转为飞行时播报起飞
            if (airborneLevel == 0 && flightState.isAirborne()) {
                speech_city = AppContext.getContext().getResources().getString(R.string.take_off_speech);
                // The home-point clause is appended only when a home location exists and has not
                // been reported yet this flight.
                if (flightState.getHomeLocation() != null && !homePointRefreshed) {
                    speech_city = speech_city.concat(", ").concat(AppContext.getContext().getResources().getString(R.string.refresh_home_point));
                    homePointRefreshed = true;
                }
            }

            // This assigns rather than appends, so if takeoff and this prompt both fire in one
            // update, only this text is spoken.
            if (flightState.isHomePointRecorded() && !goHomeSpoken) {
                speech_city = AppContext.getContext().getResources().getString(R.string.go_home_speech);
                goHomeSpoken = true;
            }

            if (!speech_city.equals("")) {
                // Copied into a final local because the lambda cannot capture speech_city, which
                // is reassigned above; posting makes speak run on the handler's thread.
                String finalSpeech = speech_city;
                handler.post(() -> speak(finalSpeech));
            }
        }

        // 着陆后归零
        if (!flightState.isAirborne()) {
            // 重置
            goHomeSpoken = false;
            // Both flags reset on every ground update, after the speech checks have run, so the
            // next flight can announce its home point and return prompt again.
            homePointRefreshed = false;
        }
        // Recorded after the checks so the next update compares against this one; once set, it
        // only ever holds 0 or 1, never -1 again.
        airborneLevel = flightState.isAirborne() ? 1f : 0f;

        // Runs on every update but is throttled by the timestamps, so frequent snapshots do not
        // make reports more frequent.
        checkAnnouncements(); // 检查是否需要播报高度、电量警告
    }

    // 设置机身电池电量百分比
    public void setAircraftBattery(int aircraftBattery) {
        // -1 is the no-reading value that checkWarnings ignores; any other value is compared
        // against the low-battery threshold.
        this.aircraftBattery = aircraftBattery;
    }

    // 设置遥控器电池电量百分比
    public void setRcBattery(int rcBattery) {
        this.rcBattery = rcBattery;
    }
}
