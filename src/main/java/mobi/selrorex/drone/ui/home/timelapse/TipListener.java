/*
 * Bridges a guide panel's callbacks to an RxJava emitter. Only dismissal matters, and it completes
 * the emitter without ever emitting an item.
 */
package mobi.selrorex.drone.ui.home.timelapse;

import android.view.MotionEvent;

import io.reactivex.rxjava3.annotations.Nullable;
import io.reactivex.rxjava3.core.ObservableEmitter;

import unnamed.ShowcaseView;
import unnamed.GuideListener;

public class TipListener implements GuideListener {
    public final TipSource source;
    public final ObservableEmitter emitter;

    public TipListener(TipSource source, ObservableEmitter emitter) {
        this.source = source;
        this.emitter = emitter;
    }

    @Override
    public void onShown(@Nullable ShowcaseView cw) {
    }

    @Override
    public void onTouch(@Nullable MotionEvent event) {
    }

    @Override
    public void onDismissed(@Nullable ShowcaseView cw) {
        // Completing ends this tip's inner Observable, which lets concatMap in TipsRunnable
        // subscribe to the next tip.
        emitter.onComplete();
    }

    @Override
    public void onHidden(@Nullable ShowcaseView cw) {
    }
}
