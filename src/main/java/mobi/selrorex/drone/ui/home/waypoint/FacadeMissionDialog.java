/*
 * Provides the settings panel for a facade mission on top of AreaPlanSettingDialog, showing only
 * the rows a facade mission uses. Three seek bars hold minimum flight altitude, maximum flight
 * altitude and shooting distance in tenths of a meter, and two spinners hold path mode and
 * acquisition direction. Values reach the FacadeMissionConfig by three routes: a spinner
 * selection, a step button that moves a bar by one meter, or the end of a drag, and each route
 * then calls callback.onSettingsChanged. While a bar moves, the two altitude bars limit each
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
    public void initSettings() {
        // The base setup runs first, so the visibility set below wins for every row named here.
        super.initSettings();
        minFlightAltitudeView.setVisibility(View.VISIBLE);
        maxFlightAltitudeView.setVisibility(View.VISIBLE);
        facadeShootDistanceView.setVisibility(View.VISIBLE);
        facadePathModeView.setVisibility(View.VISIBLE);
        acquisitionDirectionView.setVisibility(View.VISIBLE);
        // Rows that a facade mission does not use.
        mainCourseAngleView.setVisibility(View.GONE);
        heightView.setVisibility(View.GONE);
        gsdLayout.setVisibility(View.GONE);
    }

    @Override
    public void applyFirstCount(int index) {
        super.applyFirstCount(index);
    }

    @Override
    public int[] computeCounts(int index) {
        return super.computeCounts(index);
    }

    @Override
    public void recalculateSpeed() {
        super.recalculateSpeed();
    }

    @Override
    public void setFlySpeed(float value) {
        super.setFlySpeed(value);
    }

    @Override
    public void loadContent() {
        super.loadContent();
    }

    @Override
    public void resetStartPoint() {
        super.resetStartPoint();
    }

    @Override
    public void loadFromConfig() {
        // Example: a minimum flight altitude of 12.3 m becomes progress 123, and rounding keeps a
        // value such as 12.2999 from truncating to 122.
        super.loadFromConfig();
        // Seek bars hold the values in tenths of a meter.
        minFlightAltitudeSeekBar.setProgress((int) Math.round(getMissionConfig().getMinFlightAltitude() * 10));
        maxFlightAltitudeSeekBar.setProgress((int) Math.round(getMissionConfig().getMaxFlightAltitude() * 10));
        facadeShootDistanceSeekBar.setProgress((int) Math.round(getMissionConfig().getShootDistance() * 10));
        // Spinner positions come from getIndex and ordinal, so they have to line up with the item
        // order of the facade_path_mode and acquisition_direction arrays bound in
        // bindSpinners.
        facadePathModeSpinner.setSelection(getMissionConfig().getPathMode().getValue(), true);
        finishOptionSpinner.setSelection(getMissionConfig().getAcquisitionDirection().ordinal(), true);
    }

    @Override
    public void bindRepeatButtons() {
        super.bindRepeatButtons();
        // All six step buttons use this dialog as their repeat listener, and initSettings runs
        // only after they are registered.
        minFlightAltitudeAddButton.setOnRepeatListener(this);
        minFlightAltitudeSubtractButton.setOnRepeatListener(this);
        maxFlightAltitudeAddButton.setOnRepeatListener(this);
        maxFlightAltitudeSubtractButton.setOnRepeatListener(this);
        facadeShootDistanceSubtractButton.setOnRepeatListener(this);
        facadeShootDistanceAddButton.setOnRepeatListener(this);
        initSettings();
    }

    @Override
    public void bindClicks() {
        super.bindClicks();
        // Every handler ends in onAdjustClick, which tells the buttons apart by the clicked
        // view's id and not by the field it came from.
        minFlightAltitudeAddButton.setOnClickListener(this::onStepButtonOneClick);
        minFlightAltitudeSubtractButton.setOnClickListener(this::onStepButtonTwoClick);
        maxFlightAltitudeAddButton.setOnClickListener(this::onStepButtonThreeClick);
        maxFlightAltitudeSubtractButton.setOnClickListener(this::onStepButtonFourClick);
        facadeShootDistanceAddButton.setOnClickListener(this::onStepButtonFiveClick);
        facadeShootDistanceSubtractButton.setOnClickListener(this::onStepButtonSixClick);
    }

    @Override
    public void bindSeekBars() {
        super.bindSeekBars();
        // One listener serves all three bars, so the handlers below compare the bar they receive
        // against each field.
        minFlightAltitudeSeekBar.setOnSeekBarChangeListener(this);
        maxFlightAltitudeSeekBar.setOnSeekBarChangeListener(this);
        facadeShootDistanceSeekBar.setOnSeekBarChangeListener(this);
    }

    @Override
    public void bindSpinners() {
        super.bindSpinners();
        bindSpinner(R.array.facade_path_mode, facadePathModeSpinner);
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
                if (view == facadePathModeSpinner.getSelectedView()) {
                    getMissionConfig().setPathMode(facadePathModeSpinner.getSelectedItemPosition() == 0 ?
                            FacadeMissionConfig.FacadePathMode.PARALLEL_ROUTE
                            : FacadeMissionConfig.FacadePathMode.VERTICAL_ROUTE);
                } else if (view == finishOptionSpinner.getSelectedView()) {
                    // The position indexes AcquisitionDirection.values() directly, so the string
                    // array must follow the enum's declaration order, and a position past the last
                    // constant would throw.
                    getMissionConfig().setAcquisitionDirection(
                            AcquisitionDirection.values()[finishOptionSpinner.getSelectedItemPosition()]);
                }
                FacadeMissionDialog.this.callback.onSettingsChanged();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * The six step handlers differ only in name and all take the same path through
     * onAdjustClick.
     */
    private void onStepButtonOneClick(View view) {
        onAdjustClick(view);
    }

    private void onStepButtonTwoClick(View view) {
        onAdjustClick(view);
    }

    private void onStepButtonThreeClick(View view) {
        onAdjustClick(view);
    }

    private void onStepButtonFourClick(View view) {
        onAdjustClick(view);
    }

    private void onStepButtonFiveClick(View view) {
        onAdjustClick(view);
    }

    private void onStepButtonSixClick(View view) {
        onAdjustClick(view);
    }

    @Override
    public void onFlightRecordClick(View v) {
    }

    /**
     * Works in two passes. The first moves the matching bar by 10 tenths, which is one meter, and
     * SeekBar clamps the result to its current min and max. The second reads the clamped progress
     * back into the label and the config. Example: progress 123 with an add button becomes 133,
     * the label shows "13.3 M", and the config gets 13.3.
     */
    @Override
    public void onAdjustClick(View view) {
        super.onAdjustClick(view);
        switch (view.getId()) {
            case R.id.min_flight_altitude_add:
                minFlightAltitudeSeekBar.setProgress(minFlightAltitudeSeekBar.getProgress() + 10);
                break;
            case R.id.min_flight_altitude_subtract:
                minFlightAltitudeSeekBar.setProgress(minFlightAltitudeSeekBar.getProgress() - 10);
                break;
            case R.id.max_flight_altitude_add:
                maxFlightAltitudeSeekBar.setProgress(maxFlightAltitudeSeekBar.getProgress() + 10);
                break;
            case R.id.max_flight_altitude_subtract:
                maxFlightAltitudeSeekBar.setProgress(maxFlightAltitudeSeekBar.getProgress() - 10);
                break;
            case R.id.facade_shoot_distance_add:
                facadeShootDistanceSeekBar.setProgress(facadeShootDistanceSeekBar.getProgress() + 10);
                break;
            case R.id.facade_shoot_distance_subtract:
                facadeShootDistanceSeekBar.setProgress(facadeShootDistanceSeekBar.getProgress() - 10);
                break;
            default:
                break;
        }

        switch (view.getId()) {
            case R.id.min_flight_altitude_add:
            case R.id.min_flight_altitude_subtract:
                // In imperial mode the step label shows one decimal, like the drag handler.
                minFlightAltitudeText.setText(UnitConverter.INSTANCE.isImperial() ? String.format("%.1f", UnitConverter.INSTANCE.metersToFeet(minFlightAltitudeSeekBar.getProgress() / 10f)) + " FT" : minFlightAltitudeSeekBar.getProgress() / 10f + " M");
                getMissionConfig().setMinFlightAltitude(minFlightAltitudeSeekBar.getProgress() / 10.0);
                break;
            case R.id.max_flight_altitude_add:
            case R.id.max_flight_altitude_subtract:
                maxFlightAltitudeText.setText(UnitConverter.INSTANCE.isImperial() ? String.format("%.1f", UnitConverter.INSTANCE.metersToFeet(maxFlightAltitudeSeekBar.getProgress() / 10f)) + " FT" : maxFlightAltitudeSeekBar.getProgress() / 10f + " M");
                getMissionConfig().setMaxFlightAltitude(maxFlightAltitudeSeekBar.getProgress() / 10.0);
                break;
            case R.id.facade_shoot_distance_add:
            case R.id.facade_shoot_distance_subtract:
                facadeShootDistanceText.setText(UnitConverter.INSTANCE.isImperial() ? String.format("%.1f", UnitConverter.INSTANCE.metersToFeet(facadeShootDistanceSeekBar.getProgress() / 10f)) + " FT" : facadeShootDistanceSeekBar.getProgress() / 10f + " M");
                getMissionConfig().setShootDistance(facadeShootDistanceSeekBar.getProgress() / 10.0);
                break;
            default:
                break;
        }
        // Runs for every id, including ids that matched no case above.
        callback.onSettingsChanged();
    }

    @Override
    public void onSeekChanged(SeekBar seekBar, int progress) {
        super.onSeekChanged(seekBar, progress);
        if (seekBar == minFlightAltitudeSeekBar) {
            // SeekBar.setMin exists only from API 26, so on older devices the maximum bar gets no
            // floor from the minimum.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                maxFlightAltitudeSeekBar.setMin(minFlightAltitudeSeekBar.getProgress() + 10);
            }
            minFlightAltitudeText.setText(UnitConverter.INSTANCE.isImperial() ? String.format("%.1f", UnitConverter.INSTANCE.metersToFeet(progress / 10f)) + " FT" : progress / 10f + " M");
        } else if (seekBar == maxFlightAltitudeSeekBar) {
            minFlightAltitudeSeekBar.setMax(maxFlightAltitudeSeekBar.getProgress() - 10);
            maxFlightAltitudeText.setText(UnitConverter.INSTANCE.isImperial() ? String.format("%.1f", UnitConverter.INSTANCE.metersToFeet(progress / 10f)) + " FT" : progress / 10f + " M");
        } else if (seekBar == facadeShootDistanceSeekBar) {
            facadeShootDistanceText.setText(UnitConverter.INSTANCE.isImperial() ? String.format("%.1f", UnitConverter.INSTANCE.metersToFeet(progress / 10f)) + " FT" : progress / 10f + " M");
        }
    }


    @Override
    public void onSeekStopped(SeekBar seekBar) {
        // Writes the final position of the dragged bar into the config once and then notifies the
        // callback, whichever bar it was.
        super.onSeekStopped(seekBar);
        if (seekBar == minFlightAltitudeSeekBar) {
            getMissionConfig().setMinFlightAltitude(minFlightAltitudeSeekBar.getProgress() / 10f);
        } else if (seekBar == maxFlightAltitudeSeekBar) {
            getMissionConfig().setMaxFlightAltitude(maxFlightAltitudeSeekBar.getProgress() / 10f);
        } else if (seekBar == facadeShootDistanceSeekBar) {
            getMissionConfig().setShootDistance(facadeShootDistanceSeekBar.getProgress() / 10f);
        }
        callback.onSettingsChanged();
    }

    @Override
    public void setAllSettingEditStatus(boolean enable) {
        // The spinners, the three bars and the six step buttons are switched on or off together
        // with the base dialog's controls.
        super.setAllSettingEditStatus(enable);
        facadePathModeSpinner.setEnabled(enable);
        finishOptionSpinner.setEnabled(enable);
        minFlightAltitudeSeekBar.setEnabled(enable);
        maxFlightAltitudeSeekBar.setEnabled(enable);
        facadeShootDistanceSeekBar.setEnabled(enable);
        facadeShootDistanceAddButton.setEnabled(enable);
        minFlightAltitudeAddButton.setEnabled(enable);
        maxFlightAltitudeAddButton.setEnabled(enable);
        facadeShootDistanceSubtractButton.setEnabled(enable);
        minFlightAltitudeSubtractButton.setEnabled(enable);
        maxFlightAltitudeSubtractButton.setEnabled(enable);
    }

    private FacadeMissionConfig getMissionConfig() {
        // The base missionConfig must be a FacadeMissionConfig, or this cast throws
        // ClassCastException.
        return (FacadeMissionConfig) missionConfig;
    }
}
