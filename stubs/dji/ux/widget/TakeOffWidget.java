// Stands in for dji.ux.widget.TakeOffWidget of the DJI UX SDK 4.16 (com.dji:dji-uxsdk): a take-off / landing button.
package dji.ux.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;

import dji.ux.R;
import dji.ux.base.FrameLayoutWidget;

/**
 * One button (id image_button_background) whose click runs onClick: on the ground it takes off,
 * in the air it lands, while landing it cancels the landing. The flying and landing states come
 * from the aircraft's keys (transformValue, with the SDK stand-in).
 */
public class TakeOffWidget extends FrameLayoutWidget implements View.OnClickListener {
    protected ImageButton imageBackground;
    private boolean isFlying;
    private boolean isLanding;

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
        if (isLanding) {
            performCancelLandingAction();
        } else if (isFlying) {
            performLandingAction();
        } else {
            performTakeOffAction();
        }
    }

    // The three actions reach the aircraft through the SDK stand-in (dji.keysdk), merged separately.
    public void performTakeOffAction() {
    }

    public void performLandingAction() {
    }

    public void performCancelLandingAction() {
    }
}
