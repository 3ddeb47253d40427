/*
 * Implements AnimationStrategy with property animators that fade a view's alpha in or out over a
 * given duration and slide a ShowcaseView to a new point. Each call starts its animator at once
 * and returns, and progress is reported only through the listener callbacks.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.graphics.Point;
import android.os.Build;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class FadeShowcaseAnimator implements AnimationStrategy {

    public final AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();

    @Override
    public void fadeOut(View ping, long duration, final AnimationStrategy.OnAnimationEndListener listener) {
        // With only a target value, the fade starts from the view's current alpha, and the
        // listener fires only once the fade finishes.
        ObjectAnimator oa = ObjectAnimator.ofFloat(ping, "alpha", 0.0f);
        oa.setDuration(duration);
        oa.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                listener.onAnimationEnd();
            }
        });
        oa.start();
    }

    @Override
    public void moveShowcase(ShowcaseView showcaseView, Point point) {
        AnimatorSet animation = new AnimatorSet();
        // X and Y animate in parallel through the int properties showcaseX and showcaseY, using
        // the animator's default duration and the shared interpolator.
        animation.playTogether(ObjectAnimator.ofInt(showcaseView, "showcaseX", point.x),
                ObjectAnimator.ofInt(showcaseView, "showcaseY", point.y));
        animation.setInterpolator(interpolator);
        animation.start();
    }

    @Override
    public void fadeIn(View ping, long duration, final AnimationStrategy.OnAnimationStartListener listener) {
        // Alpha is forced to 0 first, and the listener fires when the fade begins rather than when
        // it ends.
        ObjectAnimator oa = ObjectAnimator.ofFloat(ping, "alpha", 0.0f, 1.0f);
        oa.setDuration(duration);
        oa.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                listener.onAnimationStart();
            }
        });
        oa.start();
    }
}
