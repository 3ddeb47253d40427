/*
 * Animates a view's layout height between 0 and the height it measured at construction. expand and
 * collapse each start a 300 ms ValueAnimator whose fraction goes to applyHeight. The expanding and
 * collapsing flags, together with the running-animator check, decide whether a new request is
 * ignored.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

public class ExpandCollapseHelper {

    public ValueAnimator animator;
    public View target;
    public int fullHeight;
    public int durationMs = 300;
    public boolean collapsed;
    public boolean collapsing;
    public boolean expanding;

    public ExpandCollapseHelper(View target) {
        this.target = target;

        if (target != null) {
            // Measuring with zero specs, which are UNSPECIFIED, records the view's natural height
            // before any animation shrinks it.
            target.measure(0, 0);
            fullHeight = target.getMeasuredHeight();
        }
    }

    public static void setFraction(ExpandCollapseHelper helper, float value) {
        helper.applyHeight(value);
    }

    public final void expand() {
        // A request is dropped if the same direction was the last one started, or while any
        // animation is running. So a collapse during an expand is lost, even though setCollapsed
        // still stores the flag.
        if (expanding) {
            return;
        }
        if ((animator != null) && (animator.isRunning())) {
            return;
        }
        animator = ValueAnimator.ofFloat(0f, 1.0f);
        animator.setDuration(durationMs);
        animator.start();
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator a) {
                final float value = (Float) a.getAnimatedValue();
                setFraction(ExpandCollapseHelper.this, value);
            }
        });

        collapsing = false;
        expanding = true;
    }

    public final void collapse() {
        if (collapsing) {
            return;
        }
        if ((animator != null) && (animator.isRunning())) {
            return;
        }
        animator = ValueAnimator.ofFloat(1.0f, 0f);
        animator.setDuration(durationMs);
        animator.start();
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator a) {
                final float value = (Float) a.getAnimatedValue();
                setFraction(ExpandCollapseHelper.this, value);
            }
        });

        collapsing = true;
        expanding = false;
    }

    public void setCollapsed(boolean collapsed) {
        this.collapsed = collapsed;
        if (collapsed) {
            collapse();
        } else {
            expand();
        }
    }

    public final void applyHeight(float fraction) {
        final ViewGroup.LayoutParams params = target.getLayoutParams();
        // Example: fullHeight 400 at fraction 0.25 sets the height to 100. The view must already
        // have layout params.
        params.height = (int) (fullHeight * fraction);
        target.setLayoutParams(params);
    }
}
