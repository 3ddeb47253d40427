/*
 * Maps each tip index to a deferred Observable that displays that tip. It holds the arrays built
 * by TipsRunnable by reference, so every TipSource reads the same slots.
 */
package mobi.selrorex.drone.ui.home.timelapse;

import android.widget.ImageButton;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.functions.Function;

public class TipMapper implements Function<Integer, ObservableSource<Integer>> {
    public final TipsRunnable runnable;
    public final ImageButton[] buttons;
    public final int[] titles;
    public final int[] texts;
    public final String[] keys;

    public TipMapper(TipsRunnable runnable, ImageButton[] buttons, int[] titles, int[] texts,
              String[] keys) {
        this.runnable = runnable;
        this.buttons = buttons;
        this.titles = titles;
        this.texts = texts;
        this.keys = keys;
    }

    @Override
    public ObservableSource<Integer> apply(Integer integer) throws Exception {
        // Observable.create does nothing until subscribed, so a tip appears only when concatMap
        // reaches its index; for example, index 1 appears only after index 0 completes.
        return Observable.create(new TipSource(this, integer));
    }
}
