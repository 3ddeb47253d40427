/*
 * Where a popup goes relative to its anchor view inside a parent: position (0 above, 1 below,
 * 3 left of, 4 right of), alignment (0 centre, 1 left, 2 right), offsets, and whether it fits the
 * parent's width or is clipped at the right or left edge. Read by PopupPositioner.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

public class PopupOptions {
    private final View anchorView;
    private final ViewGroup parentView;
    private final int position;
    private final int align;
    private final int offsetX;
    private final int offsetY;
    private final boolean fitParent;
    private final boolean clipRight;
    private final boolean clipLeft;

    public PopupOptions(View anchorView, ViewGroup parentView, int position, int align, int offsetX, int offsetY,
                        boolean fitParent, boolean clipRight, boolean clipLeft) {
        this.anchorView = anchorView;
        this.parentView = parentView;
        this.position = position;
        this.align = align;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.fitParent = fitParent;
        this.clipRight = clipRight;
        this.clipLeft = clipLeft;
    }

    public View getAnchorView() {
        return anchorView;
    }

    public ViewGroup getParentView() {
        return parentView;
    }

    public int getPosition() {
        return position;
    }

    public int getAlign() {
        return align;
    }

    public int getOffsetX() {
        return offsetX;
    }

    public int getOffsetY() {
        return offsetY;
    }

    public boolean shouldFitParent() {
        return fitParent;
    }

    public boolean shouldClipRight() {
        return clipRight;
    }

    public boolean shouldClipLeft() {
        return clipLeft;
    }
}
