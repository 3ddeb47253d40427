/*
 * Makes the animators that show and hide a tooltip view (AnimatorFactory2 is the one in use).
 */
package unnamed;

import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;

public interface AnimatorFactory {
    ObjectAnimator createHideAnimator(View view, long duration, AnimatorListenerAdapter endListener);

    ObjectAnimator createShowAnimator(View view, long duration);
}
