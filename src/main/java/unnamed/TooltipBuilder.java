/*
 * A tooltip to show next to an anchor view inside a root view: its message, side (PopupOptions'
 * position codes), background colour, horizontal offset and text style. Builder collects them.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class TooltipBuilder {
    public final Context context;
    public final PopupOptions options;
    public final String message;
    public final int color;
    public final int style;

    public TooltipBuilder(Builder builder) {
        context = builder.context;
        options = new PopupOptions(builder.anchorView, builder.rootView, builder.gravity, 0, builder.offset, 0, true, false, false);
        message = builder.message;
        color = builder.color;
        style = builder.style;
    }

    public static class Builder {
        private final Context context;
        private final View anchorView;
        private final ViewGroup rootView;
        private final String message;
        private final int gravity;
        private int color;
        private int offset;
        private int style;

        public Builder(Context context, View anchorView, ViewGroup rootView, String message, int gravity) {
            this.context = context;
            this.anchorView = anchorView;
            this.rootView = rootView;
            this.message = message;
            this.gravity = gravity;
        }

        public void setColor(int color) {
            this.color = color;
        }

        public void setOffset(int offset) {
            this.offset = offset;
        }

        public void setStyle(int style) {
            this.style = style;
        }

        public TooltipBuilder build() {
            return new TooltipBuilder(this);
        }
    }
}
