/*
 * Adapts the area-plan settings dialog to an oblique mission whose five routes are held by an
 * ObliqueMissionConfig. The five line buttons choose the main route: a click highlights that
 * button, stores its index as the main index, notifies the callback and resets the gimbal pitch
 * seek bar range for that route. Progress, overlap and segment lookups are applied across all five
 * route configs, while getCurrentMissionConfig gives the superclass the main route's config. The
 * cast in getObliqueMissionConfig requires missionConfig to be an ObliqueMissionConfig.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.view.View;

import com.rainbow.drone.R;

import mobi.selrorex.drone.ui.home.waypoint.AreaPathMissionConfig;
import mobi.selrorex.drone.ui.home.waypoint.AreaPlanSettingDialog;
import mobi.selrorex.drone.ui.home.waypoint.ObliqueMissionConfig;

public class ObliqueMissionSettingDialog extends AreaPlanSettingDialog {

    /**
     * A button's position in this array is the route index passed to setMainIndex and
     * onLineSelected, so the order must match config indexes 0 to 4.
     */
    public int[] lineButtonIds = {
            R.id.oblique_line_1,
            R.id.oblique_line_2,
            R.id.oblique_line_3,
            R.id.oblique_line_4,
            R.id.oblique_line_5,
    };

    public ObliqueMissionSettingDialog(Context context) {
        super(context);
    }

    private ObliqueMissionConfig getObliqueMissionConfig() {
        return (ObliqueMissionConfig) this.missionConfig;
    }

    @Override
    public void showSettingViews() {
        this.missionNameClearButton.setVisibility(View.VISIBLE);

        this.pasteLatitudeButton.setVisibility(View.VISIBLE);
        this.pasteLongitudeButton.setVisibility(View.VISIBLE);
        this.editNameButton.setVisibility(View.VISIBLE);
        this.closeButton2.setVisibility(View.VISIBLE);
    }

    @Override
    public void onProgressChanged4(int progress) {
        for (int i = 0; i < 5; i++) {
            getObliqueMissionConfig().getConfigAt(i).progressValue = 1;
        }
        getObliqueMissionConfig().getMainConfig().progressValue = progress;
        this.missionNameLabel.setText("(" + progress + ")");
    }

    @Override
    public int[] getSegmentPosition(int percent) {
        int numWaypoints = 0;
        for (int i = 0; i < 5; i++) {
            AreaPathMissionConfig config = getObliqueMissionConfig().getConfigAt(i);
            numWaypoints += config.getWaypointMap().size();
        }

        int newNumWaypoints = (int) Math.floor(numWaypoints * percent * 0.01) + 1;
        int index = -1;
        int map = 0;

        // The loop stops in the route where the running count reaches zero or below, and map +
        // newNumWaypoints recovers the position inside that route.
        while (newNumWaypoints > 0) {
            index++;
            AreaPathMissionConfig config = getObliqueMissionConfig().getConfigAt(index);
            map = config.getWaypointMap().size();
            newNumWaypoints -= map;
        }

        return new int[]{index, map + newNumWaypoints};
    }

    @Override
    public void selectLine(int lineIndex) {
        if (isPointCountUserSet) {
            this.onLineClicked(findViewById(lineButtonIds[lineIndex]));
        }
        isPointCountUserSet = true;
        getObliqueMissionConfig().setStartRoute(lineIndex);
    }

    @Override
    public void onEditEnabled() {
        super.onEditEnabled();
        this.setAllSettingEditStatus(true);
    }

    @Override
    public void onOverlapChanged(float value) {
        super.onOverlapChanged(value);
        for (AreaPathMissionConfig config : getObliqueMissionConfig().getConfigs()) {
            config.overlap = value;
        }
    }

    public void onLineClicked(View view) {
        for (int i = 0; i < lineButtonIds.length; i++) {
            if (view.getId() == lineButtonIds[i]) {
                this.findViewById(lineButtonIds[i]).setBackgroundColor(context.getResources().getColor(R.color.btn_bg_pressed));
                getObliqueMissionConfig().setMainIndex(i);
                this.callback.onLineSelected(i);
                updateProgressRange();
            } else {
                this.findViewById(lineButtonIds[i]).setBackgroundColor(context.getResources().getColor(R.color.btn_bg_default));
            }
        }
    }

    /**
     * Main route 0 gets a pitch range of -90 to 0 and shows the pitch from pathConfigs.get(0).
     * Every other route gets -85 to -40 and shows the pitch from pathConfigs.get(1).
     * SeekBar.setMin exists only from API 26, so on older devices only the maximum changes.
     */
    public final void updateProgressRange() {
        if (getObliqueMissionConfig().getMainIndex() == 0) {
            this.gimbalPitchSeekBar.setMax(toSeekBarValue(0));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                this.gimbalPitchSeekBar.setMin(toSeekBarValue(-90));
            }
            this.gimbalPitchSeekBar.setProgress(toSeekBarValue((int) getObliqueMissionConfig().pathConfigs.get(0).getGimbalPitch()));
        } else {
            this.gimbalPitchSeekBar.setMax(toSeekBarValue(-40));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                this.gimbalPitchSeekBar.setMin(toSeekBarValue(-85));
            }
            this.gimbalPitchSeekBar.setProgress(toSeekBarValue((int) getObliqueMissionConfig().pathConfigs.get(1).getGimbalPitch()));
        }
    }

    @Override
    public AreaPathMissionConfig getCurrentMissionConfig() {
        return getObliqueMissionConfig().getMainConfig();
    }

    @Override
    public void loadContent() {
        super.loadContent();
    }

    @Override
    public void initSelection() {
        super.initSelection();
        selectLine(0);
    }

    @Override
    public void setAllSettingEditStatus(boolean enabled) {
        super.setAllSettingEditStatus(enabled);
        this.missionNameClearButton.setClickable(enabled);

        this.pasteLatitudeButton.setClickable(enabled);
        this.pasteLongitudeButton.setClickable(enabled);
        this.editNameButton.setClickable(enabled);
        this.closeButton2.setClickable(enabled);
    }

    @Override
    public void bindLineClickListeners() {
        super.bindLineClickListeners();
        for (int i = 0; i < lineButtonIds.length; i++) {
            this.findViewById(lineButtonIds[i]).setOnClickListener(this::onLineClicked);
        }
    }

    @Override
    public void refreshLineColors() {
        super.refreshLineColors();
        for (int i = 0; i < lineButtonIds.length; i++) {
            this.findViewById(lineButtonIds[i]).setBackgroundColor(context.getResources().getColor(getObliqueMissionConfig().getMainIndex() == i ? R.color.btn_bg_pressed : R.color.btn_bg_default));
        }
        updateProgressRange();
    }
}
