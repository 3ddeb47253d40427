/*
 * Settings panel of the orbit mode, on layout dialog_hotpoint_setting. It edits the mode's
 * HotPointMissionConfig in place: altitude, radius, speed, subject height, the speed of the flight
 * to the start point, start point, heading, finish action and direction, and nudges the centre
 * with the four arrow buttons. Every change is reported through HotpointDialogCallback.
 */
package mobi.selrorex.drone.ui.home.hotpoint;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.base.dataModel.RainbowHotpointHeading;
import com.example.base.dataModel.RainbowHotpointStartPoint;
import com.rainbow.drone.R;

import java.util.Locale;

import unnamed.BaseOverlayView;
import unnamed.Coordinate;
import unnamed.HotpointDialogCallback;
import unnamed.HotpointSettingBinding;
import unnamed.UnitConverter;

public class HotpointMissionSettingDialog extends BaseOverlayView {
    /** Degrees of latitude in one metre; one arrow tap moves the centre this far. */
    private static final double DEGREES_PER_METRE = 8.993216192195822e-06;
    private HotPointMissionConfig config;
    private HotpointDialogCallback callback;
    private HotpointSettingBinding binding;

    public HotpointMissionSettingDialog(Activity activity) {
        super(activity);
    }

    public void setHotpointDialogCallback(HotpointDialogCallback callback) {
        this.callback = callback;
    }

    public void setHotPointMissionConfig(HotPointMissionConfig config) {
        this.config = config;
    }

    @Override
    public void loadContent() {
        binding = HotpointSettingBinding.inflate(LayoutInflater.from(getContext()), this, true);
        binding.close.setOnClickListener(v -> dismiss());
        binding.closeButton.setOnClickListener(v -> dismiss());
        bindValue(binding.seekAltitude, binding.altitude, binding.altitudeAdd, binding.altitudeSubtract, 500, config.getAltitude(), value -> config.setAltitude(value));
        bindValue(binding.seekRadius, binding.radius, binding.radiusAdd, binding.radiusSubtract, 500, config.getRadius(), value -> config.setRadius(value));
        bindValue(binding.seekSpeed, binding.speed, binding.speedAdd, binding.speedSubtract, 15, (int) config.getSpeed(), value -> config.setSpeed(value));
        // getYawAngle reads lapCount as the subject's height when it aims the gimbal.
        bindValue(binding.seekSubjectHeight, binding.subjectHeight, binding.subjectHeightAdd, binding.subjectHeightSubtract, 100, config.getLapCount(), value -> config.setLapCount(value));
        // The virtual-stick path flies to the start point at rotationSpeed.
        bindValue(binding.flightStartPointSpeedSeekbar, binding.flightStartPointSpeed, binding.flightStartPointSpeedAdd, binding.flightStartPointSpeedSubtract, 15, (int) config.getRotationSpeed(), value -> config.setRotationSpeed(value));
        bindChoice(binding.startPointSpinner, R.array.hotpoint_start_point_array, config.getStartPoint().ordinal(), index -> config.setStartPoint(RainbowHotpointStartPoint.values()[index]));
        bindChoice(binding.headModeSpinner, R.array.hotpoint_head_mode_array, config.getHeading().ordinal(), index -> config.setHeading(RainbowHotpointHeading.values()[index]));
        bindChoice(binding.finishActionSpinner, R.array.hotpoint_finish_action_array, config.getFinishAction().ordinal(), index -> config.setFinishAction(HotPointMissionConfig.FinishAction.getAll()[index]));
        // The repeat flag is the orbit direction throughout (HotPointConfig's clockwise).
        binding.directionSwitch.setChecked(config.isRepeat());
        binding.directionSwitch.setOnCheckedChangeListener((button, checked) -> {
            config.setRepeat(checked);
            notifyChanged();
        });
        binding.hotpointCameraRcUp.setOnClickListener(v -> moveCenter(1, 0));
        binding.hotpointCameraRcDown.setOnClickListener(v -> moveCenter(-1, 0));
        binding.hotpointCameraRcRight.setOnClickListener(v -> moveCenter(0, 1));
        binding.hotpointCameraRcLeft.setOnClickListener(v -> moveCenter(0, -1));
        showCenter();
    }

    private interface IntSetter {
        void set(int value);
    }

    /** One value: a seek bar from 0 to max, its text, and add and subtract buttons of one step. */
    private void bindValue(SeekBar seekBar, TextView text, View add, View subtract, int max, int value, IntSetter setter) {
        seekBar.setMax(max);
        seekBar.setProgress(value);
        text.setText(formatMetres(value));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                text.setText(formatMetres(progress));
                setter.set(progress);
                notifyChanged();
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        add.setOnClickListener(v -> seekBar.setProgress(seekBar.getProgress() + 1));
        subtract.setOnClickListener(v -> seekBar.setProgress(seekBar.getProgress() - 1));
    }

    private void bindChoice(Spinner spinner, int arrayRes, int selected, IntSetter setter) {
        spinner.setAdapter(ArrayAdapter.createFromResource(getContext(), arrayRes, android.R.layout.simple_spinner_item));
        spinner.setSelection(selected);
        int[] current = {selected};
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The spinner also reports its first layout; only a new choice is an edit.
                if (position != current[0]) {
                    current[0] = position;
                    setter.set(position);
                    notifyChanged();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    private String formatMetres(int value) {
        return UnitConverter.INSTANCE.isImperial() ? (int) UnitConverter.INSTANCE.metersToFeet(value) + " ft" : value + " m";
    }

    private void notifyChanged() {
        if (callback != null) {
            callback.onConfigChanged();
        }
    }

    /** Moves the centre one metre north (+1, 0), south, east (0, +1) or west; without a centre nothing moves. */
    private void moveCenter(int north, int east) {
        Coordinate center = config.getHotPoint();
        if (center == null || callback == null) {
            return;
        }
        double latitude = center.getLatitude() + north * DEGREES_PER_METRE;
        double longitude = center.getLongitude() + east * DEGREES_PER_METRE / Math.cos(Math.toRadians(center.getLatitude()));
        callback.onHotPointSelected(new Coordinate(latitude, longitude));
        showCenter();
    }

    private void showCenter() {
        Coordinate center = config.getHotPoint();
        binding.hotpointCameraLatitude.setText(center == null ? "" : String.format(Locale.US, "%.7f", center.getLatitude()));
        binding.hotpointCameraLongitude.setText(center == null ? "" : String.format(Locale.US, "%.7f", center.getLongitude()));
    }
}
