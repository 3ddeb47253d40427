/*
 * How a showcase fades in and out and moves its highlight to a new point.
 */
package unnamed;

import android.graphics.Point;
import android.view.View;

public interface AnimationStrategy {
    void fadeIn(View view, long duration, OnAnimationStartListener listener);

    void fadeOut(View view, long duration, OnAnimationEndListener listener);

    void moveShowcase(ShowcaseView showcaseView, Point point);

    interface OnAnimationStartListener {
        void onAnimationStart();
    }

    interface OnAnimationEndListener {
        void onAnimationEnd();
    }
}
