/*
 * Point matcher that forwards both checks to delegate when one is set; otherwise it hit-tests the
 * view against point.
 */
package unnamed;

import android.graphics.PointF;
import android.view.View;

public class ViewMatcher implements PointMatcher {
    public PointF point;
    /**
     * Defaults to true and is passed only to the flagged check; matchesPoint ignores it.
     */
    public boolean strict = true;
    public PointMatcher delegate;

    @Override
    public boolean matchesPoint(View view) {
        if(delegate != null){
            return delegate.matchesPoint(view);
        }
        return PointMatchHelper.hitTest(view,point);
    }

    @Override
    public boolean matchesPointWithFlag(View view) {
        if(delegate != null){
            return delegate.matchesPointWithFlag(view);
        }
        return PointMatchHelper.hitTestWithFlag(view, point, strict);
    }
}
