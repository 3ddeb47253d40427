/*
 * Adds one step to the base pre-flight panel: once the base has prepared its view in onViewReady,
 * item animations are turned off.
 */
package mobi.selrorex.drone.ui.home.view;

import android.content.Context;
import android.util.AttributeSet;

import unnamed.PreFlightPanel;

public class CustomPreFlightCheckList extends PreFlightPanel {
    public CustomPreFlightCheckList(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public void onViewReady() {
        super.onViewReady();
        disableItemAnimation();
    }
}
