/*
 * Area plan settings of the orbit oblique mission: the orbit point count, orbit overlap and gimbal
 * pitch rows are shown; the grid's main course angle does not apply to circular routes.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import mobi.selrorex.drone.ui.home.waypoint.AreaPlanSettingDialog;

public class OrbitObliqueSettingDialog extends AreaPlanSettingDialog {

    public OrbitObliqueSettingDialog(Context context) {
        super(context);
    }

    @Override
    public void initSettings() {
        super.initSettings();
        orbitPointCountView.setVisibility(View.VISIBLE);
        orbitOverlapRatioView.setVisibility(View.VISIBLE);
        gimbalPitchView.setVisibility(View.VISIBLE);
        mainCourseAngleView.setVisibility(View.GONE);
    }
}
