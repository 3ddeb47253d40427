/*
 * Maps each integer step from an upstream RxJava stream to a fresh Observable that performs that
 * step of a photo action for one waypoint task through TakePhotoSubscriber.
 */
package mobi.selrorex.drone.ui.home.waypoint;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.functions.Function;


import unnamed.MissionWaypoint;
import unnamed.WaypointAction2;

public class TakePhotoMapper implements Function<Integer, ObservableSource<Integer>> {
    public final VirtualStickManager manager;
    public final WaypointAction2 action;
    public final MissionWaypoint task;

    public TakePhotoMapper(VirtualStickManager manager, WaypointAction2 waypointAction, MissionWaypoint waypointTask) {
        this.manager = manager;
        this.action = waypointAction;
        this.task = waypointTask;
    }

    @Override
    public ObservableSource<Integer> apply(Integer num) throws Exception {
        return Observable.create(new TakePhotoSubscriber(this, num));
    }
}
