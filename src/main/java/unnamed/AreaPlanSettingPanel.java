/*
 * Extends the area-plan settings dialog with five seek bars, each tied to one field of an
 * AreaPathMissionSettings config: radius, altitude, min and max flight altitude (stored as spacing
 * and interval) and a degree-valued point count. Each bar moves by dragging or by paired
 * add/subtract buttons. Dragging only relabels and re-limits bars in onProgressChanged3, and the
 * config is written on release in onStopTrackingTouch3. Button clicks step the bar and write the
 * config at once in onControlClick. Min and max altitude pass through
 * WayPointMode.confirmAltitudeLimit first, every write ends with callback.onSettingsChanged(), and
 * loadSettings pushes config values back into the bars.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.rainbow.drone.R;

import mobi.selrorex.drone.ui.home.waypoint.AreaPathMissionConfig;
import mobi.selrorex.drone.ui.home.waypoint.AreaPathMissionSettings;
import mobi.selrorex.drone.ui.home.waypoint.AreaPlanSettingDialog;
import mobi.selrorex.drone.ui.home.waypoint.WayPointMode;

public class AreaPlanSettingPanel extends AreaPlanSettingDialog {
    @Override
    public void bindConfig(AreaPathMissionConfig model) {
        super.bindConfig(model);
        // Shows the config's altitude step followed by the localized layers string, after the base
        // class has bound the rest of the model.
        this.photoCountValue.setText(model.getAltitudeStep() + " " + getStringById(R.string.layers));
    }

    public AreaPlanSettingPanel(Context context) {
        super(context);
    }

    @Override
    public void hideExtraView() {
        // Only the stop row is hidden here; the other rows are handled by showControls.
        this.stopRowLayout.setVisibility(View.GONE);
    }

    @Override
    public void showControls() {
        // Point, extend, center, info and mission-action controls are shown. The cover, course,
        // flight-record, photo-info and length rows leave the layout, while the clear-vertex
        // button is invisible but keeps its space.
        this.addPointButton.setVisibility(View.VISIBLE);
        this.extendRowLayout.setVisibility(View.VISIBLE);
        this.centerButton.setVisibility(View.VISIBLE);
        this.infoRowLayout.setVisibility(View.VISIBLE);
        this.missionActionRowLayout.setVisibility(View.VISIBLE);
        this.coverRowLayout.setVisibility(View.GONE);
        this.clearVertexButton.setVisibility(View.INVISIBLE);
        this.courseRowLayout.setVisibility(View.GONE);
        this.flightRecordRowLayout.setVisibility(View.GONE);
        this.photoInfoRowLayout.setVisibility(View.GONE);
        this.lengthRowLayout.setVisibility(View.GONE);
    }

    public void setMaxFlightAltitude(int altitude) {
        // The confirmation takes two callbacks. The first stores the requested whole-metre
        // altitude; the second puts the bar back to the config's current interval, so a rejected
        // value never reaches the config.
        WayPointMode.confirmAltitudeLimit(this.context, altitude, () -> applyMaxAltitude(altitude), () -> refreshMaxAltitude());
    }

    private void applyMaxAltitude(int value) {
        setMaxAltitudeProgress(value);
    }

    private void refreshMaxAltitude() {
        // Restores the max bar from the stored interval, truncated to an int and capped at 119.
        // For example, an interval of 150.0 gives setMaxAltitudeProgress(119), which sets progress
        // 1190 and also writes 119 back as the interval.
        setMaxAltitudeProgress(Math.min(119, (int) ((AreaPathMissionSettings) this.missionConfig).getInterval()));
    }

    public void setMinFlightAltitude(int altitude) {
        // Same confirmation flow as setMaxFlightAltitude, applied to the min bar and the config's
        // spacing.
        WayPointMode.confirmAltitudeLimit(this.context, altitude, () -> applyMinAltitude(altitude), () -> refreshMinAltitude());
    }

    private void applyMinAltitude(int value) {
        setMinAltitudeProgress(value);
    }

    private void refreshMinAltitude() {
        // Rollback path for the min bar: spacing is truncated and capped at 119, and
        // setMinAltitudeProgress writes this value back to spacing.
        setMinAltitudeProgress(Math.min(119, (int) ((AreaPathMissionSettings) this.missionConfig).getSpacing()));
    }

    @Override
    public void registerRepeatListeners() {
        // The same ten controls get a repeat listener here, a click listener in bindClickListeners
        // and an enabled flag in setAllSettingEditStatus; keep the three lists in step when adding
        // or removing one.
        super.registerRepeatListeners();
        this.missionNameValue.setOnRepeatListener(this);
        this.speedDownRepeatButton.setOnRepeatListener(this);
        this.altitudeUpButton.setOnRepeatListener(this);
        this.altitudeDownButton.setOnRepeatListener(this);
        this.speedUpButton.setOnRepeatListener(this);
        this.speedDownButton.setOnRepeatListener(this);
        this.gimbalPitchSpinner.setOnRepeatListener(this);
        this.overlapRatioValue.setOnRepeatListener(this);
        this.rightAdjustButton2.setOnRepeatListener(this);
        this.rightAdjustButton.setOnRepeatListener(this);
    }

    @Override
    public void registerSeekListeners() {
        super.registerSeekListeners();
        // All five bars report to this panel, and the handlers below tell them apart by comparing
        // the SeekBar reference.
        this.leftDistanceSeekBar.setOnSeekBarChangeListener(this);
        this.overlapSpinner.setOnSeekBarChangeListener(this);
        this.altitudeValueView.setOnSeekBarChangeListener(this);
        this.rightDistanceSeekBar.setOnSeekBarChangeListener(this);
        this.overlapSeekBar2.setOnSeekBarChangeListener(this);
    }

    @Override
    public void initDirectionSpinner() {
        super.initDirectionSpinner();
        // Installs the flight-direction entries on editButton, which onItemSelected treats as the
        // direction spinner.
        initSpinner(R.array.flight_direction_array, this.editButton);
    }

    private void initSpinner(int arrayId, Spinner spinner) {
        // Builds a non-selectable FlightDirectionAdapter from the string array. The listener below
        // recolors the chosen row's textView white, records its text in the adapter and notifies
        // the callback, whichever spinner fired.
        FlightDirectionAdapter adapter = new FlightDirectionAdapter(getResources().getStringArray(arrayId), this.context);
        adapter.setSelectable(false);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                TextView textView = (TextView) view.findViewById(R.id.textView);
                textView.setTextColor(AreaPlanSettingPanel.this.getResources().getColor(R.color.white));
                // The direction flag written next is true only for position 0 of the array; any
                // other entry stores false.
                adapter.setSelectedText(textView.getText().toString());
                // Only the direction spinner updates the mission's flight direction
                if (view == AreaPlanSettingPanel.this.editButton.getSelectedView()) {
                    ((AreaPathMissionSettings) AreaPlanSettingPanel.this.missionConfig)
                            .setFlightDirection(AreaPlanSettingPanel.this.editButton.getSelectedItemPosition() == 0);
                }
                // Runs on every selection, including the one a Spinner reports after its adapter
                // is set, so the callback can fire before any user input.
                AreaPlanSettingPanel.this.callback.onSettingsChanged();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    @Override
    public void hideOptionalViews() {
        super.hideOptionalViews();
        // Hides both the cover-area label and its value after the base class hides its own
        // optional views.
        this.coverAreaLabel.setVisibility(View.GONE);
        this.coverAreaValue.setVisibility(View.GONE);
    }

    @Override
    public void onControlClick(View view) {
        super.onControlClick(view);
        // The first pass steps the bar behind the clicked id: 10 progress units (1 m) for the
        // distance and altitude bars, and 1 unit for the start-angle bar. SeekBar.setProgress
        // clamps to the bar's current range, so a step past a limit lands on the limit.
        switch (view.getId()) {
            case R.id.building_radius_add:
                this.overlapSpinner.setProgress(this.overlapSpinner.getProgress() + 10);
                break;
            case R.id.building_radius_subtract:
                this.overlapSpinner.setProgress(this.overlapSpinner.getProgress() - 10);
                break;
            case R.id.flight_radius_add:
                this.leftDistanceSeekBar.setProgress(this.leftDistanceSeekBar.getProgress() + 10);
                break;
            case R.id.flight_radius_subtract:
                this.leftDistanceSeekBar.setProgress(this.leftDistanceSeekBar.getProgress() - 10);
                break;
            case R.id.max_flight_altitude_add:
                this.rightDistanceSeekBar.setProgress(this.rightDistanceSeekBar.getProgress() + 10);
                break;
            case R.id.max_flight_altitude_subtract:
                this.rightDistanceSeekBar.setProgress(this.rightDistanceSeekBar.getProgress() - 10);
                break;
            case R.id.min_flight_altitude_add:
                this.altitudeValueView.setProgress(this.altitudeValueView.getProgress() + 10);
                break;
            case R.id.min_flight_altitude_subtract:
                this.altitudeValueView.setProgress(this.altitudeValueView.getProgress() - 10);
                break;
            case R.id.start_angle_add:
                this.overlapSeekBar2.setProgress(this.overlapSeekBar2.getProgress() + 1);
                break;
            case R.id.start_angle_subtract:
                this.overlapSeekBar2.setProgress(this.overlapSeekBar2.getProgress() - 1);
                break;
        }
        // The second pass reads the possibly clamped progress back and commits it. For example,
        // radius progress 125 stores radius 12.5 and shows "12.5 M" in metric.
        switch (view.getId()) {
            case R.id.building_radius_add:
            case R.id.building_radius_subtract:
                // In imperial mode this label shows whole feet, truncated, whereas the other
                // distance labels use one decimal.
                this.captureModeValue.setText((UnitConverter.INSTANCE.isImperial() ? ((int) UnitConverter.INSTANCE.metersToFeet(((float) this.overlapSpinner.getProgress()) / 10.0f)) + " FT" : ((float) this.overlapSpinner.getProgress()) / 10.0f + " M"));
                ((AreaPathMissionSettings) this.missionConfig).setAltitude(((float) this.overlapSpinner.getProgress()) / 10.0f);
                break;
            case R.id.flight_radius_add:
            case R.id.flight_radius_subtract:
                TextView textView = this.altitudeMarginValue;
                String str = "%.1f";
                Object[] objArr = new Object[1];
                objArr[0] = UnitConverter.INSTANCE.isImperial() ? Float.valueOf(UnitConverter.INSTANCE.metersToFeet(((float) this.leftDistanceSeekBar.getProgress()) / 10.0f)) : Float.valueOf(((float) this.leftDistanceSeekBar.getProgress()) / 10.0f);
                textView.setText(UnitConverter.INSTANCE.isImperial() ? String.format(str, objArr) + " FT" : ((float) this.leftDistanceSeekBar.getProgress()) / 10.0f + " M");
                ((AreaPathMissionSettings) this.missionConfig).setRadius(((float) this.leftDistanceSeekBar.getProgress()) / 10.0f);
                break;
            case R.id.max_flight_altitude_add:
            case R.id.max_flight_altitude_subtract:
                // Integer division drops tenths: progress 815 asks for 81 m, and if that is
                // confirmed the bar snaps to 810.
                setMaxFlightAltitude(this.rightDistanceSeekBar.getProgress() / 10);
                break;
            case R.id.min_flight_altitude_add:
            case R.id.min_flight_altitude_subtract:
                setMinFlightAltitude(this.altitudeValueView.getProgress() / 10);
                break;
            case R.id.start_angle_add:
            case R.id.start_angle_subtract:
                // The start-angle value is shown and stored as raw progress, with no tenths
                // scaling.
                this.speedSeekBarValueText.setText(this.overlapSeekBar2.getProgress() + " \u00b0");
                ((AreaPathMissionSettings) this.missionConfig).setPointCount3(this.overlapSeekBar2.getProgress());
                break;
        }
        // Notifies the callback after every click, including ids that neither switch matched.
        this.callback.onSettingsChanged();
    }

    @Override
    public void onProgressChanged3(SeekBar seekBar, int progress) {
        String str = "%.1f";
        super.onProgressChanged3(seekBar, progress);
        TextView textView;
        Object[] objArr;
        // Paired bars limit each other so that the lower value stays below the upper one
        if (seekBar == this.leftDistanceSeekBar) {
            // Radius progress 300 (30.0 m) caps the altitude bar at 250, keeping it at least 5.0 m
            // below the radius.
            this.overlapSpinner.setMax(this.leftDistanceSeekBar.getProgress() - 50);
            textView = this.altitudeMarginValue;
            objArr = new Object[1];
            objArr[0] = UnitConverter.INSTANCE.isImperial() ? Float.valueOf(UnitConverter.INSTANCE.metersToFeet(((float) progress) / 10.0f)) : Float.valueOf(((float) progress) / 10.0f);
            textView.setText(UnitConverter.INSTANCE.isImperial() ? String.format(str, objArr) + " FT" : ((float) progress) / 10.0f + " M");
        } else if (seekBar == this.overlapSpinner) {
            // SeekBar.setMin exists only from API 26, so on older devices only the max half of
            // each pair is enforced.
            if (Build.VERSION.SDK_INT >= 26) {
                this.leftDistanceSeekBar.setMin(this.overlapSpinner.getProgress() + 50);
            }
            textView = this.captureModeValue;
            objArr = new Object[1];
            objArr[0] = UnitConverter.INSTANCE.isImperial() ? Float.valueOf(UnitConverter.INSTANCE.metersToFeet(((float) progress) / 10.0f)) : Float.valueOf(((float) progress) / 10.0f);
            textView.setText(UnitConverter.INSTANCE.isImperial() ? String.format(str, objArr) + " FT" : ((float) progress) / 10.0f + " M");
        } else if (seekBar == this.altitudeValueView) {
            if (Build.VERSION.SDK_INT >= 26) {
                // Min altitude progress 200 raises the max bar's floor to 210, a 1.0 m gap; the
                // rightDistanceSeekBar branch mirrors this by capping the min bar at max minus 10.
                this.rightDistanceSeekBar.setMin(this.altitudeValueView.getProgress() + 10);
            }
            textView = this.flightTimeRepeatButton;
            objArr = new Object[1];
            objArr[0] = UnitConverter.INSTANCE.isImperial() ? Float.valueOf(UnitConverter.INSTANCE.metersToFeet(((float) progress) / 10.0f)) : Float.valueOf(((float) progress) / 10.0f);
            textView.setText(UnitConverter.INSTANCE.isImperial() ? String.format(str, objArr) + " FT" : ((float) progress) / 10.0f + " M");
        } else if (seekBar == this.rightDistanceSeekBar) {
            this.altitudeValueView.setMax(this.rightDistanceSeekBar.getProgress() - 10);
            textView = this.batteryValueText;
            objArr = new Object[1];
            objArr[0] = UnitConverter.INSTANCE.isImperial() ? Float.valueOf(UnitConverter.INSTANCE.metersToFeet(((float) progress) / 10.0f)) : Float.valueOf(((float) progress) / 10.0f);
            textView.setText(UnitConverter.INSTANCE.isImperial() ? String.format(str, objArr) + " FT" : ((float) progress) / 10.0f + " M");
        } else if (seekBar != this.overlapSeekBar2) {
        } else {
            this.speedSeekBarValueText.setText(progress + " \u00b0");
        }
    }

    @Override
    public void onStopTrackingTouch3(SeekBar seekBar) {
        // The config is written here on release. Radius, altitude and point count are stored
        // directly, while min and max altitude go through the confirmation and may be rolled back.
        super.onStopTrackingTouch3(seekBar);
        if (seekBar == this.leftDistanceSeekBar) {
            ((AreaPathMissionSettings) this.missionConfig).setRadius(((float) this.leftDistanceSeekBar.getProgress()) / 10.0f);
        } else if (seekBar == this.overlapSpinner) {
            ((AreaPathMissionSettings) this.missionConfig).setAltitude(((float) this.overlapSpinner.getProgress()) / 10.0f);
        } else if (seekBar == this.altitudeValueView) {
            setMinFlightAltitude(this.altitudeValueView.getProgress() / 10);
        } else if (seekBar == this.rightDistanceSeekBar) {
            setMaxFlightAltitude(this.rightDistanceSeekBar.getProgress() / 10);
        } else if (seekBar == this.overlapSeekBar2) {
            ((AreaPathMissionSettings) this.missionConfig).setPointCount3(this.overlapSeekBar2.getProgress());
        }
        // Fires even when the released bar is none of the five.
        this.callback.onSettingsChanged();
    }

    // Seek bar progress is kept in tenths of a metre
    public final void setMaxAltitudeProgress(int value) {
        // This and setMinAltitudeProgress are the only places the shown code writes interval and
        // spacing, and each always updates the bar and the config together.
        this.rightDistanceSeekBar.setProgress(value * 10);
        ((AreaPathMissionSettings) this.missionConfig).setInterval(value);
    }

    public final void setMinAltitudeProgress(int value) {
        this.altitudeValueView.setProgress(value * 10);
        ((AreaPathMissionSettings) this.missionConfig).setSpacing(value);
    }

    @Override
    public void loadContent() {
        super.loadContent();
    }

    @Override
    public void setAllSettingEditStatus(boolean status) {
        // Enables or disables all five bars and the ten listener-bearing controls with the same
        // flag the base class receives.
        super.setAllSettingEditStatus(status);
        this.leftDistanceSeekBar.setEnabled(status);
        this.overlapSpinner.setEnabled(status);
        this.altitudeValueView.setEnabled(status);
        this.rightDistanceSeekBar.setEnabled(status);
        this.overlapSeekBar2.setEnabled(status);
        this.missionNameValue.setEnabled(status);
        this.altitudeUpButton.setEnabled(status);
        this.speedUpButton.setEnabled(status);
        this.gimbalPitchSpinner.setEnabled(status);
        this.rightAdjustButton.setEnabled(status);
        this.speedDownRepeatButton.setEnabled(status);
        this.altitudeDownButton.setEnabled(status);
        this.speedDownButton.setEnabled(status);
        this.overlapRatioValue.setEnabled(status);
        this.rightAdjustButton2.setEnabled(status);
    }

    @Override
    public void bindClickListeners() {
        super.bindClickListeners();
        // Each control is null-checked before wiring, so a control absent from the layout is
        // skipped; every wired click lands in onControlClick.
        if (this.missionNameValue != null) {
            this.missionNameValue.setOnClickListener(this::onControlClick);
        }
        if (this.speedDownRepeatButton != null) {
            this.speedDownRepeatButton.setOnClickListener(this::onControlClick);
        }
        if (this.altitudeUpButton != null) {
            this.altitudeUpButton.setOnClickListener(this::onControlClick);
        }
        if (this.altitudeDownButton != null) {
            this.altitudeDownButton.setOnClickListener(this::onControlClick);
        }
        if (this.speedUpButton != null) {
            this.speedUpButton.setOnClickListener(this::onControlClick);
        }
        if (this.speedDownButton != null) {
            this.speedDownButton.setOnClickListener(this::onControlClick);
        }
        if (this.gimbalPitchSpinner != null) {
            this.gimbalPitchSpinner.setOnClickListener(this::onControlClick);
        }
        if (this.overlapRatioValue != null) {
            this.overlapRatioValue.setOnClickListener(this::onControlClick);
        }
        if (this.rightAdjustButton2 != null) {
            this.rightAdjustButton2.setOnClickListener(this::onControlClick);
        }
        if (this.rightAdjustButton != null) {
            this.rightAdjustButton.setOnClickListener(this::onControlClick);
        }
    }

    @Override
    public void onSelectionChanged(String cameraModel) {
        // The cameraModel argument is ignored; the selected vertex becomes the config's center
        // point and is then refreshed.
        this.selectedVertex = ((AreaPathMissionSettings) this.missionConfig).getCenterPoint();
        refreshSelectedVertex();
    }

    @Override
    public void loadSettings() {
        super.loadSettings();
        // Values are truncated to whole metres before scaling, so a radius of 12.7 reloads as
        // progress 120 (12.0 m); the point count is loaded unscaled.
        this.leftDistanceSeekBar.setProgress(((int) ((AreaPathMissionSettings) this.missionConfig).getRadius()) * 10);
        this.overlapSpinner.setProgress(((int) ((AreaPathMissionSettings) this.missionConfig).getAltitude()) * 10);
        this.altitudeValueView.setProgress(((int) ((AreaPathMissionSettings) this.missionConfig).getSpacing()) * 10);
        this.rightDistanceSeekBar.setProgress(((int) ((AreaPathMissionSettings) this.missionConfig).getInterval()) * 10);
        this.overlapSeekBar2.setProgress(((AreaPathMissionSettings) this.missionConfig).getPointCount3());
    }
}
