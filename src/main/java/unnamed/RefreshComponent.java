/*
 * Wraps an arbitrary view, and optionally a refresh header or footer, so that the refresh layout
 * can treat it as one of its components. Most callbacks are forwarded to the wrapped component,
 * but only when one exists and it is not this object itself, because forwarding to itself would
 * recurse endlessly. When a header is used in footer position, or a footer in header position, the
 * wrapper flips its view vertically and converts the state values in onStateChanged, so the
 * wrapped component sees states for its own side. getSpinnerStyle works out its style once and
 * keeps it in a field.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshKernel;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;

/**
 * 内部视图组合
 */
public abstract class RefreshComponent extends RelativeLayout implements com.scwang.smart.refresh.layout.api.RefreshComponent {
    /**
     * Cached result of getSpinnerStyle and null until that method first settles on a style, though
     * a style obtained from the wrapped component is not stored here.
     */
    public SpinnerStyle spinnerStyle;
    public com.scwang.smart.refresh.layout.api.RefreshComponent wrappedComponent;
    public View wrappedView;

    public RefreshComponent(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public RefreshComponent(@NonNull View wrapped) {
        // A view that already implements the component interface becomes the wrapped component as
        // well, while a plain view is wrapped with no component and gets only the default
        // behaviour.
        this(wrapped, wrapped instanceof com.scwang.smart.refresh.layout.api.RefreshComponent ? (com.scwang.smart.refresh.layout.api.RefreshComponent) wrapped : null);
    }

    public RefreshComponent(@NonNull View wrappedView, @Nullable com.scwang.smart.refresh.layout.api.RefreshComponent wrappedComponent) {
        super(wrappedView.getContext(), null, 0);
        this.wrappedView = wrappedView;
        this.wrappedComponent = wrappedComponent;
        // A MatchLayout header used as a footer, or a footer used as a header, is mirrored with
        // scaleY -1 so that its drawing faces the opposite edge.
        if ((this instanceof RefreshFooter && wrappedComponent instanceof RefreshHeader && wrappedComponent.getSpinnerStyle() == SpinnerStyle.MatchLayout)
                || (this instanceof RefreshHeader && wrappedComponent instanceof RefreshFooter && wrappedComponent.getSpinnerStyle() == SpinnerStyle.MatchLayout)) {
            wrappedComponent.getView().setScaleY(-1);
        }
    }

    @Override
    public void onInitialized(@NonNull RefreshKernel kernel, int height, int offset) {
        if (wrappedComponent != null && wrappedComponent != this) {
            wrappedComponent.onInitialized(kernel, height, offset);
            return;
        }
        // With no component to delegate to, the background colour comes from SmartRefreshLayout
        // layout params when the wrapped view has them.
        if (wrappedView != null) {
            ViewGroup.LayoutParams lp = wrappedView.getLayoutParams();
            if (lp instanceof SmartRefreshLayout.LayoutParams) {
                kernel.requestDrawBackgroundFor(this, ((SmartRefreshLayout.LayoutParams) lp).backgroundColor);
            }
        }
    }

    @Override
    public void onHorizontalDrag(float percent, int offset, int boundaryOffset) {
        if (wrappedComponent != null && wrappedComponent != this) {
            wrappedComponent.onHorizontalDrag(percent, offset, boundaryOffset);
        }
    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {
        if (wrappedComponent != null && wrappedComponent != this) {
            wrappedComponent.onMoving(isDragging, percent, offset, height, maxDragHeight);
        }
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return wrappedComponent != null && wrappedComponent != this && wrappedComponent.isSupportHorizontalDrag();
    }

    @Override
    public void onReleased(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {
        if (wrappedComponent != null && wrappedComponent != this) {
            wrappedComponent.onReleased(refreshLayout, height, maxDragHeight);
        }
    }

    @Override
    public boolean equals(Object o) {
        // Equality also holds for any component backed by the same view, compared by reference, so
        // a wrapper and the component it wraps compare equal in this direction.
        if (super.equals(o)) {
            return true;
        }
        if (o instanceof com.scwang.smart.refresh.layout.api.RefreshComponent) {
            return getView() == ((com.scwang.smart.refresh.layout.api.RefreshComponent) o).getView();
        }
        return false;
    }

    @Override
    public int onFinish(@NonNull RefreshLayout refreshLayout, boolean success) {
        if (wrappedComponent != null && wrappedComponent != this) {
            return wrappedComponent.onFinish(refreshLayout, success);
        }
        // With nothing to delegate to, 0 is returned for the finish callback.
        return 0;
    }

    @SuppressLint("RestrictedApi")
    public boolean setActive(boolean noMoreData) {
        if (wrappedComponent instanceof RefreshFooter) {
            return ((RefreshFooter) wrappedComponent).setNoMoreData(noMoreData);
        }
        return false;
    }

    @Override
    @NonNull
    public SpinnerStyle getSpinnerStyle() {
        // Resolution order is the cached value, then the wrapped component, then
        // SmartRefreshLayout params, then the view height, and Translate as the final fallback.
        if (spinnerStyle != null) {
            return spinnerStyle;
        }
        if (wrappedComponent != null && wrappedComponent != this) {
            return wrappedComponent.getSpinnerStyle();
        }
        if (wrappedView != null) {
            ViewGroup.LayoutParams lp = wrappedView.getLayoutParams();
            if (lp instanceof SmartRefreshLayout.LayoutParams) {
                spinnerStyle = ((SmartRefreshLayout.LayoutParams) lp).spinnerStyle;
                if (spinnerStyle != null) {
                    return spinnerStyle;
                }
            }
            if (lp != null) {
                // A height of 0 or MATCH_PARENT picks the first style in SpinnerStyle.values whose
                // scale flag is set.
                if (lp.height == 0 || lp.height == ViewGroup.LayoutParams.MATCH_PARENT) {
                    for (SpinnerStyle style : SpinnerStyle.values) {
                        if (style.scale) {
                            spinnerStyle = style;
                            return style;
                        }
                    }
                }
            }
        }
        spinnerStyle = SpinnerStyle.Translate;
        return spinnerStyle;
    }

    @NonNull
    @Override
    public View getView() {
        // With no wrapped view the wrapper itself is the displayed view, which also makes equals
        // compare against this object.
        return wrappedView == null ? this : wrappedView;
    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {
        if (wrappedComponent != null && wrappedComponent != this) {
            wrappedComponent.onStartAnimator(refreshLayout, height, maxDragHeight);
        }
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        if (wrappedComponent != null && wrappedComponent != this) {
            // The states are converted before forwarding, so a header serving as a footer receives
            // header states and a footer serving as a header receives footer states.
            if (this instanceof RefreshFooter && wrappedComponent instanceof RefreshHeader) {
                if (oldState.isFooter) {
                    oldState = oldState.toHeader();
                }
                if (newState.isFooter) {
                    newState = newState.toHeader();
                }
            } else if (this instanceof RefreshHeader && wrappedComponent instanceof RefreshFooter) {
                if (oldState.isHeader) {
                    oldState = oldState.toFooter();
                }
                if (newState.isHeader) {
                    newState = newState.toFooter();
                }
            }
            if (wrappedComponent != null) {
                wrappedComponent.onStateChanged(refreshLayout, oldState, newState);
            }
        }
    }

    @Override
    public void setPrimaryColors(@ColorInt int... colors) {
        if (wrappedComponent != null && wrappedComponent != this) {
            wrappedComponent.setPrimaryColors(colors);
        }
    }

}
