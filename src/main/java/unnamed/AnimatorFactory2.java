/*
 * Builds pop animations that animate a view's alpha and both scales together between 0 and 1. Both
 * methods return the animator without starting it, so the caller must start it.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.OvershootInterpolator;

public class AnimatorFactory2 implements AnimatorFactory {
	@Override
	public ObjectAnimator createHideAnimator(final View view, long duration, AnimatorListenerAdapter endListener) {
		PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", 1.0f, 0.0f);
		PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", 1.0f, 0.0f);
		PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", 1.0f, 0.0f);
		ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view, alpha, scaleX, scaleY);
		animator.setDuration(duration);
		// Visibility changes when the hide ends and before the caller's listener runs, so that
		// listener sees the final state; a null listener is allowed.
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				view.setVisibility(8);
				if (endListener != null) {
					endListener.onAnimationEnd(animation);
				}
			}
		});
		// This interpolator first moves backward and then overshoots the end, so the view briefly
		// swells before it shrinks.
		animator.setInterpolator(new AnticipateOvershootInterpolator());
		return animator;
	}

	@Override
	public ObjectAnimator createShowAnimator(View view, long duration) {
		// Alpha is set to 0 before the view becomes visible, so the view does not flash at full
		// opacity before the animator starts.
		view.setAlpha(0.0F);
		view.setVisibility(View.VISIBLE);
		PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", 0.0F, 1.0F);
		PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", 0.0F, 1.0F);
		PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", 0.0F, 1.0F);
		ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view, alpha, scaleX, scaleY);
		animator.setDuration(duration);
		animator.setInterpolator(new OvershootInterpolator());
		return animator;
	}
}
