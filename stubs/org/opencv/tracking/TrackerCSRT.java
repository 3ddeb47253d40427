// Stand-in for OpenCV contrib's org.opencv.tracking.TrackerCSRT: the tracker named by TrackMode's tracker type, the plain matching Tracker.
package org.opencv.tracking;

import org.opencv.video.Tracker;

public class TrackerCSRT extends Tracker {
    public static TrackerCSRT create() {
        return new TrackerCSRT();
    }
}
