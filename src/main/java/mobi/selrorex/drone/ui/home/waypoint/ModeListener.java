/*
 * Ends one area-plan mode guide tip. Dismissing the tip completes its emitter, which lets the
 * guide sequence go on to the next index. The show, touch and hide callbacks do nothing, so the
 * stream only ends on dismissal.
 */
package mobi.selrorex.drone.ui.home.waypoint;

import android.view.MotionEvent;

import io.reactivex.rxjava3.annotations.Nullable;
import io.reactivex.rxjava3.core.ObservableEmitter;

import unnamed.GuideListener;
import unnamed.ShowcaseView;

public class ModeListener implements GuideListener
{

    /**
     * The subscriber is stored but never read here. Only the emitter is used.
     */
    public final ModeSubscriber subscriber;
    public final ObservableEmitter emitter;

    public ModeListener(ModeSubscriber modeSubscriber, ObservableEmitter observableEmitter)
    {
        this.subscriber = modeSubscriber;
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
        this.emitter.onComplete();
    }

    @Override
    public void onHidden(@Nullable ShowcaseView showcaseView)
    {
    }
}
