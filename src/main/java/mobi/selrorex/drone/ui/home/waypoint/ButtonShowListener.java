/*
 * Runs the end-of-tip step of the first-run waypoint guide. It completes the emitter for the tip
 * being shown, which lets the guide sequence move on. Only the dismiss callback acts; the show,
 * touch and hide callbacks do nothing.
 */
package mobi.selrorex.drone.ui.home.waypoint;

import android.view.MotionEvent;
import android.view.View;

import io.reactivex.rxjava3.annotations.Nullable;
import io.reactivex.rxjava3.core.ObservableEmitter;

import unnamed.GuideListener;
import unnamed.ShowcaseView;

public class ButtonShowListener implements GuideListener
{
    public final TipSubscriber subscriber;
    public final ObservableEmitter emitter;
    
    public ButtonShowListener(TipSubscriber tipSubscriber, ObservableEmitter observableEmitter)
    {
        this.subscriber = tipSubscriber;
        this.emitter = observableEmitter;
    }
    
    @Override
    public void onShown(@Nullable ShowcaseView showcaseView)
    {

    }
    
    @Override
    public void onTouch(@Nullable MotionEvent motionEvent)
    {

    }
    
    @Override
    public void onDismissed(@Nullable ShowcaseView showcaseView)
    {
        // Completing the emitter ends this tip's Observable, so concatMap then subscribes to the
        // next index.
        this.emitter.onComplete();
        // Index 0 is the tip anchored on deleteButton2. After it is dismissed, the waypoint type
        // click is replayed on that button, but only while the left panel is not visible.
        if (this.subscriber.index == 0) {
            if (this.subscriber.mapper.tipCheckTask.mode.leftPanel.getVisibility() != View.VISIBLE) {
                this.subscriber.mapper.tipCheckTask.mode.onWaypointTypeClick(this.subscriber.mapper.tipCheckTask.mode.deleteButton2);
            }
        }

    }
    
    @Override
    public void onHidden(@Nullable ShowcaseView showcaseView)
    {

    }
    
}
