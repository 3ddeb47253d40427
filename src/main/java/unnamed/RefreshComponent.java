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

/**
 * 内部视图组合
 */
public abstract class RefreshComponent extends RelativeLayout implements RefreshPart {
    public CachePolicy spinnerStyle;
    public RefreshPart wrappedComponent;
    public View wrappedView;

    public RefreshComponent(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public RefreshComponent(@NonNull View wrapped) {
        this(wrapped, wrapped instanceof RefreshPart ? (RefreshPart) wrapped : null);
    }

    public RefreshComponent(@NonNull View wrappedView, @Nullable RefreshPart wrappedComponent) {
        super(wrappedView.getContext(), null, 0);
        this.wrappedView = wrappedView;
        this.wrappedComponent = wrappedComponent;
        if ((this instanceof FooterPart && wrappedComponent instanceof HeaderPart && wrappedComponent.getSpinnerStyle() == CachePolicy.FILL)
                || (this instanceof HeaderPart && wrappedComponent instanceof FooterPart && wrappedComponent.getSpinnerStyle() == CachePolicy.FILL)) {
            wrappedComponent.getView().setScaleY(-1);
        }
    }

    @Override
    public void onInitialized(@NonNull RefreshHost kernel, int height, int offset) {
        if (wrappedComponent != null && wrappedComponent != this) {
            wrappedComponent.onInitialized(kernel, height, offset);
            return;
        }
        if (wrappedView != null) {
            ViewGroup.LayoutParams lp = wrappedView.getLayoutParams();
            if (lp instanceof SmartRefreshLayout.LayoutParams) {
                kernel.drawBackgroundFor(this, ((SmartRefreshLayout.LayoutParams) lp).backgroundColor);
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
    public void onReleased(@NonNull RefreshContainer refreshLayout, int height, int maxDragHeight) {
        if (wrappedComponent != null && wrappedComponent != this) {
            wrappedComponent.onReleased(refreshLayout, height, maxDragHeight);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (super.equals(o)) {
            return true;
        }
        if (o instanceof RefreshPart) {
            return getView() == ((RefreshPart) o).getView();
        }
        return false;
    }

    @Override
    public int onFinish(@NonNull RefreshContainer refreshLayout, boolean success) {
        if (wrappedComponent != null && wrappedComponent != this) {
            return wrappedComponent.onFinish(refreshLayout, success);
        }
        return 0;
    }

    @SuppressLint("RestrictedApi")
    public boolean setActive(boolean noMoreData) {
        if (wrappedComponent instanceof FooterPart) {
            return ((FooterPart) wrappedComponent).setActive(noMoreData);
        }
        return false;
    }

    @Override
    @NonNull
    public CachePolicy getSpinnerStyle() {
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
                if (lp.height == 0 || lp.height == ViewGroup.LayoutParams.MATCH_PARENT) {
                    for (CachePolicy style : CachePolicy.VALUES) {
                        if (style.diskEnabled) {
                            spinnerStyle = style;
                            return style;
                        }
                    }
                }
            }
        }
        spinnerStyle = CachePolicy.DEFAULT;
        return spinnerStyle;
    }

    @NonNull
    @Override
    public View getView() {
        return wrappedView == null ? this : wrappedView;
    }

    @Override
    public void onStartAnimator(@NonNull RefreshContainer refreshLayout, int height, int maxDragHeight) {
        if (wrappedComponent != null && wrappedComponent != this) {
            wrappedComponent.onStartAnimator(refreshLayout, height, maxDragHeight);
        }
    }

    @Override
    public void onStateChanged(@NonNull RefreshContainer refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        if (wrappedComponent != null && wrappedComponent != this) {
            if (this instanceof FooterPart && wrappedComponent instanceof HeaderPart) {
                if (oldState.isFooter) {
                    oldState = oldState.toHeader();
                }
                if (newState.isFooter) {
                    newState = newState.toHeader();
                }
            } else if (this instanceof HeaderPart && wrappedComponent instanceof FooterPart) {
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
