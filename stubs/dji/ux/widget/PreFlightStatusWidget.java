// Stands in for dji.ux.widget.PreFlightStatusWidget of the DJI UX SDK 4.16 (com.dji:dji-uxsdk): the pre-flight status line.
package dji.ux.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

import dji.ux.R;
import dji.ux.base.FrameLayoutWidget;

/**
 * A text (id textview_preflight_status) showing the last status message given to onStatusChange,
 * on a background coloured by its status type.
 */
public class PreFlightStatusWidget extends FrameLayoutWidget {
    private TextView statusText;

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
