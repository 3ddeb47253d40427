/*
 * Area plan settings of the cross oblique (double grid) mission: the area plan rows plus the
 * gimbal pitch, since both grids are shot at an oblique angle.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import mobi.selrorex.drone.ui.home.waypoint.AreaPlanSettingDialog;

public class CrossObliqueSettingDialog extends AreaPlanSettingDialog {

    public CrossObliqueSettingDialog(Context context) {
        super(context);
    }

    @Override
    public void initSettings() {
        super.initSettings();
        gimbalPitchView.setVisibility(View.VISIBLE);
    }
}
