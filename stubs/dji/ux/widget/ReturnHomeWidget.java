// Stands in for dji.ux.widget.ReturnHomeWidget of the DJI UX SDK 4.16 (com.dji:dji-uxsdk): a return-to-home button.
package dji.ux.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;

import dji.sdk.base.BaseProduct;
import dji.sdk.flightcontroller.FlightController;
import dji.sdk.products.Aircraft;
import dji.sdk.sdkmanager.DJISDKManager;
import dji.ux.R;
import dji.ux.base.FrameLayoutWidget;

/**
 * One button (id image_button_background) whose click runs onClick: it starts going home, or
 * cancels it while the aircraft is going home (the flight controller state at the time of the click).
 */
public class ReturnHomeWidget extends FrameLayoutWidget implements View.OnClickListener {
    protected ImageButton imageBackground;

    public ReturnHomeWidget(Context context) {
        this(context, null);
    }

    public ReturnHomeWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ReturnHomeWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        imageBackground = new ImageButton(context);
        imageBackground.setId(R.id.image_button_background);
        imageBackground.setContentDescription("return_home");
        imageBackground.setOnClickListener(this);
        addView(imageBackground, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onClick(View view) {
        FlightController flightController = flightController();
        if (flightController == null) {
            return;
        }
        if (flightController.getState().isGoingHome()) {
            performCancelReturnHomeAction();
        } else {
            performReturnHomeAction();
        }
    }

    public void performReturnHomeAction() {
        FlightController flightController = flightController();
        if (flightController != null) {
            flightController.startGoHome(null);
        }
    }

    public void performCancelReturnHomeAction() {
        FlightController flightController = flightController();
        if (flightController != null) {
            flightController.cancelGoHome(null);
        }
    }

    private static FlightController flightController() {
        BaseProduct product = DJISDKManager.getInstance().getProduct();
        return product instanceof Aircraft ? ((Aircraft) product).getFlightController() : null;
    }
}
