/*
 * Shows one guide tip when subscribed. The index selects the same slot from the mapper's parallel
 * arrays of buttons, titles, texts and keys, and the TipListener passed along completes the stream
 * when the tip is dismissed.
 */
package mobi.selrorex.drone.ui.home.timelapse;

import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;

public class TipSource implements ObservableOnSubscribe<Integer> {
    public final TipMapper mapper;
    public final Integer index;

    public TipSource(TipMapper mapper, Integer index) {
        this.mapper = mapper;
        this.index = index;
    }

    @Override
    public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
        // Every array must be longer than index; index 2 with the two-element arrays built by
        // TipsRunnable would throw ArrayIndexOutOfBoundsException.
        TimeLapseMode.addPanelItem(mapper.runnable.mode, mapper.buttons[index], mapper.titles[index],
                mapper.texts[index], mapper.keys[index], 0, new TipListener(this, emitter));
    }
}
