// Stands in for dji.ux.widget.PreFlightStatusWidget of the DJI UX SDK 4.16 (com.dji:dji-uxsdk): the pre-flight status line.
package dji.ux.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

import android.view.View;
import android.view.ViewGroup;

import dji.common.flightcontroller.FlightControllerState;
import dji.sdk.base.BaseProduct;
import dji.sdk.products.Aircraft;
import dji.sdk.sdkmanager.DJISDKManager;
import dji.ux.R;
import dji.ux.base.FrameLayoutWidget;
import dji.ux.panel.PreFlightCheckListPanel;

/**
 * A text (id textview_preflight_status) showing the last status message given to onStatusChange,
 * on a background coloured by its status type. While attached it checks the aircraft once a second
 * (no aircraft: Disconnected; else Ready to Go / In Flight, with or without GPS) and gives each new
 * status to onStatusChange. A tap shows or hides the pre-flight checklist panels of its window.
 */
public class PreFlightStatusWidget extends FrameLayoutWidget {
    private TextView statusText;
    private String lastStatus;
    private final Runnable check = new Runnable() {
        @Override
        public void run() {
            checkStatus();
            postDelayed(this, 1000);
        }
    };

    public PreFlightStatusWidget(Context context) {
        this(context, null);
    }

    public PreFlightStatusWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PreFlightStatusWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        statusText = new TextView(context);
        statusText.setId(R.id.textview_preflight_status);
        addView(statusText);
        setOnClickListener(v -> toggleCheckList(getRootView()));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        post(check);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(check);
        super.onDetachedFromWindow();
    }

    private void checkStatus() {
        BaseProduct product = DJISDKManager.getInstance().getProduct();
        String message = "Disconnected";
        StatusType type = StatusType.OFFLINE;
        if (product instanceof Aircraft && product.isConnected()) {
            FlightControllerState state = ((Aircraft) product).getFlightController().getState();
            boolean gps = state.getSatelliteCount() > 0;
            message = (state.isFlying() ? "In Flight" : "Ready to Go") + (gps ? " (GPS)" : " (Non-GPS)");
            type = gps ? StatusType.GOOD : StatusType.WARNING;
        }
        if (!message.equals(lastStatus)) {
            lastStatus = message;
            onStatusChange(message, type, true);
        }
    }

    private void toggleCheckList(View view) {
        if (view instanceof PreFlightCheckListPanel) {
            view.setVisibility(view.getVisibility() == VISIBLE ? GONE : VISIBLE);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                toggleCheckList(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    public void onStatusChange(String message, StatusType type, boolean isInViewVisible) {
        statusText.setBackgroundColor(type == StatusType.GOOD ? Color.GREEN
                : type == StatusType.WARNING ? Color.YELLOW
                : type == StatusType.ERROR ? Color.RED : Color.GRAY);
        statusText.setText(message);
    }

    public enum StatusType {
        OFFLINE, GOOD, WARNING, ERROR
    }
}
