/*
 * Provides the settings panel for a facade mission on top of AreaPlanSettingDialog, showing only
 * the rows a facade mission uses. Three seek bars hold minimum flight altitude, maximum flight
 * altitude and shooting distance in tenths of a meter, and two spinners hold path mode and
 * acquisition direction. Values reach the FacadeMissionConfig by three routes: a spinner
 * selection, a step button that moves a bar by one meter, or the end of a drag, and each route
 * then calls callback.onMissionConfigChanged. While a bar moves, the two altitude bars limit each
 * other so the minimum stays at least one meter below the maximum.
 */
package mobi.selrorex.drone.ui.home.waypoint;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.rainbow.drone.R;

import unnamed.LocalizedSpinnerAdapter;
import unnamed.UnitConverter;

/**
 * Area plan settings dialog for facade missions.
 */
public class FacadeMissionDialog extends AreaPlanSettingDialog {

    public FacadeMissionDialog(Context context) {
        super(context);
    }

    @Override
    public void setupViewVisibility() {
        // The base setup runs first, so the visibility set below wins for every row named here.
        super.setupViewVisibility();
        addPointButton.setVisibility(View.VISIBLE);
        extendRowLayout.setVisibility(View.VISIBLE);
        copyButton.setVisibility(View.VISIBLE);
        waypointRowLayout.setVisibility(View.VISIBLE);
        helpButton.setVisibility(View.VISIBLE);
        // Rows that a facade mission does not use.
        coverRowLayout.setVisibility(View.GONE);
        courseRowLayout.setVisibility(View.GONE);
        flightRecordRowLayout.setVisibility(View.GONE);
    }

    @Override
    public void updateSelection(int index) {
        super.updateSelection(index);
    }

    @Override
    public int[] getRangeFor(int index) {
        return super.getRangeFor(index);
    }

    @Override
    public void refreshSettings() {
        super.refreshSettings();
    }

    @Override
    public void updateValue(float value) {
        super.updateValue(value);
    }

    @Override
    public void loadContent() {
        super.loadContent();
    }

    @Override
    public void resetSettings() {
        super.resetSettings();
    }

    @Override
    public void onBindData() {
        // Example: a minimum flight altitude of 12.3 m becomes progress 123, and rounding keeps a
        // value such as 12.2999 from truncating to 122.
        super.onBindData();
        // Seek bars hold the values in tenths of a meter.
        altitudeValueView.setProgress((int) Math.round(getMissionConfig().getMinFlightAltitude() * 10));
        rightDistanceSeekBar.setProgress((int) Math.round(getMissionConfig().getMaxFlightAltitude() * 10));
        startSpeedRowSeekBar.setProgress((int) Math.round(getMissionConfig().getShootDistance() * 10));
        // Spinner positions come from getIndex and ordinal, so they have to line up with the item
        // order of the facade_path_mode and acquisition_direction arrays bound in
        // bindSpinnerTitle.
        gimbalSpinner.setSelection(getMissionConfig().getPathMode().getIndex(), true);
        finishOptionSpinner.setSelection(getMissionConfig().getAcquisitionDirection().ordinal(), true);
    }

    @Override
    public void onBindAction() {
        super.onBindAction();
        // All six step buttons use this dialog as their repeat listener, and initSettingViews runs
        // only after they are registered.
        speedUpButton.setOnRepeatListener(this);
        speedDownButton.setOnRepeatListener(this);
        gimbalPitchSpinner.setOnRepeatListener(this);
        overlapRatioValue.setOnRepeatListener(this);
        startSpeedUpButton.setOnRepeatListener(this);
        pitchUpButton.setOnRepeatListener(this);
        initSettingViews();
    }

    @Override
    public void bindClickListeners() {
        super.bindClickListeners();
        // Every handler ends in onAdjustButtonClick, which tells the buttons apart by the clicked
        // view's id and not by the field it came from.
        speedUpButton.setOnClickListener(this::onStepButtonOneClick);
        speedDownButton.setOnClickListener(this::onStepButtonTwoClick);
        gimbalPitchSpinner.setOnClickListener(this::onStepButtonThreeClick);
        overlapRatioValue.setOnClickListener(this::onStepButtonFourClick);
        pitchUpButton.setOnClickListener(this::onStepButtonFiveClick);
        startSpeedUpButton.setOnClickListener(this::onStepButtonSixClick);
    }

    @Override
    public void onBindNotifier() {
        super.onBindNotifier();
        // One listener serves all three bars, so the handlers below compare the bar they receive
        // against each field.
        altitudeValueView.setOnSeekBarChangeListener(this);
        rightDistanceSeekBar.setOnSeekBarChangeListener(this);
        startSpeedRowSeekBar.setOnSeekBarChangeListener(this);
    }

    @Override
    public void bindSpinnerTitle() {
        super.bindSpinnerTitle();
        bindSpinner(R.array.facade_path_mode, gimbalSpinner);
        bindSpinner(R.array.acquisition_direction, finishOptionSpinner);
    }

    /**
     * Fills the spinner from a localized string array; on selection it colors the shown text
     * white, records it in the adapter, writes the choice into the config and notifies the
     * callback.
     */
    private void bindSpinner(int resource, Spinner spinner) {
        LocalizedSpinnerAdapter adapter = new LocalizedSpinnerAdapter(getResources()
                .getStringArray(resource),
                context);
        adapter.setDropDownHighlight(false);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                TextView dropdownText = view.findViewById(R.id.textView);
                // Show the selected item's text in white
                dropdownText.setTextColor(getResources().getColor(R.color.white));
                adapter.setSelectedText(dropdownText.getText().toString());
                
                // The listener is shared by both spinners, so the reported view is matched against
                // each spinner's selected view. Position 0 gives PARALLEL_ROUTE and any other
                // position gives VERTICAL_ROUTE.
                if (view == gimbalSpinner.getSelectedView()) {
                    getMissionConfig().setPathMode(gimbalSpinner.getSelectedItemPosition() == 0 ?
                            FacadeMissionConfig.FacadePathMode.PARALLEL_ROUTE
                            : FacadeMissionConfig.FacadePathMode.VERTICAL_ROUTE);
                } else if (view == finishOptionSpinner.getSelectedView()) {
                    // The position indexes AcquisitionDirection.values() directly, so the string
                    // array must follow the enum's declaration order, and a position past the last
                    // constant would throw.
                    getMissionConfig().setAcquisitionDirection(
                            AcquisitionDirection.values()[finishOptionSpinner.getSelectedItemPosition()]);
                }
                FacadeMissionDialog.this.callback.onMissionConfigChanged();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * The six step handlers differ only in name and all take the same path through
     * onAdjustButtonClick.
     */
    private void onStepButtonOneClick(View view) {
        onAdjustButtonClick(view);
    }

    private void onStepButtonTwoClick(View view) {
        onAdjustButtonClick(view);
    }

    private void onStepButtonThreeClick(View view) {
        onAdjustButtonClick(view);
    }

    private void onStepButtonFourClick(View view) {
        onAdjustButtonClick(view);
    }

    private void onStepButtonFiveClick(View view) {
        onAdjustButtonClick(view);
    }

    private void onStepButtonSixClick(View view) {
        onAdjustButtonClick(view);
    }

    @Override
    public void onActionViewClick(View v) {
    }

    /**
     * Works in two passes. The first moves the matching bar by 10 tenths, which is one meter, and
     * SeekBar clamps the result to its current min and max. The second reads the clamped progress
     * back into the label and the config. Example: progress 123 with an add button becomes 133,
     * the label shows "13.3 M", and the config gets 13.3.
     */
    @Override
    public void onAdjustButtonClick(View view) {
        super.onAdjustButtonClick(view);
        switch (view.getId()) {
            case R.id.min_flight_altitude_add:
                altitudeValueView.setProgress(altitudeValueView.getProgress() + 10);
                break;
            case R.id.min_flight_altitude_subtract:
                altitudeValueView.setProgress(altitudeValueView.getProgress() - 10);
                break;
            case R.id.max_flight_altitude_add:
                rightDistanceSeekBar.setProgress(rightDistanceSeekBar.getProgress() + 10);
                break;
            case R.id.max_flight_altitude_subtract:
                rightDistanceSeekBar.setProgress(rightDistanceSeekBar.getProgress() - 10);
                break;
            case R.id.facade_shoot_distance_add:
                startSpeedRowSeekBar.setProgress(startSpeedRowSeekBar.getProgress() + 10);
                break;
            case R.id.facade_shoot_distance_subtract:
                startSpeedRowSeekBar.setProgress(startSpeedRowSeekBar.getProgress() - 10);
                break;
            default:
                break;
        }

        switch (view.getId()) {
            case R.id.min_flight_altitude_add:
            case R.id.min_flight_altitude_subtract:
                // In imperial mode the step label is cut to whole feet, while the drag handler
                // shows one decimal.
                flightTimeRepeatButton.setText(UnitConverter.INSTANCE.isImperial() ? ((int) UnitConverter.INSTANCE.metersToFeet(altitudeValueView.getProgress() / 10f)) + " FT" : altitudeValueView.getProgress() / 10f + " M");
                getMissionConfig().setMinFlightAltitude(altitudeValueView.getProgress() / 10.0);
                break;
            case R.id.max_flight_altitude_add:
            case R.id.max_flight_altitude_subtract:
                batteryValueText.setText(UnitConverter.INSTANCE.isImperial() ? ((int) UnitConverter.INSTANCE.metersToFeet(rightDistanceSeekBar.getProgress() / 10f)) + " FT" : rightDistanceSeekBar.getProgress() / 10f + " M");
                getMissionConfig().setMaxFlightAltitude(rightDistanceSeekBar.getProgress() / 10.0);
                break;
            case R.id.facade_shoot_distance_add:
            case R.id.facade_shoot_distance_subtract:
                photoValueText.setText(UnitConverter.INSTANCE.isImperial() ? ((int) UnitConverter.INSTANCE.metersToFeet(startSpeedRowSeekBar.getProgress() / 10f)) + " FT" : startSpeedRowSeekBar.getProgress() / 10f + " M");
                getMissionConfig().setShootDistance(startSpeedRowSeekBar.getProgress() / 10.0);
                break;
            default:
                break;
        }
        // Runs for every id, including ids that matched no case above.
        callback.onMissionConfigChanged();
    }

    @Override
    public void onSeekBarProgressChanged(SeekBar seekBar, int progress) {
        super.onSeekBarProgressChanged(seekBar, progress);
        if (seekBar == altitudeValueView) {
            // SeekBar.setMin exists only from API 26, so on older devices the maximum bar gets no
            // floor from the minimum.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                rightDistanceSeekBar.setMin(altitudeValueView.getProgress() + 10);
            }
            flightTimeRepeatButton.setText(UnitConverter.INSTANCE.isImperial() ? String.format("%.1f", UnitConverter.INSTANCE.metersToFeet(progress / 10f)) + " FT" : progress / 10f + " M");
        } else if (seekBar == rightDistanceSeekBar) {
            altitudeValueView.setMax(rightDistanceSeekBar.getProgress() - 10);
            batteryValueText.setText(UnitConverter.INSTANCE.isImperial() ? String.format("%.1f", UnitConverter.INSTANCE.metersToFeet(progress / 10f)) + " FT" : progress / 10f + " M");
        } else if (seekBar == startSpeedRowSeekBar) {
            photoValueText.setText(UnitConverter.INSTANCE.isImperial() ? String.format("%.1f", UnitConverter.INSTANCE.metersToFeet(progress / 10f)) + " FT" : progress / 10f + " M");
        }
    }


    @Override
    public void onSeekBarStopTrackingTouch(SeekBar seekBar) {
        // Writes the final position of the dragged bar into the config once and then notifies the
        // callback, whichever bar it was.
        super.onSeekBarStopTrackingTouch(seekBar);
        if (seekBar == altitudeValueView) {
            getMissionConfig().setMinFlightAltitude(altitudeValueView.getProgress() / 10f);
        } else if (seekBar == rightDistanceSeekBar) {
            getMissionConfig().setMaxFlightAltitude(rightDistanceSeekBar.getProgress() / 10f);
        } else if (seekBar == startSpeedRowSeekBar) {
            getMissionConfig().setShootDistance(startSpeedRowSeekBar.getProgress() / 10f);
        }
        callback.onMissionConfigChanged();
    }

    @Override
    public void setAllSettingEditStatus(boolean enable) {
        // The spinners, the three bars and the six step buttons are switched on or off together
        // with the base dialog's controls.
        super.setAllSettingEditStatus(enable);
        gimbalSpinner.setEnabled(enable);
        finishOptionSpinner.setEnabled(enable);
        altitudeValueView.setEnabled(enable);
        rightDistanceSeekBar.setEnabled(enable);
        startSpeedRowSeekBar.setEnabled(enable);
        pitchUpButton.setEnabled(enable);
        speedUpButton.setEnabled(enable);
        gimbalPitchSpinner.setEnabled(enable);
        startSpeedUpButton.setEnabled(enable);
        speedDownButton.setEnabled(enable);
        overlapRatioValue.setEnabled(enable);
    }

    private FacadeMissionConfig getMissionConfig() {
        // The base missionConfig must be a FacadeMissionConfig, or this cast throws
        // ClassCastException.
        return (FacadeMissionConfig) missionConfig;
    }
}
