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
    public void updateInfoPanels(AreaPathMissionConfig model) {
        super.updateInfoPanels(model);
        // Shows the config's altitude step followed by the localized layers string, after the base
        // class has bound the rest of the model.
        this.courseCountText.setText(model.getAltitudeStep() + " " + getStringRes(R.string.layers));
    }

    public AreaPlanSettingPanel(Context context) {
        super(context);
    }

    @Override
    public void hideEditors() {
        // Only the stop row is hidden here; the other rows are handled by showControls.
        this.startPointView.setVisibility(View.GONE);
    }

    @Override
    public void initSettings() {
        super.initSettings();
        // Point, extend, center, info and mission-action controls are shown. The cover, course,
        // flight-record, photo-info and length rows leave the layout, while the clear-vertex
        // button is invisible but keeps its space.
        this.buildingRadiusView.setVisibility(View.VISIBLE);
        this.flightRadiusView.setVisibility(View.VISIBLE);
        this.maxFlightAltitudeView.setVisibility(View.VISIBLE);
        this.minFlightAltitudeView.setVisibility(View.VISIBLE);
        this.startAngleView.setVisibility(View.VISIBLE);
        this.frontOverlapRatioView.setVisibility(View.GONE);
        this.clearVertexButton.setVisibility(View.INVISIBLE);
        this.mainCourseAngleView.setVisibility(View.GONE);
        this.sideOverlapRatioView.setVisibility(View.GONE);
        this.gsdLayout.setVisibility(View.GONE);
        this.heightView.setVisibility(View.GONE);
    }

    public void setMaxFlightAltitude(int altitude) {
        // The confirmation takes two callbacks. The first stores the requested whole-metre
        // altitude; the second puts the bar back to the config's current interval, so a rejected
        // value never reaches the config.
        WayPointMode.checkFlightHeight(this.context, altitude, () -> applyMaxAltitude(altitude), () -> refreshMaxAltitude());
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
        WayPointMode.checkFlightHeight(this.context, altitude, () -> applyMinAltitude(altitude), () -> refreshMinAltitude());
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
    public void bindRepeatButtons() {
        // The same ten controls get a repeat listener here, a click listener in bindClickListeners
        // and an enabled flag in setAllSettingEditStatus; keep the three lists in step when adding
        // or removing one.
        super.bindRepeatButtons();
        this.buildingRadiusAddButton.setOnRepeatListener(this);
        this.buildingRadiusSubtractButton.setOnRepeatListener(this);
        this.maxFlightAltitudeAddButton.setOnRepeatListener(this);
        this.maxFlightAltitudeSubtractButton.setOnRepeatListener(this);
        this.flightRadiusAddButton.setOnRepeatListener(this);
        this.flightRadiusSubtractButton.setOnRepeatListener(this);
        this.minFlightAltitudeAddButton.setOnRepeatListener(this);
        this.minFlightAltitudeSubtractButton.setOnRepeatListener(this);
        this.startAngleAddButton.setOnRepeatListener(this);
        this.startAngleSubtractButton.setOnRepeatListener(this);
    }

    @Override
    public void bindSeekBars() {
        super.bindSeekBars();
        // All five bars report to this panel, and the handlers below tell them apart by comparing
        // the SeekBar reference.
        this.flightRadiusSeekBar.setOnSeekBarChangeListener(this);
        this.buildingRadiusSeekBar.setOnSeekBarChangeListener(this);
        this.minFlightAltitudeSeekBar.setOnSeekBarChangeListener(this);
        this.maxFlightAltitudeSeekBar.setOnSeekBarChangeListener(this);
        this.startAngleSeekBar.setOnSeekBarChangeListener(this);
    }

    @Override
    public void bindSpinners() {
        super.bindSpinners();
        // Installs the flight-direction entries on flightDirectionSpinner, which onItemSelected treats as the
        // direction spinner.
        initSpinner(R.array.flight_direction_array, this.flightDirectionSpinner);
    }

    private void initSpinner(int arrayId, Spinner spinner) {
        // Builds a non-selectable FlightDirectionAdapter from the string array. The listener below
        // recolors the chosen row's textView white, records its text in the adapter and notifies
        // the callback, whichever spinner fired.
        LocalizedSpinnerAdapter adapter = new LocalizedSpinnerAdapter(getResources().getStringArray(arrayId), this.context);
        adapter.setDropDownHighlight(false);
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
                if (view == AreaPlanSettingPanel.this.flightDirectionSpinner.getSelectedView()) {
                    ((AreaPathMissionSettings) AreaPlanSettingPanel.this.missionConfig)
                            .setClosePath(AreaPlanSettingPanel.this.flightDirectionSpinner.getSelectedItemPosition() == 0);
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
    public void setupInfoPager() {
        super.setupInfoPager();
        // Hides both the cover-area label and its value after the base class hides its own
        // optional views.
        this.coverAreaLabel.setVisibility(View.GONE);
        this.coverAreaText.setVisibility(View.GONE);
    }

    @Override
    public void onAdjustClick(View view) {
        super.onAdjustClick(view);
        // The first pass steps the bar behind the clicked id: 10 progress units (1 m) for the
        // distance and altitude bars, and 1 unit for the start-angle bar. SeekBar.setProgress
        // clamps to the bar's current range, so a step past a limit lands on the limit.
        switch (view.getId()) {
            case R.id.building_radius_add:
                this.buildingRadiusSeekBar.setProgress(this.buildingRadiusSeekBar.getProgress() + 10);
                break;
            case R.id.building_radius_subtract:
                this.buildingRadiusSeekBar.setProgress(this.buildingRadiusSeekBar.getProgress() - 10);
                break;
            case R.id.flight_radius_add:
                this.flightRadiusSeekBar.setProgress(this.flightRadiusSeekBar.getProgress() + 10);
                break;
            case R.id.flight_radius_subtract:
                this.flightRadiusSeekBar.setProgress(this.flightRadiusSeekBar.getProgress() - 10);
                break;
            case R.id.max_flight_altitude_add:
                this.maxFlightAltitudeSeekBar.setProgress(this.maxFlightAltitudeSeekBar.getProgress() + 10);
                break;
            case R.id.max_flight_altitude_subtract:
                this.maxFlightAltitudeSeekBar.setProgress(this.maxFlightAltitudeSeekBar.getProgress() - 10);
                break;
            case R.id.min_flight_altitude_add:
                this.minFlightAltitudeSeekBar.setProgress(this.minFlightAltitudeSeekBar.getProgress() + 10);
                break;
            case R.id.min_flight_altitude_subtract:
                this.minFlightAltitudeSeekBar.setProgress(this.minFlightAltitudeSeekBar.getProgress() - 10);
                break;
            case R.id.start_angle_add:
                this.startAngleSeekBar.setProgress(this.startAngleSeekBar.getProgress() + 1);
                break;
            case R.id.start_angle_subtract:
                this.startAngleSeekBar.setProgress(this.startAngleSeekBar.getProgress() - 1);
                break;
        }
        // The second pass reads the possibly clamped progress back and commits it. For example,
        // radius progress 125 stores radius 12.5 and shows "12.5 M" in metric.
        switch (view.getId()) {
            case R.id.building_radius_add:
            case R.id.building_radius_subtract:
                // In imperial mode this label shows whole feet, truncated, whereas the other
                // distance labels use one decimal.
                this.buildingRadiusText.setText((UnitConverter.INSTANCE.isImperial() ? ((int) UnitConverter.INSTANCE.metersToFeet(this.buildingRadiusSeekBar.getProgress() / 10.0f)) + " FT" : this.buildingRadiusSeekBar.getProgress() / 10.0f + " M"));
                ((AreaPathMissionSettings) this.missionConfig).setAltitude(this.buildingRadiusSeekBar.getProgress() / 10.0f);
                break;
            case R.id.flight_radius_add:
            case R.id.flight_radius_subtract:
                TextView textView = this.flightRadiusText;
                String format = "%.1f";
                Object[] formatArgs = new Object[1];
                formatArgs[0] = UnitConverter.INSTANCE.isImperial() ? Float.valueOf(UnitConverter.INSTANCE.metersToFeet(this.flightRadiusSeekBar.getProgress() / 10.0f)) : Float.valueOf(this.flightRadiusSeekBar.getProgress() / 10.0f);
                textView.setText(UnitConverter.INSTANCE.isImperial() ? String.format(format, formatArgs) + " FT" : this.flightRadiusSeekBar.getProgress() / 10.0f + " M");
                ((AreaPathMissionSettings) this.missionConfig).setRadius(this.flightRadiusSeekBar.getProgress() / 10.0f);
                break;
            case R.id.max_flight_altitude_add:
            case R.id.max_flight_altitude_subtract:
                // Integer division drops tenths: progress 815 asks for 81 m, and if that is
                // confirmed the bar snaps to 810.
                setMaxFlightAltitude(this.maxFlightAltitudeSeekBar.getProgress() / 10);
                break;
            case R.id.min_flight_altitude_add:
            case R.id.min_flight_altitude_subtract:
                setMinFlightAltitude(this.minFlightAltitudeSeekBar.getProgress() / 10);
                break;
            case R.id.start_angle_add:
            case R.id.start_angle_subtract:
                // The start-angle value is shown and stored as raw progress, with no tenths
                // scaling.
                this.startAngleText.setText(this.startAngleSeekBar.getProgress() + " \u00b0");
                ((AreaPathMissionSettings) this.missionConfig).setPointCount3(this.startAngleSeekBar.getProgress());
                break;
        }
        // Notifies the callback after every click, including ids that neither switch matched.
        this.callback.onSettingsChanged();
    }

    @Override
    public void onSeekChanged(SeekBar seekBar, int progress) {
        String format = "%.1f";
        super.onSeekChanged(seekBar, progress);
        TextView textView;
        Object[] formatArgs;
        // Paired bars limit each other so that the lower value stays below the upper one
        if (seekBar == this.flightRadiusSeekBar) {
            // Radius progress 300 (30.0 m) caps the altitude bar at 250, keeping it at least 5.0 m
            // below the radius.
            this.buildingRadiusSeekBar.setMax(this.flightRadiusSeekBar.getProgress() - 50);
            textView = this.flightRadiusText;
            formatArgs = new Object[1];
            formatArgs[0] = UnitConverter.INSTANCE.isImperial() ? Float.valueOf(UnitConverter.INSTANCE.metersToFeet(progress / 10.0f)) : Float.valueOf(progress / 10.0f);
            textView.setText(UnitConverter.INSTANCE.isImperial() ? String.format(format, formatArgs) + " FT" : progress / 10.0f + " M");
        } else if (seekBar == this.buildingRadiusSeekBar) {
            // SeekBar.setMin exists only from API 26, so on older devices only the max half of
            // each pair is enforced.
            if (Build.VERSION.SDK_INT >= 26) {
                this.flightRadiusSeekBar.setMin(this.buildingRadiusSeekBar.getProgress() + 50);
            }
            textView = this.buildingRadiusText;
            formatArgs = new Object[1];
            formatArgs[0] = UnitConverter.INSTANCE.isImperial() ? Float.valueOf(UnitConverter.INSTANCE.metersToFeet(progress / 10.0f)) : Float.valueOf(progress / 10.0f);
            textView.setText(UnitConverter.INSTANCE.isImperial() ? String.format(format, formatArgs) + " FT" : progress / 10.0f + " M");
        } else if (seekBar == this.minFlightAltitudeSeekBar) {
            if (Build.VERSION.SDK_INT >= 26) {
                // Min altitude progress 200 raises the max bar's floor to 210, a 1.0 m gap; the
                // maxFlightAltitudeSeekBar branch mirrors this by capping the min bar at max minus 10.
                this.maxFlightAltitudeSeekBar.setMin(this.minFlightAltitudeSeekBar.getProgress() + 10);
            }
            textView = this.minFlightAltitudeText;
            formatArgs = new Object[1];
            formatArgs[0] = UnitConverter.INSTANCE.isImperial() ? Float.valueOf(UnitConverter.INSTANCE.metersToFeet(progress / 10.0f)) : Float.valueOf(progress / 10.0f);
            textView.setText(UnitConverter.INSTANCE.isImperial() ? String.format(format, formatArgs) + " FT" : progress / 10.0f + " M");
        } else if (seekBar == this.maxFlightAltitudeSeekBar) {
            this.minFlightAltitudeSeekBar.setMax(this.maxFlightAltitudeSeekBar.getProgress() - 10);
            textView = this.maxFlightAltitudeText;
            formatArgs = new Object[1];
            formatArgs[0] = UnitConverter.INSTANCE.isImperial() ? Float.valueOf(UnitConverter.INSTANCE.metersToFeet(progress / 10.0f)) : Float.valueOf(progress / 10.0f);
            textView.setText(UnitConverter.INSTANCE.isImperial() ? String.format(format, formatArgs) + " FT" : progress / 10.0f + " M");
        } else if (seekBar != this.startAngleSeekBar) {
        } else {
            this.startAngleText.setText(progress + " \u00b0");
        }
    }

    @Override
    public void onSeekStopped(SeekBar seekBar) {
        // The config is written here on release. Radius, altitude and point count are stored
        // directly, while min and max altitude go through the confirmation and may be rolled back.
        super.onSeekStopped(seekBar);
        if (seekBar == this.flightRadiusSeekBar) {
            ((AreaPathMissionSettings) this.missionConfig).setRadius(this.flightRadiusSeekBar.getProgress() / 10.0f);
        } else if (seekBar == this.buildingRadiusSeekBar) {
            ((AreaPathMissionSettings) this.missionConfig).setAltitude(this.buildingRadiusSeekBar.getProgress() / 10.0f);
        } else if (seekBar == this.minFlightAltitudeSeekBar) {
            setMinFlightAltitude(this.minFlightAltitudeSeekBar.getProgress() / 10);
        } else if (seekBar == this.maxFlightAltitudeSeekBar) {
            setMaxFlightAltitude(this.maxFlightAltitudeSeekBar.getProgress() / 10);
        } else if (seekBar == this.startAngleSeekBar) {
            ((AreaPathMissionSettings) this.missionConfig).setPointCount3(this.startAngleSeekBar.getProgress());
        }
        // Fires even when the released bar is none of the five.
        this.callback.onSettingsChanged();
    }

    // Seek bar progress is kept in tenths of a metre
    public final void setMaxAltitudeProgress(int value) {
        // This and setMinAltitudeProgress are the only places the shown code writes interval and
        // spacing, and each always updates the bar and the config together.
        this.maxFlightAltitudeSeekBar.setProgress(value * 10);
        ((AreaPathMissionSettings) this.missionConfig).setInterval(value);
    }

    public final void setMinAltitudeProgress(int value) {
        this.minFlightAltitudeSeekBar.setProgress(value * 10);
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
        this.flightRadiusSeekBar.setEnabled(status);
        this.buildingRadiusSeekBar.setEnabled(status);
        this.minFlightAltitudeSeekBar.setEnabled(status);
        this.maxFlightAltitudeSeekBar.setEnabled(status);
        this.startAngleSeekBar.setEnabled(status);
        this.buildingRadiusAddButton.setEnabled(status);
        this.maxFlightAltitudeAddButton.setEnabled(status);
        this.flightRadiusAddButton.setEnabled(status);
        this.minFlightAltitudeAddButton.setEnabled(status);
        this.startAngleSubtractButton.setEnabled(status);
        this.buildingRadiusSubtractButton.setEnabled(status);
        this.maxFlightAltitudeSubtractButton.setEnabled(status);
        this.flightRadiusSubtractButton.setEnabled(status);
        this.minFlightAltitudeSubtractButton.setEnabled(status);
        this.startAngleAddButton.setEnabled(status);
    }

    @Override
    public void bindClicks() {
        super.bindClicks();
        // Each control is null-checked before wiring, so a control absent from the layout is
        // skipped; every wired click lands in onControlClick.
        if (this.buildingRadiusAddButton != null) {
            this.buildingRadiusAddButton.setOnClickListener(this::onAdjustClick);
        }
        if (this.buildingRadiusSubtractButton != null) {
            this.buildingRadiusSubtractButton.setOnClickListener(this::onAdjustClick);
        }
        if (this.maxFlightAltitudeAddButton != null) {
            this.maxFlightAltitudeAddButton.setOnClickListener(this::onAdjustClick);
        }
        if (this.maxFlightAltitudeSubtractButton != null) {
            this.maxFlightAltitudeSubtractButton.setOnClickListener(this::onAdjustClick);
        }
        if (this.flightRadiusAddButton != null) {
            this.flightRadiusAddButton.setOnClickListener(this::onAdjustClick);
        }
        if (this.flightRadiusSubtractButton != null) {
            this.flightRadiusSubtractButton.setOnClickListener(this::onAdjustClick);
        }
        if (this.minFlightAltitudeAddButton != null) {
            this.minFlightAltitudeAddButton.setOnClickListener(this::onAdjustClick);
        }
        if (this.minFlightAltitudeSubtractButton != null) {
            this.minFlightAltitudeSubtractButton.setOnClickListener(this::onAdjustClick);
        }
        if (this.startAngleAddButton != null) {
            this.startAngleAddButton.setOnClickListener(this::onAdjustClick);
        }
        if (this.startAngleSubtractButton != null) {
            this.startAngleSubtractButton.setOnClickListener(this::onAdjustClick);
        }
    }

    @Override
    public void updateSelectedVertex(String cameraModel) {
        // The cameraModel argument is ignored; the selected vertex becomes the config's center
        // point and is then refreshed.
        this.selectedVertex = ((AreaPathMissionSettings) this.missionConfig).getCenterPoint();
        initCoordinateFields();
    }

    @Override
    public void loadFromConfig() {
        super.loadFromConfig();
        // Values are truncated to whole metres before scaling, so a radius of 12.7 reloads as
        // progress 120 (12.0 m); the point count is loaded unscaled.
        this.flightRadiusSeekBar.setProgress(((int) ((AreaPathMissionSettings) this.missionConfig).getRadius()) * 10);
        this.buildingRadiusSeekBar.setProgress(((int) ((AreaPathMissionSettings) this.missionConfig).getAltitude()) * 10);
        this.minFlightAltitudeSeekBar.setProgress(((int) ((AreaPathMissionSettings) this.missionConfig).getSpacing()) * 10);
        this.maxFlightAltitudeSeekBar.setProgress(((int) ((AreaPathMissionSettings) this.missionConfig).getInterval()) * 10);
        this.startAngleSeekBar.setProgress(((AreaPathMissionSettings) this.missionConfig).getPointCount3());
    }
}
