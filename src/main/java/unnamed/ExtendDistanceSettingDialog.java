/*
 * Extends the area plan setting dialog with left and right extend-distance controls, each a seek
 * bar with add and subtract buttons, and hides the default setting layouts. A button press steps
 * its bar by one, refreshes the label, writes the value into missionConfig and notifies callback.
 * Dragging a bar refreshes the label continuously but writes the config only on release.
 * restoreProgress copies the stored distances back into the bars and labels. Most overrides call
 * the base method first, and missionConfig must be a MultiAreaConfig or the casts throw
 * ClassCastException.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.SeekBar;

import com.rainbow.drone.R;

import mobi.selrorex.drone.ui.home.waypoint.AreaPlanSettingDialog;

public class ExtendDistanceSettingDialog extends AreaPlanSettingDialog {

    public ExtendDistanceSettingDialog(Context context) {
        super(context);
    }

    @Override
    public void initSettings() {
        super.initSettings();
        // Shows both extend-distance layouts and hides the two default setting layouts, after the
        // base class has set its own visibility.
        leftExtendDistanceView.setVisibility(View.VISIBLE);
        rightExtendDistanceView.setVisibility(View.VISIBLE);
        mainCourseAngleView.setVisibility(View.GONE);
        startAngleView.setVisibility(View.GONE);
    }

    @Override
    public void bindRepeatButtons() {
        super.bindRepeatButtons();
        leftExtendDistanceAddButton.setOnRepeatListener(this);
        rightExtendDistanceAddButton.setOnRepeatListener(this);
        leftExtendDistanceSubtractButton.setOnRepeatListener(this);
        rightExtendDistanceSubtractButton.setOnRepeatListener(this);
    }

    @Override
    public void bindSeekBars() {
        super.bindSeekBars();
        leftExtendDistanceSeekBar.setOnSeekBarChangeListener(this);
        rightExtendDistanceSeekBar.setOnSeekBarChangeListener(this);
    }

    @Override
    public void onAdjustClick(View v) {
        super.onAdjustClick(v);
        ProgressBar p;
        // ProgressBar.setProgress clamps to the bar's range, so subtract at zero or add at the
        // maximum leaves progress unchanged.
        switch (v.getId()) {
            case R.id.left_extend_distance_subtract:
                p = leftExtendDistanceSeekBar;
                p.setProgress(p.getProgress() - 1);
                break;
            case R.id.left_extend_distance_add:
                p = leftExtendDistanceSeekBar;
                p.setProgress(p.getProgress() + 1);
                break;
            case R.id.right_extend_distance_subtract:
                p = rightExtendDistanceSeekBar;
                p.setProgress(p.getProgress() - 1);
                break;
            case R.id.right_extend_distance_add:
                p = rightExtendDistanceSeekBar;
                p.setProgress(p.getProgress() + 1);
                break;
        }

        // Reads the progress back after the step, so the label and the config get the clamped
        // value rather than the requested one.
        switch (v.getId()) {
            case R.id.left_extend_distance_subtract:
            case R.id.left_extend_distance_add:
                setLeftExtendDistanceViewText(leftExtendDistanceSeekBar.getProgress());
                ((MultiAreaConfig) missionConfig).setLeftExtendDistance(leftExtendDistanceSeekBar.getProgress());
                break;
            case R.id.right_extend_distance_subtract:
            case R.id.right_extend_distance_add:
                setRightExtendDistanceViewText(rightExtendDistanceSeekBar.getProgress());
                ((MultiAreaConfig) missionConfig).setRightExtendDistance(rightExtendDistanceSeekBar.getProgress());
                break;
        }
        // Fires for every click routed here, including ids that only the base class handles.
        callback.onSettingsChanged();
    }

    @Override
    public void onSeekChanged(SeekBar seekBar, int progress) {
        super.onSeekChanged(seekBar, progress);
        // Only the label follows the drag; the config is written in onStopTrackingTouch2.
        if (seekBar == (leftExtendDistanceSeekBar)) {
            setLeftExtendDistanceViewText(progress);
        } else if (seekBar == (rightExtendDistanceSeekBar)) {
            setRightExtendDistanceViewText(progress);
        }
    }

    @Override
    public void onSeekStopped(SeekBar seekBar) {
        super.onSeekStopped(seekBar);
        if (seekBar == leftExtendDistanceSeekBar) {
            ((MultiAreaConfig) missionConfig).setLeftExtendDistance(leftExtendDistanceSeekBar.getProgress());
        } else if (seekBar == rightExtendDistanceSeekBar) {
            ((MultiAreaConfig) missionConfig).setRightExtendDistance(rightExtendDistanceSeekBar.getProgress());
        }
        // Notifies on release of any seek bar, including the ones the base class handles.
        callback.onSettingsChanged();
    }

    @Override
    public void loadContent() {
        super.loadContent();
    }

    @Override
    public void setAllSettingEditStatus(boolean status) {
        // Locks or unlocks all six extend-distance controls together with the base settings.
        super.setAllSettingEditStatus(status);
        leftExtendDistanceSeekBar.setEnabled(status);
        rightExtendDistanceSeekBar.setEnabled(status);
        leftExtendDistanceAddButton.setEnabled(status);
        rightExtendDistanceAddButton.setEnabled(status);
        leftExtendDistanceSubtractButton.setEnabled(status);
        rightExtendDistanceSubtractButton.setEnabled(status);
    }

    @Override
    public void bindClicks() {
        super.bindClicks();
        if (leftExtendDistanceAddButton != null) {
            // Routes clicks from all four buttons into onClick2; any button view that is null is
            // skipped.
            leftExtendDistanceAddButton.setOnClickListener(this::onAdjustClick);
        }
        if (leftExtendDistanceSubtractButton != null) {
            leftExtendDistanceSubtractButton.setOnClickListener(this::onAdjustClick);
        }
        if (rightExtendDistanceAddButton != null) {
            rightExtendDistanceAddButton.setOnClickListener(this::onAdjustClick);
        }
        if (rightExtendDistanceSubtractButton != null) {
            rightExtendDistanceSubtractButton.setOnClickListener(this::onAdjustClick);
        }
    }

    @Override
    public void updateSelectedVertex(String uuid) {
        // A null uuid is ignored. An unknown uuid sets selectedVertex to null before
        // initCoordinateFields runs.
        if (uuid == null) {
            return;
        }
        selectedVertex = (Coordinate) ((MultiAreaConfig) missionConfig).getPointMap().get(uuid);
        initCoordinateFields();
    }

    @Override
    public void loadFromConfig() {
        super.loadFromConfig();
        int left = ((MultiAreaConfig) missionConfig).getLeftExtendDistance();
        int right = ((MultiAreaConfig) missionConfig).getRightExtendDistance();
        // The labels take the stored values directly while the bars clamp them, so a stored value
        // above a bar's maximum appears only in the label.
        leftExtendDistanceSeekBar.setProgress(left);
        rightExtendDistanceSeekBar.setProgress(right);

        setLeftExtendDistanceViewText(left);
        setRightExtendDistanceViewText(right);
    }
}
