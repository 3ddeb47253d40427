/*
 * Forms the base for an overlay view that show adds at wrap-content size to a parent set earlier
 * through setRootView or setFrameLayoutRootView, centered when that parent is a RelativeLayout,
 * and that dismiss removes again. With a MainActivity context, the view also registers itself
 * there and unregisters itself again. Subclasses supply loadContent, which show calls first.
 * bindTouchGuard makes chosen child views swallow touches while the mission flag is set.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.rainbow.drone.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import mobi.selrorex.drone.ui.home.MainActivity;

public abstract class BaseOverlayView extends FrameLayout implements OverlayContract {
    public boolean attached;
    /**
     * Read at every touch, so setMissionExecute acts on views that are already guarded without
     * binding them again.
     */
    public boolean missionExecuting;
    /**
     * dismiss clears this, so setContext must restore it before the view is reused.
     */
    public Context context;
    public ViewGroup parentView;

    public BaseOverlayView(Context context) {
        this(context, null);
    }

    public BaseOverlayView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public BaseOverlayView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        // A shown overlay takes every touch inside it, so none reaches the views beneath.
        setClickable(true);
        // Called from the superclass constructor chain, so MainActivity receives a subclass
        // instance before that subclass's own constructor body has run.
        registerWithActivity();
    }

    public boolean checkFlySpeed(float flySpeed) {
        ProductManager controller = ProductManager.INSTANCE;
        if (controller.getCurrentModel() == null) return true;

        String aircraftName = controller.getModelName(controller.getCurrentModel());
        AircraftSpeedProfile speedInfo = MissionPathPlanner.getInstance().getAircraftLimits().get(aircraftName);
        // An aircraft missing from the limits map falls back to 15.0. A request of 16.0 then shows
        // the toast and returns false, while 15.0 passes.
        double maxSpeed = speedInfo == null ? 15.0 : speedInfo.getNormalSpeed();

        if (maxSpeed < flySpeed) {
            Toast.makeText(context, context.getResources().getString(R.string.fly_speed_fast_tips), Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    // Blocks touches on the child views (except the exempted ones) while a mission is executing
    public void bindTouchGuard(View rootView, ArrayList<View> exemptedViews) {
        // Each guarded child loses any earlier touch listener. The root itself is never guarded
        // because getAllChildViews leaves it out.
        List<View> allChildViews = getAllChildViews(rootView);
        for (final View child : allChildViews) {
            if (!exemptedViews.contains(child)) {
                child.setEnabled(true);
                child.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // 1 is MotionEvent.ACTION_UP, so the notice shows once per gesture, on
                        // release. Views with id -1 get no notice.
                        if (event.getAction() == 1) {
                            if (child.getId() != -1 && missionExecuting) {
                                Toast.makeText(AppContext.getContext(), context.getString(R.string.task_in_progress), Toast.LENGTH_SHORT).show();
                            }
                            child.setEnabled(true);
                        }
                        // Returning true consumes every event while a mission runs, so the child's
                        // own handling never sees them.
                        return missionExecuting;
                    }
                });
            }
        }
    }

    public final void removeFromActivity() {
        if (context instanceof MainActivity && isRegisterable()) {
            ((MainActivity) context).removeOverlay(this);
        }
    }

    public void dismiss() {
        // Must come before context is cleared below, since removeFromActivity checks the context's
        // type.
        removeFromActivity();
        if (parentView != null) {
            parentView.removeViewInLayout(this);
            attached = false;
            parentView = null;
            context = null;
        }
    }

    @Override
    public void onBackPressed() {
        dismiss();
    }

    /**
     * Depth-first, with each child before its descendants: a root holding A (which holds A1) and B
     * gives A, A1, B.
     */
    public List<View> getAllChildViews(View view) {
        java.util.ArrayList<View> viewArrayList = new java.util.ArrayList<>();
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View childView = viewGroup.getChildAt(i);
                viewArrayList.add(childView);
                viewArrayList.addAll(getAllChildViews(childView));
            }
        }
        return viewArrayList;
    }

    public abstract void loadContent() throws IOException;

    public boolean isRegisterable() {
        return true;
    }

    public boolean isAttached() {
        return attached;
    }

    public void setContext(Context context1) {
        this.context = context1;
    }

    public void setFrameLayoutRootView(FrameLayout frameLayout) {
        this.parentView = frameLayout;
    }

    public void setMissionExecute(boolean missionExecuting) {
        this.missionExecuting = missionExecuting;
    }

    public void setRootView(RelativeLayout relativeLayout) {
        this.parentView = relativeLayout;
    }

    public final void registerWithActivity() {
        if (context instanceof MainActivity) {
            ((MainActivity) context).addOverlay(this);
        }
    }

    /**
     * The show that callers use; overlays that size or fill themselves otherwise override it, the
     * others are shown as show does.
     */
    public void show2() {
        show();
    }

    public void show() {
        try {
            loadContent();
        } catch (IOException e) {
            e.printStackTrace();
        }
        ViewGroup.MarginLayoutParams params;
        if (parentView instanceof FrameLayout) {
            params = new FrameLayout.LayoutParams(-2, -2);
        } else {
            // Any parent that is not a FrameLayout is treated as a RelativeLayout. Rule 13 is
            // CENTER_IN_PARENT, and -2 is WRAP_CONTENT.
            params = new RelativeLayout.LayoutParams(-2, -2);
            ((RelativeLayout.LayoutParams) params).addRule(13);
        }
        parentView.addView(this, params);
        attached = true;
    }
}
