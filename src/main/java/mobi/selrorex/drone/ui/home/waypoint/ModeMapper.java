/*
 * Turns each mode-guide index into an Observable that shows that tip only when subscribed. Its
 * parallel arrays of views, title resources, text resources and keys are read by ModeSubscriber
 * using the same index.
 */
package mobi.selrorex.drone.ui.home.waypoint;

import android.view.View;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.functions.Function;

public class ModeMapper implements Function<Integer, ObservableSource<Integer>>
{
    public final WayPointMode.AreaPlanMode2 areaPlanMode;
    public final View[] views;
    public final int[] titleRes;
    public final int[] textRes;
    public final String[] keys;

    public ModeMapper(WayPointMode.AreaPlanMode2 areaPlanMode2, View[] viewArr, int[] iArr, int[] iArr2, String[] strArr)
    {
        this.areaPlanMode = areaPlanMode2;
        this.views = viewArr;
        this.titleRes = iArr;
        this.textRes = iArr2;
        this.keys = strArr;
    }

    @Override
    public ObservableSource<Integer> apply(Integer num) throws Exception
    {
        // A new ModeSubscriber is created per index, so every subscription shows the tip for that
        // index.
        return Observable.create(new ModeSubscriber(this, num));
    }
}
