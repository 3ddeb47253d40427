/*
 * Shows a TooltipBuilder tooltip: a text view with the tooltip's style and colour, added to the
 * root view and placed by PopupPositioner next to its anchor. A tap on it removes it.
 */
package unnamed;

import android.graphics.Point;
import android.view.ViewGroup;
import android.widget.TextView;

public class TooltipHelper {

    public TextView show(TooltipBuilder tooltip) {
        ViewGroup root = tooltip.options.getParentView();
        TextView view = new TextView(tooltip.context);
        view.setTextAppearance(tooltip.context, tooltip.style);
        view.setBackgroundColor(tooltip.color);
        view.setText(tooltip.message);
        view.setOnClickListener(v -> root.removeView(v));
        Point point = PopupPositioner.computeAnchoredPosition(view, tooltip.options);
        root.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        view.setX(point.x);
        view.setY(point.y);
        return view;
    }
}
