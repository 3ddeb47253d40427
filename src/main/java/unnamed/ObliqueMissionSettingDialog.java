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
    public void initSettings() {
        super.initSettings();
        this.obliqueLine1Button.setVisibility(View.VISIBLE);

        this.obliqueLine2Button.setVisibility(View.VISIBLE);
        this.obliqueLine3Button.setVisibility(View.VISIBLE);
        this.obliqueLine4Button.setVisibility(View.VISIBLE);
        this.obliqueLine5Button.setVisibility(View.VISIBLE);
    }

    @Override
    public void setStartPointIndex(int progress) {
        for (int i = 0; i < 5; i++) {
            getObliqueMissionConfig().getConfigAt(i).scanLineCount = 1;
        }
        getObliqueMissionConfig().getMainConfig().scanLineCount = progress;
        this.startPointIndexText.setText("(" + progress + ")");
    }

    @Override
    public int[] computeCounts(int percent) {
        int numWaypoints = 0;
        for (int i = 0; i < 5; i++) {
            AreaPathMissionConfig config = getObliqueMissionConfig().getConfigAt(i);
            numWaypoints += config.getWaypointMap().size();
        }

        int newNumWaypoints = Math.min((int) Math.floor(numWaypoints * percent * 0.01) + 1, Math.max(numWaypoints, 1));
        int index = -1;
        int map = 0;

        // The loop stops in the route where the running count reaches zero or below, and map +
        // newNumWaypoints recovers the position inside that route.
        while (newNumWaypoints > 0 && index < 4) {
            index++;
            AreaPathMissionConfig config = getObliqueMissionConfig().getConfigAt(index);
            map = config.getWaypointMap().size();
            newNumWaypoints -= map;
        }

        return new int[]{index, map + newNumWaypoints};
    }

    @Override
    public void applyFirstCount(int lineIndex) {
        if (isPointCountUserSet) {
            this.onLineClicked(findViewById(lineButtonIds[lineIndex]));
        }
        isPointCountUserSet = true;
        getObliqueMissionConfig().setStartRoute(lineIndex);
    }

    @Override
    public void show() {
        super.show();
        this.setAllSettingEditStatus(true);
    }

    @Override
    public void setStartSpeed(float value) {
        super.setStartSpeed(value);
        for (AreaPathMissionConfig config : getObliqueMissionConfig().getConfigs()) {
            config.toStartPointSpeed = value;
        }
    }

    /** Shows the main route's line button pressed and the others in their default colour. */
    public void refreshLineColors() {
        for (int i = 0; i < lineButtonIds.length; i++) {
            this.findViewById(lineButtonIds[i]).setBackgroundColor(context.getResources().getColor(
                    i == getObliqueMissionConfig().getMainIndex() ? R.color.btn_bg_pressed : R.color.btn_bg_default));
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
            this.gimbalPitchSeekBar.setMax(degreesToProgress(0));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                this.gimbalPitchSeekBar.setMin(degreesToProgress(-90));
            }
            this.gimbalPitchSeekBar.setProgress(degreesToProgress((int) getObliqueMissionConfig().pathConfigs.get(0).getGimbalPitch()));
        } else {
            this.gimbalPitchSeekBar.setMax(degreesToProgress(-40));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                this.gimbalPitchSeekBar.setMin(degreesToProgress(-85));
            }
            this.gimbalPitchSeekBar.setProgress(degreesToProgress((int) getObliqueMissionConfig().pathConfigs.get(1).getGimbalPitch()));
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
    public void resetStartPoint() {
        super.resetStartPoint();
        applyFirstCount(0);
    }

    @Override
    public void setAllSettingEditStatus(boolean enabled) {
        super.setAllSettingEditStatus(enabled);
        this.obliqueLine1Button.setClickable(enabled);

        this.obliqueLine2Button.setClickable(enabled);
        this.obliqueLine3Button.setClickable(enabled);
        this.obliqueLine4Button.setClickable(enabled);
        this.obliqueLine5Button.setClickable(enabled);
    }

    @Override
    public void bindClicks() {
        super.bindClicks();
        for (int i = 0; i < lineButtonIds.length; i++) {
            this.findViewById(lineButtonIds[i]).setOnClickListener(this::onLineClicked);
        }
    }

    @Override
    public void loadFromConfig() {
        super.loadFromConfig();
        for (int i = 0; i < lineButtonIds.length; i++) {
            this.findViewById(lineButtonIds[i]).setBackgroundColor(context.getResources().getColor(getObliqueMissionConfig().getMainIndex() == i ? R.color.btn_bg_pressed : R.color.btn_bg_default));
        }
        updateProgressRange();
    }
}
