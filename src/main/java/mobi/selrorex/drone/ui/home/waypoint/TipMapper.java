/*
 * Maps each guide index to a lazily created Observable that shows that tip. When used with
 * concatMap, the next tip's Observable is only subscribed after the previous one completes. It
 * holds the parallel arrays that TipSubscriber reads by index.
 */
package mobi.selrorex.drone.ui.home.waypoint;

import android.view.View;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.functions.Function;

public class TipMapper implements Function<Integer, ObservableSource<Integer>>
{
    public final TipCheckTask tipCheckTask;
    public final View[] views;
    public final int[] titleRes;
    public final int[] textRes;
    public final String[] keys;
    
    public TipMapper(TipCheckTask wayPointModel2, View[] viewArr, int[] iArr, int[] iArr2, String[] strArr)
    {
        this.tipCheckTask = wayPointModel2;
        this.views = viewArr;
        this.titleRes = iArr;
        this.textRes = iArr2;
        this.keys = strArr;
    }

    @Override
    public ObservableSource<Integer> apply(Integer i) throws Exception
    {
        // Observable.create defers the work, so nothing is shown until concatMap subscribes to
        // this source.
        return Observable.create(new TipSubscriber(this, i));
    }
    
}
