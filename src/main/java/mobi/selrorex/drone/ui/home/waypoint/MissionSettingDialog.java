/*
 * An overlay panel for editing a waypoint mission's settings. loadContent inflates the layout and
 * copies heading, finish action, pitch mode, flight path, start waypoint and two speeds from the
 * MissionSettings into spinners, a switch and seek bars, then wires the speed buttons.
 * setMissionConfig and setWaypointMap must be called before loadContent, because it reads both
 * without null checks. While the panel is open, edits only change widgets and labels. dismiss
 * writes every widget value back into the MissionSettings, reports to the MissionSettingCallback,
 * then drops both references; confirm and save both route through commitSettings into dismiss.
 */
package mobi.selrorex.drone.ui.home.waypoint;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.example.base.dataModel.RainbowWaypointMissionFinishedAction;
import com.example.base.dataModel.RainbowWaypointMissionFlightPathMode;
import com.example.base.dataModel.RainbowWaypointMissionHeadingMode;
import com.rainbow.drone.R;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

import mobi.selrorex.drone.ui.home.view.RepeatButton;

import unnamed.MissionWaypoint;
import unnamed.BaseOverlayView;
import unnamed.LocalizedSpinnerAdapter;
import unnamed.MissionSettingBinding;
import unnamed.MissionSettingCallback;
import unnamed.MissionSettings;
import unnamed.RepeatButtonListener;
import unnamed.UnitConverter;
import unnamed.WaypointEventReporter;

/**
 * Serves as the seek bar listener for startSpeedSeekBar only and as the repeat listener for the
 * start-speed add and subtract buttons; the flight speed seek bar and its buttons get their own
 * anonymous listeners in loadContent.
 */
public class MissionSettingDialog extends BaseOverlayView implements SeekBar.OnSeekBarChangeListener, RepeatButtonListener {
    /**
     * Receives the results in dismiss and is set to null there, so setCallback must run again
     * before the panel is reused.
     */
    public MissionSettingCallback callback;
    public LinearLayout settingsContainer;
    public Spinner pitchModeSpinner;
    public Spinner headingSpinner;
    public Spinner waypointSpinner;
    public View notifyButton;
    public SeekBar speedSeekBar;
    public Spinner finishActionSpinner;
    public MissionSettingBinding binding;
    public Switch flightPathSwitch;
    public AppCompatSeekBar startSpeedSeekBar;
    public RepeatButton speedSubtractButton;
    public RepeatButton speedAddButton;
    public TextView startSpeedText;
    public TextView speedText;
    /**
     * Read in loadContent, written back in dismiss and set to null at the end of dismiss.
     */
    public MissionSettings missionConfig;
    /**
     * Only its size and emptiness are used: the size sets how many start waypoints the waypoint
     * spinner offers and bounds the position accepted in dismiss, and an empty map suppresses the
     * notify action.
     */
    public Map<String, MissionWaypoint> waypointMap;
    /**
     * These two step the flight speed seek bar, while speedSubtractButton and speedAddButton step
     * the start speed seek bar.
     */
    public RepeatButton speedDecreaseButton;
    public RepeatButton speedIncreaseButton;

    public MissionSettingDialog(Context context) {
        this(context, null);
    }

    public MissionSettingDialog(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, -1);
    }

    public MissionSettingDialog(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    private void onConfirmClick(View view) {
        commitSettings();
    }

    private void onSaveClick(View view) {
        commitSettings();
    }

    private void onNotifyClick(View view) {
        notifyCallback();
    }

    /**
     * The apply helpers all forward a speed in m/s, already divided down from seek bar progress,
     * to checkFlySpeed and return its result.
     */
    private boolean applyProgressSpeed(float speed) {
        return checkFlySpeed(speed);
    }

    /**
     * Toggles every editable control together; loadContent passes the negation of
     * missionExecuting, so the settings are read-only while a mission runs. The notify and close
     * controls are not part of this set.
     */
    private void setAllSettingEditStatus(Boolean enabled) {
        this.headingSpinner.setEnabled(enabled);
        this.waypointSpinner.setEnabled(enabled);
        this.finishActionSpinner.setEnabled(enabled);
        this.pitchModeSpinner.setEnabled(enabled);
        this.speedSeekBar.setEnabled(enabled);
        this.startSpeedSeekBar.setEnabled(enabled);
        this.speedSubtractButton.setEnabled(enabled);
        this.speedAddButton.setEnabled(enabled);
        this.flightPathSwitch.setEnabled(enabled);
        this.speedDecreaseButton.setEnabled(enabled);
        this.speedIncreaseButton.setEnabled(enabled);
    }

    private boolean applyDecreaseSpeed(float speed) {
        return checkFlySpeed(speed);
    }

    private boolean applyIncreaseSpeed(float speed) {
        return checkFlySpeed(speed);
    }

    private boolean applyRepeatDecrease(float speed) {
        return checkFlySpeed(speed);
    }

    private boolean applyRepeatIncrease(float speed) {
        return checkFlySpeed(speed);
    }

    /**
     * Also styles the video clarity spinner found under v; when the layout has no such view,
     * findViewById yields null and the null check skips it.
     */
    public final void applySpinnerBackground(View v) {
        for (Spinner spinner : new Spinner[]{headingSpinner, waypointSpinner,
                finishActionSpinner, pitchModeSpinner, (Spinner) v.findViewById(R.id.spinner_video_clarity)}
        ) {
            if (spinner != null) {
                spinner.setBackgroundResource(R.drawable.spinner_bg);
            }
        }
    }

    // For the waypoint spinner the first argument is the item count, otherwise a string array resource
    public final void setupSpinner(int stringRes, Spinner spinner) {
        LocalizedSpinnerAdapter spinnerAdapter;
        // Example: with 4 waypoints the waypoint spinner shows "1" to "4", and position 2 stands
        // for start waypoint 3.
        if (spinner == waypointSpinner) {
            String[] strings = new String[stringRes];
            for (int i = 0; i < strings.length; i++) {
                strings[i] = String.valueOf(i + 1);
            }
            spinnerAdapter = new LocalizedSpinnerAdapter(strings, context);
        } else {
            spinnerAdapter = new LocalizedSpinnerAdapter(getResources().getStringArray(stringRes),context);

        }
        spinnerAdapter.setDropDownHighlight(false);
        spinner.setAdapter(spinnerAdapter);
        LocalizedSpinnerAdapter finalSpinnerAdapter = spinnerAdapter;
        // On selection the chosen row's text is turned white and handed to the adapter as its
        // selected text.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                TextView itemText = view.findViewById(R.id.textView);
                itemText.setTextColor(getResources().getColor(R.color.white));
                finalSpinnerAdapter.setSelectedText(itemText.getText().toString());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Reaches the callback only when at least one waypoint exists and a callback is set;
     * loadContent greys the notify button for the empty case.
     */
    public void notifyCallback() {
        if (!waypointMap.isEmpty() && callback != null) {
            callback.onNotify();
        }
    }

    /**
     * Click path for the start-speed buttons. Example: progress 20 becomes 21, the label gets 21 ×
     * 0.36 = 7.56 km/h to convert, and checkFlySpeed gets 2.1 m/s. SeekBar clamps progress to its
     * range, so subtracting at 0 stays at 0.
     */
    public void onSpeedButtonClick(View view) {
        switch (view.getId()) {
            case R.id.flight_start_point_speed_add:
                startSpeedSeekBar.setProgress(startSpeedSeekBar.getProgress() + 1);
                updateStartSpeedText(startSpeedSeekBar.getProgress() * 0.36f);
                checkFlySpeed(startSpeedSeekBar.getProgress() / 10.0f);
                return;
            case R.id.flight_start_point_speed_subtract:
                startSpeedSeekBar.setProgress(startSpeedSeekBar.getProgress() - 1);
                updateStartSpeedText(startSpeedSeekBar.getProgress() * 0.36f);
                checkFlySpeed(startSpeedSeekBar.getProgress() / 10.0f);
                return;
            default:
                return;
        }
    }

    /**
     * Confirm and save both end here; all committing happens in dismiss.
     */
    public void commitSettings() {
        dismiss();
    }

    public final void bindClickListeners() {
        binding.confirmButton.setOnClickListener(view -> onConfirmClick(view));
        binding.saveButton.setOnClickListener(view -> onSaveClick(view));
        binding.notifyButton.setOnClickListener(view -> onNotifyClick(view));
        binding.speedSubtractButton.setOnClickListener(this::onSpeedButtonClick);
        binding.speedAddButton.setOnClickListener(this::onSpeedButtonClick);
    }

    /**
     * Takes km/h, which is seek bar progress times 0.36, and shows it as mph or m/s with one
     * decimal depending on UnitConverter. At zero or below the label keeps its previous text. The
     * fixed English locale keeps a dot as the decimal separator.
     */
    public final void updateSpeedText(float kmh) {
        if (kmh <= 0) return;
        UnitConverter converter = UnitConverter.INSTANCE;

        if (converter.isImperial()) {
            float mph = converter.kilometersToMiles(kmh);
            String str = String.format(new Locale("en"), "%.1f", mph) + context.getResources().getString(R.string.mph_unit);
            speedText.setText(str);
        } else {
            String str = String.format(new Locale("en"), "%.1f", converter.kmhToMps(kmh)) + context.getResources().getString(R.string.ms_unit);
            speedText.setText(str);
        }
    }

    /**
     * Same formatting as updateSpeedText but for the start speed label, and without the zero
     * guard, so a zero speed is formatted too.
     */
    public final void updateStartSpeedText(float kmh) {
        UnitConverter converter = UnitConverter.INSTANCE;
        if (converter.isImperial()) {
            float mph = converter.kilometersToMiles(kmh);
            String str = String.format(new Locale("en"), "%.1f", mph) + context.getResources().getString(R.string.mph_unit);
            startSpeedText.setText(str);
        } else {
            String str = String.format(new Locale("en"), "%.1f", converter.kmhToMps(kmh)) + context.getResources().getString(R.string.ms_unit);
            startSpeedText.setText(str);
        }
    }

    @Override
    public void onRepeatStart(RepeatButton button) {
        switch (button.getId()) {
            case R.id.flight_start_point_speed_add:
                startSpeedSeekBar.setProgress(startSpeedSeekBar.getProgress() + 1);
                updateStartSpeedText(startSpeedSeekBar.getProgress() * 0.36f);
                checkFlySpeed(startSpeedSeekBar.getProgress() / 10.0f);
                return;
            case R.id.flight_start_point_speed_subtract:
                startSpeedSeekBar.setProgress(startSpeedSeekBar.getProgress() - 1);
                updateStartSpeedText(startSpeedSeekBar.getProgress() * 0.36f);
                checkFlySpeed(startSpeedSeekBar.getProgress() / 10.0f);
                return;
            default:
                return;
        }
    }

    @Override
    public void onRepeatTick(RepeatButton button) {

    }

    @Override
    public void onRepeatStop(RepeatButton button) {

    }

    @Override
    public void dismiss() {
        // The base dismiss runs first; the widgets are still read after it.
        super.dismiss();
        Boolean selectedWaypointChanged = false;
        // Captured before writing so the flight path notice below fires only on a real change.
        RainbowWaypointMissionFlightPathMode originalFlightPath = missionConfig.flightPathMode;
        int position = waypointSpinner.getSelectedItemPosition();
        // Spinner positions are 0-based, the stored start waypoint is 1-based
        if (position >= 0 && position <= waypointMap.size() - 1) {
            // Example: position 2 with a stored index of 1 stores 3 and flags a change; a position
            // of -1 (no selection) leaves both the index and the flag untouched.
            if (missionConfig.startIndex != (position + 1)) {
                selectedWaypointChanged = true;
            }
            missionConfig.startIndex = position + 1;
        }
        // Spinner positions map straight onto enum ordinals, so the string arrays must list
        // entries in the enums' declaration order; loadContent uses ordinal() for the reverse
        // mapping.
        missionConfig.headingMode = RainbowWaypointMissionHeadingMode.values()[headingSpinner.getSelectedItemPosition()];
        missionConfig.finishedAction = RainbowWaypointMissionFinishedAction.values()[finishActionSpinner.getSelectedItemPosition()];
        // An unchecked switch maps to the first flight path mode and a checked one to the second.
        missionConfig.flightPathMode = RainbowWaypointMissionFlightPathMode.values()[flightPathSwitch.isChecked() ? 1 : 0];
        missionConfig.pitchMode = WaypointMissionPitchMode.find(pitchModeSpinner.getSelectedItemPosition());
        // Progress is in tenths of m/s: 57 becomes 5.7.
        missionConfig.speed = speedSeekBar.getProgress() / 10.0f;
        missionConfig.toStartPointSpeed = startSpeedSeekBar.getProgress() / 10.0f;
        // Callback order: settings updated, then dismissed, then a flight path notice only when
        // the mode differs from the value captured before writing.
        if (this.callback != null) {
            this.callback.onMissionConfigUpdated(selectedWaypointChanged);
            this.callback.onDismissed();
            if (originalFlightPath != missionConfig.flightPathMode) {
                this.callback.onFlightPathModeChanged(flightPathSwitch.isChecked());
            }
        }
        // Both references are dropped, so setCallback and setMissionConfig must be called again
        // before the next loadContent.
        this.callback = null;
        this.missionConfig = null;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (seekBar == startSpeedSeekBar) {
            updateStartSpeedText(progress * 0.36f);
            checkFlySpeed(startSpeedSeekBar.getProgress() / 10.0f);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void loadContent() {
        // Inflates the layout and attaches it into this view, then caches its widgets in fields
        // for the other methods.
        binding = MissionSettingBinding.inflate(LayoutInflater.from(context), this, true);
        final View root = binding.getRoot();

        speedSeekBar = binding.speedSeekBar;
        headingSpinner = binding.headingSpinner;
        waypointSpinner = binding.waypointSpinner;
        finishActionSpinner = binding.finishActionSpinner;
        flightPathSwitch = binding.flightPathSwitch;
        pitchModeSpinner = binding.pitchModeSpinner;
        notifyButton = binding.notifyButton;
        startSpeedSeekBar = binding.startSpeedSeekBar;
        speedSubtractButton = binding.speedSubtractButton;
        speedAddButton = binding.speedAddButton;
        startSpeedText = binding.startSpeedText;
        speedText = binding.speedText;
        settingsContainer = binding.settingsContainer;

        speedDecreaseButton = binding.speedDecreaseButton;
        speedIncreaseButton = binding.speedIncreaseButton;

        bindClickListeners();

        RepeatButton decreaseButton = speedDecreaseButton;
        RepeatButton increaseButton = speedIncreaseButton;

        // Seek bar progress is in tenths of m/s; progress * 0.36 gives km/h
        updateSpeedText(missionConfig.speed * 3.6f);
        // Example: a flight speed of 5.0 m/s becomes progress 50; the cast truncates, so 5.07 also
        // becomes 50.
        speedSeekBar.setProgress((int) (missionConfig.speed * 10.0f));
        // Every change to the flight speed seek bar, whether dragged or set by the buttons below,
        // refreshes the label and checks the m/s value.
        speedSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                updateSpeedText(progress * 0.36f);
                applyProgressSpeed(progress / 10.0f);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                seekBar.getProgress();
                updateSpeedText(seekBar.getProgress() * 0.36f);
            }
        });

        // Lowers the flight speed by one tenth of m/s, relying on SeekBar to keep progress from
        // going below zero.
        decreaseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                speedSeekBar.setProgress(speedSeekBar.getProgress() - 1);
                updateSpeedText(speedSeekBar.getProgress() * 0.36f);
                applyDecreaseSpeed(speedSeekBar.getProgress() / 10.0f);
            }
        });

        increaseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Progress 150, which is 15.0 m/s or 150 × 0.36 = 54 km/h, is the highest value
                // the button steps to.
                if (speedSeekBar.getProgress() < 150) {
                    speedSeekBar.setProgress(speedSeekBar.getProgress() + 1);
                    updateSpeedText(speedSeekBar.getProgress() * 0.36f);
                    applyIncreaseSpeed(speedSeekBar.getProgress() / 10.0f);
                }
            }
        });

        // The repeat listeners mirror the click listeners above and act only in onRepeatStart.
        decreaseButton.setOnRepeatListener(new RepeatButtonListener() {
            @Override
            public void onRepeatStart(RepeatButton button) {
                speedSeekBar.setProgress(speedSeekBar.getProgress() - 1);
                updateSpeedText(speedSeekBar.getProgress() * 0.36f);
                applyRepeatDecrease(speedSeekBar.getProgress() / 10.0f);
            }

            @Override
            public void onRepeatTick(RepeatButton button) {

            }

            @Override
            public void onRepeatStop(RepeatButton button) {

            }
        });

        increaseButton.setOnRepeatListener(new RepeatButtonListener() {
            @Override
            public void onRepeatStart(RepeatButton button) {
                if (speedSeekBar.getProgress() < 150) {
                    speedSeekBar.setProgress(speedSeekBar.getProgress() + 1);
                    updateSpeedText(speedSeekBar.getProgress() * 0.36f);
                    applyRepeatIncrease(speedSeekBar.getProgress() / 10.0f);
                }
            }

            @Override
            public void onRepeatTick(RepeatButton button) {

            }

            @Override
            public void onRepeatStop(RepeatButton button) {

            }
        });
        // Start speed uses the same tenths-of-m/s scale as flight speed, and its listeners are
        // this class's own methods.
        startSpeedSeekBar.setProgress((int) (missionConfig.toStartPointSpeed * 10.0f));
        startSpeedSeekBar.setOnSeekBarChangeListener(this);
        speedAddButton.setOnRepeatListener(this);
        speedSubtractButton.setOnRepeatListener(this);
        updateStartSpeedText(startSpeedSeekBar.getProgress() * 0.36f);
        setupSpinner(R.array.head_mode_array, headingSpinner);
        // The waypoint spinner gets one entry per waypoint, numbered from 1.
        setupSpinner(waypointMap.size(), waypointSpinner);
        setupSpinner(R.array.finish_action_array, finishActionSpinner);
        setupSpinner(R.array.pitch_mode_array, pitchModeSpinner);
        applySpinnerBackground(binding.getRoot());
        // An out-of-range start index falls back to the first waypoint. Example: index 7 with 5
        // waypoints becomes 1 and selects position 0.
        if (missionConfig.startIndex > waypointMap.size()) {
            missionConfig.startIndex = 1;
        }
        waypointSpinner.setSelection(missionConfig.startIndex - 1, true);
        // Selecting by ordinal is the inverse of the values()[position] lookups in dismiss.
        headingSpinner.setSelection(missionConfig.headingMode.ordinal(), true);
        finishActionSpinner.setSelection(missionConfig.finishedAction.ordinal(), true);
        // Any mode other than the first turns the switch on.
        flightPathSwitch.setChecked(missionConfig.flightPathMode.ordinal() != 0);
        pitchModeSpinner.setSelection(missionConfig.pitchMode.getValue(), true);
        // With no waypoints the notify button only changes colour; notifyCallback itself refuses
        // to act.
        if (waypointMap.isEmpty()) {
            notifyButton.setBackgroundColor(context.getResources().getColor(R.color.dialog_button_not_press));
        }
        setAllSettingEditStatus(!missionExecuting);
        // Hands the notify button and both close views to the inherited bindTouchGuard.
        bindTouchGuard(root, new ArrayList<View>() {{
            add(notifyButton);
            add(root.findViewById(R.id.close));
            add(root.findViewById(R.id.close_button));
        }});
        WaypointEventReporter.report("waypoint_setting");
    }

    public void setCallback(MissionSettingCallback callback2) {
        this.callback = callback2;
    }

    /**
     * Must be set before loadContent, which reads every field of it.
     */
    public void setMissionConfig(MissionSettings missionSettings) {
        this.missionConfig = missionSettings;
    }

    /**
     * Must be set before loadContent, which sizes the waypoint spinner from it.
     */
    public void setWaypointMap(Map<String, MissionWaypoint> map) {
        this.waypointMap = map;
    }
}
