/*
 * One flight over a land patch: when it started and when it ended, in milliseconds (0 while not
 * set).
 */
package mobi.selrorex.drone.ui.home.waypoint;

public class MissionExecutionTime {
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
