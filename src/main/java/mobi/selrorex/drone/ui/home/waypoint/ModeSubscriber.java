/*
 * Shows one mode guide tip for the index it was created with. It reads the matching view, title,
 * text and key from the mapper's arrays and passes a ModeListener, which completes the stream on
 * dismissal.
 */
package mobi.selrorex.drone.ui.home.waypoint;

import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;

public class ModeSubscriber implements ObservableOnSubscribe<Integer>
{

    public final ModeMapper mapper;
    public final Integer index;

    public ModeSubscriber(ModeMapper modeMapper, Integer integer)
    {
        this.mapper = modeMapper;
        this.index = integer;
    }

    @Override
    public void subscribe(ObservableEmitter<Integer> observableEmitter) throws Exception
    {
        // The tip is attached to the waypointMode of the mapper's AreaPlanMode2. The arrays must
        // all cover this index.
        WayPointMode.callShowShowcaseDelayed(mapper.areaPlanMode.getOuterMode(), mapper.views[index], mapper.titleRes[index], mapper.textRes[index], mapper.keys[index], 0, new ModeListener(this, observableEmitter));
    }
}
