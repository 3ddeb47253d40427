/*
 * One run of a land-patch mission: when it started and when it ended (0 while it runs), in
 * milliseconds. The media list groups the files taken between the two under the patch.
 */
package mobi.selrorex.drone.ui.home.waypoint;

import java.io.Serializable;

public class MissionExecutionTime implements Serializable {

    private static final long serialVersionUID = 1L;

    private long startTime;

    private long endTime;

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }
}
