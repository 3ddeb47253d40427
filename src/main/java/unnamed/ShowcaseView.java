/*
 * A guide laid over the screen: it dims everything but a circle around the target view and shows
 * a title, a text and an OK button. OK hides it; touches elsewhere are reported to the listener.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ShowcaseView extends LinearLayout {
    private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final TextView titleView;
    private final TextView textView;
    private int showcaseX;
    private int showcaseY;
    private float radius;
    private GuideListener listener;
    private final AnimationStrategy animation = new FadeShowcaseAnimator();

    public ShowcaseView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setWillNotDraw(false);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(20);
        textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        Button okButton = new Button(context);
        okButton.setText(android.R.string.ok);
        okButton.setOnClickListener(v -> hide());
        addView(titleView);
        addView(textView);
        addView(okButton);
    }

    public void setTarget(View target) {
        int[] own = new int[2];
        int[] at = new int[2];
        getLocationInWindow(own);
        target.getLocationInWindow(at);
        showcaseX = at[0] - own[0] + target.getWidth() / 2;
        showcaseY = at[1] - own[1] + target.getHeight() / 2;
        radius = Math.max(target.getWidth(), target.getHeight()) * 0.75F;
        invalidate();
    }

    public void setContentTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setContentText(CharSequence text) {
        textView.setText(text);
    }

    public void setOnShowcaseEventListener(GuideListener listener) {
        this.listener = listener;
    }

    public int getShowcaseX() {
        return showcaseX;
    }

    public void setShowcaseX(int x) {
        showcaseX = x;
        invalidate();
    }

    public int getShowcaseY() {
        return showcaseY;
    }

    public void setShowcaseY(int y) {
        showcaseY = y;
        invalidate();
    }

    /** Adds the guide over the given parent and fades it in. */
    public void show(ViewGroup parent) {
        parent.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        animation.fadeIn(this, 300, () -> {
            if (listener != null) {
                listener.onShown(this);
            }
        });
    }

    public boolean isShowing() {
        return getParent() != null;
    }

    public void hide() {
        if (listener != null) {
            listener.onHidden(this);
        }
        animation.fadeOut(this, 300, () -> {
            if (getParent() instanceof ViewGroup) {
                ((ViewGroup) getParent()).removeView(this);
            }
            if (listener != null) {
                listener.onDismissed(this);
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(0xB3000000);
        if (radius > 0) {
            canvas.drawCircle(showcaseX, showcaseY, radius, clearPaint);
        }
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (listener != null) {
            listener.onTouch(event);
        }
        return true;
    }
}
