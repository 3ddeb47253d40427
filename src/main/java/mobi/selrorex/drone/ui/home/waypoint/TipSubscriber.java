/*
 * Shows one guide tip per subscription. It reads the tip's slot at the given index from the
 * mapper's parallel arrays and hands a ButtonShowListener that holds the emitter, so the stream
 * stays open until the tip is dismissed.
 */
package mobi.selrorex.drone.ui.home.waypoint;

import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;

public class TipSubscriber implements ObservableOnSubscribe<Integer>
{
    public final TipMapper mapper;
    public final Integer index;
    
    public TipSubscriber(TipMapper tipMapper, Integer integer)
    {
        this.mapper = tipMapper;
        this.index = integer;
    }
    
    @Override
    public void subscribe(ObservableEmitter<Integer> observableEmitter) throws Exception
    {
        // The same index is used for the anchor view, title, text and key, so all four arrays must
        // be at least index+1 long. The 0 is passed through unchanged.
        WayPointMode.callShowShowcaseDelayed(this.mapper.tipCheckTask.mode, this.mapper.views[this.index], this.mapper.titleRes[this.index],
                this.mapper.textRes[this.index], this.mapper.keys[this.index], 0, new ButtonShowListener(this, observableEmitter));
    }
}
