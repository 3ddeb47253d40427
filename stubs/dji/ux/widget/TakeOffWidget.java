// Stands in for dji.ux.widget.TakeOffWidget of the DJI UX SDK 4.16 (com.dji:dji-uxsdk): a take-off / landing button.
package dji.ux.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;

import dji.common.flightcontroller.FlightControllerState;
import dji.common.flightcontroller.FlightMode;
import dji.sdk.base.BaseProduct;
import dji.sdk.flightcontroller.FlightController;
import dji.sdk.products.Aircraft;
import dji.sdk.sdkmanager.DJISDKManager;
import dji.ux.R;
import dji.ux.base.FrameLayoutWidget;

/**
 * One button (id image_button_background) whose click runs onClick: on the ground it takes off,
 * in the air it lands, while landing it cancels the landing (the aircraft's flight controller
 * state at the time of the click).
 */
public class TakeOffWidget extends FrameLayoutWidget implements View.OnClickListener {
    protected ImageButton imageBackground;

    public TakeOffWidget(Context context) {
        this(context, null);
    }

    public TakeOffWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TakeOffWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        imageBackground = new ImageButton(context);
        imageBackground.setId(R.id.image_button_background);
        imageBackground.setContentDescription("take_off");
        imageBackground.setOnClickListener(this);
        addView(imageBackground, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onClick(View view) {
        FlightController flightController = flightController();
        if (flightController == null) {
            return;
        }
        FlightControllerState state = flightController.getState();
        if (state.getFlightMode() == FlightMode.AUTO_LANDING) {
            performCancelLandingAction();
        } else if (state.isFlying()) {
            performLandingAction();
        } else {
            performTakeOffAction();
        }
    }

    public void performTakeOffAction() {
        FlightController flightController = flightController();
        if (flightController != null) {
            flightController.startTakeoff(null);
        }
    }

    public void performLandingAction() {
        FlightController flightController = flightController();
        if (flightController != null) {
            flightController.startLanding(null);
        }
    }

    public void performCancelLandingAction() {
        FlightController flightController = flightController();
        if (flightController != null) {
            flightController.cancelLanding(null);
        }
    }

    private static FlightController flightController() {
        BaseProduct product = DJISDKManager.getInstance().getProduct();
        return product instanceof Aircraft ? ((Aircraft) product).getFlightController() : null;
    }
}
