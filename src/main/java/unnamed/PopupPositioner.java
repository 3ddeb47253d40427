/*
 * Works out where a TextView popup should sit next to an anchor view inside a parent view.
 * computeAnchoredPosition measures the element, sends it to one side helper based on the position
 * code, then adds the offsets and subtracts the parent's padding. Each side helper starts from
 * ViewRect bounds of the anchor and parent. Its clip or fit helper may narrow the element by
 * rewriting its layout width and measuring it again. Any coordinate that depends on the element's
 * height is read only after that step, so it sees the new measured size of the wrapped text.
 */
package unnamed;

import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Calculates the position of a text popup relative to an anchor view.
 */
public class PopupPositioner {

    /**
     * Places the given element next to the anchor view using the specified side, alignment and offsets.
     *
     * @param element  the element to position
     * @param position the positioning instructions
     * @return the popup position
     */
    public static Point computeAnchoredPosition(TextView element, PopupOptions position) {
        Point point = new Point();
        ViewRect viewRect = new ViewRect(position.getAnchorView());
        ViewRect outerRect = new ViewRect(position.getParentView());

        // The element must be measured here because every helper below reads getMeasuredWidth or
        // getMeasuredHeight, and those stay at their old values until measure runs.
        element.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Code 1 goes below, 0 above, 4 right and 3 left. Any other code leaves the point at
        // (0,0), so only the offsets and padding move it.
        switch (position.getPosition()) {
            case 1:
                point = computeBelow(element, position, viewRect, outerRect);
                break;
            case 0:
                point = computeAbove(element, position, viewRect, outerRect);
                break;
            case 4:
                point = computeRightOf(element, position, viewRect, outerRect);
                break;
            case 3:
                point = computeLeftOf(element, position, viewRect, outerRect);
                break;
            default:
                break;
        }

        // The horizontal offset is mirrored when RtlUtils.isRtl() is true, so an offsetX of 10
        // becomes -10. The vertical offset is never mirrored.
        point.x += RtlUtils.isRtl() ? -position.getOffsetX() : position.getOffsetX();
        point.y += position.getOffsetY();

        // Makes the position relative to the parent's padded content area
        point.x -= position.getParentView().getPaddingLeft();
        point.y -= position.getParentView().getPaddingTop();

        return point;
    }

    /**
     * Places the element above the anchor.
     */
    public static Point computeAbove(TextView element, PopupOptions position, ViewRect viewRect, ViewRect outerRect) {
        Point point = new Point();

        // x starts at the anchor's left edge plus the alignment offset. The three width
        // adjustments are exclusive, and shouldFitParent wins over both clip flags.
        point.x = viewRect.left + horizontalCenterOffset(element, position);
        if (position.shouldFitParent()) {
            fitWidthInside(element, position.getParentView(), point, outerRect);
        } else if (position.shouldClipRight()) {
            clipRightEdge(element, position.getParentView(), point, viewRect, outerRect);
        } else if (position.shouldClipLeft()) {
            clipLeftEdge(element, position.getParentView(), point, viewRect, outerRect);
        }

        // y is set after the width step because narrowing re-measures the element and can make it
        // taller. For example, with the anchor top at 300 and a measured height of 60, y is 240,
        // so the popup's bottom meets the anchor's top.
        point.y = viewRect.top - element.getMeasuredHeight();

        return point;
    }

    /**
     * Places the element right below the anchor.
     */
    public static Point computeBelow(TextView element, PopupOptions position, ViewRect viewRect, ViewRect outerRect) {
        Point point = new Point();

        point.x = viewRect.left + horizontalCenterOffset(element, position);
        if (position.shouldFitParent()) {
            fitWidthInside(element, position.getParentView(), point, outerRect);
        } else if (position.shouldClipRight()) {
            clipRightEdge(element, position.getParentView(), point, viewRect, outerRect);
        } else if (position.shouldClipLeft()) {
            clipLeftEdge(element, position.getParentView(), point, viewRect, outerRect);
        }

        // Below the anchor, y is just the anchor's bottom, so the element's height never affects
        // it.
        point.y = viewRect.bottom;

        return point;
    }

    /**
     * Computes the popup position to place it to the right of the anchor, vertically centered.
     */
    public static Point computeRightOf(TextView element, PopupOptions position, ViewRect viewRect, ViewRect outerRect) {
        Point point = new Point();

        // The popup starts at the anchor's right edge, and clipRightOfAnchor may narrow it to the
        // space left before the parent's padded right edge.
        point.x = viewRect.right;
        clipRightOfAnchor(element, position.getParentView(), point, viewRect, outerRect);
        // Vertical centering comes after clipping so it uses the re-measured height.
        point.y = viewRect.top + verticalCenterOffset(element, position);

        return point;
    }

    /**
     * Computes the popup position to place it to the left of the anchor, vertically centered.
     */
    public static Point computeLeftOf(TextView element, PopupOptions position, ViewRect viewRect, ViewRect outerRect) {
        Point point = new Point();

        // Starting x is the anchor's left edge minus the element width, so the popup ends at the
        // anchor. For example, anchor left 100 and width 200 give x = -100.
        point.x = viewRect.left - element.getMeasuredWidth();
        // Continuing the example, with a parent left of 0 and padding 16, clipLeftToAnchor pins x
        // to 16 and narrows the width to 84.
        clipLeftToAnchor(element, position.getParentView(), point, viewRect, outerRect);
        point.y = viewRect.top + verticalCenterOffset(element, position);

        return point;
    }

    /**
     * Forces the given text element to fit inside the bounds of the parent view.
     */
    public static void fitWidthInside(TextView element, ViewGroup parent, Point coordinates, ViewRect parentRect) {
        ViewGroup.LayoutParams params = element.getLayoutParams();
        // Content width is the parent width minus both paddings, for example 1080 - 24 - 24 =
        // 1032. Nothing changes unless the element is wider than this.
        int parentWidth = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
        if (element.getMeasuredWidth() > parentWidth) {
            // An element that is too wide is moved to the padded left edge, given exactly the
            // content width and measured again. Any alignment offset is dropped.
            coordinates.x = parentRect.left + parent.getPaddingLeft();
            params.width = parentWidth;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            element.setLayoutParams(params);
            element.measure(View.MeasureSpec.makeMeasureSpec(parentWidth, View.MeasureSpec.EXACTLY),
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Clips the right edge of the given view, if needed.
     */
    public static void clipRightEdge(TextView element, ViewGroup parent, Point point, ViewRect viewRect, ViewRect parentRect) {
        ViewGroup.LayoutParams params = element.getLayoutParams();
        // The limit is the parent's right edge minus its right padding. If the element overflows
        // it, the width becomes limit minus anchor left; for example, 1056 - 700 gives 356.
        // point.x is left as it is.
        int width = parentRect.right - parent.getPaddingRight();
        if (point.x + element.getMeasuredWidth() > width) {
            params.width = width - viewRect.left;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            element.setLayoutParams(params);
            element.measure(View.MeasureSpec.makeMeasureSpec(params.width, View.MeasureSpec.EXACTLY),
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Clips the left edge of the given view, if needed.
     */
    public static void clipLeftEdge(TextView element, ViewGroup parent, Point point, ViewRect viewRect, ViewRect parentRect) {
        ViewGroup.LayoutParams params = element.getLayoutParams();
        // If x falls left of the padded left edge, x is pinned there. The width is set so the
        // element ends at the anchor's right edge; for example, anchor right 300 and an edge of 16
        // give 284.
        int left = parentRect.left + parent.getPaddingLeft();
        if (point.x < left) {
            int width = viewRect.right - left;
            point.x = left;
            params.width = width;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            element.setLayoutParams(params);
            element.measure(View.MeasureSpec.makeMeasureSpec(params.width, View.MeasureSpec.EXACTLY),
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Used for left-side placement. It only acts when x is left of the padded left edge, and then
     * it fills the space between that edge and the anchor's left.
     */
    public static void clipLeftToAnchor(TextView element, ViewGroup parent, Point point, ViewRect viewRect, ViewRect parentRect) {
        ViewGroup.LayoutParams params = element.getLayoutParams();
        int left = parentRect.left + parent.getPaddingLeft();

        if (point.x < left) {
            point.x = left;
            // If the anchor's left is at or before the padded edge, this width is zero or
            // negative.
            params.width = viewRect.left - left;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            element.setLayoutParams(params);
            element.measure(View.MeasureSpec.makeMeasureSpec(params.width, View.MeasureSpec.EXACTLY),
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Used for right-side placement. When the element would pass the padded right edge, its width
     * becomes the space between the anchor's right and that edge, and x stays at the anchor's
     * right.
     */
    public static void clipRightOfAnchor(TextView element, ViewGroup parent, Point point, ViewRect viewRect, ViewRect parentRect) {
        ViewGroup.LayoutParams params = element.getLayoutParams();
        int width = parentRect.right - parent.getPaddingRight() - viewRect.right;
        if (point.x + element.getMeasuredWidth() > parentRect.right - parent.getPaddingRight()) {
            params.width = width;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            element.setLayoutParams(params);
            element.measure(View.MeasureSpec.makeMeasureSpec(params.width, View.MeasureSpec.EXACTLY),
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Align code 1 lines up left edges, 0 centers, and 2 lines up right edges. Other codes give 0.
     * With an anchor of 200 and an element of 120, code 0 gives 40 and code 2 gives 80. A wider
     * element gives a negative value, for example (100 - 160) / 2 = -30.
     */
    public static int horizontalCenterOffset(View view, PopupOptions position) {
        int offset = 0;
        switch (position.getAlign()) {
            case 1:
                offset = 0;
                break;
            case 0:
                offset = (position.getAnchorView().getWidth() - view.getMeasuredWidth()) / 2;
                break;
            case 2:
                offset = position.getAnchorView().getWidth() - view.getMeasuredWidth();
                break;
            default:
                break;
        }

        return offset;
    }

    public static int verticalCenterOffset(View view, PopupOptions position) {
        // Integer division centers vertically, rounding toward zero. For example, an anchor of 48
        // and an element of 30 give 9.
        return (position.getAnchorView().getHeight() - view.getMeasuredHeight()) / 2;
    }

    /**
     * Measures at an exact width without touching the layout params, unlike the clip helpers.
     */
    public static void remeasureWidth(TextView element, int width) {
        element.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

}
