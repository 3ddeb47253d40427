/*
 * Plain mutable record of one flight of an area plan: start and finish time strings, the finish
 * point and finish route numbers, and a routeArray of ints; instances are held in
 * AreaPathMissionConfig.flightRecords.
 */
package mobi.selrorex.drone.ui.home.waypoint;

public class AreaPlanFlightRecord
{
    private String startTime;
    private String finishTime;
    private int finishPoint;
    private int[] routeArray;
    private int finishRoute;

    public AreaPlanFlightRecord() {
    }

    /**
     * Leaves routeArray null and finishRoute 0, so readers of getRouteArray must handle null.
     */
    public AreaPlanFlightRecord(String startTime, String finishTime, int finishPoint)
    {
        this.startTime = startTime;
        this.finishTime = finishTime;
        this.finishPoint = finishPoint;
    }

    public AreaPlanFlightRecord(String startTime, String finishTime, int finishPoint, int[] routeArray, int finishRoute)
    {
        this.startTime = startTime;
        this.finishTime = finishTime;
        this.finishPoint = finishPoint;
        this.routeArray = routeArray;
        this.finishRoute = finishRoute;
    }

    public int getFinishPoint()
    {
        return this.finishPoint;
    }

    public int getFinishRoute()
    {
        return this.finishRoute;
    }

    public String getFinishTime()
    {
        return this.finishTime;
    }

    /**
     * Returns the stored array itself, so a caller's changes to it show up in this record.
     */
    public int[] getRouteArray()
    {
        return this.routeArray;
    }

    public String getStartTime()
    {
        return this.startTime;
    }

    public void setFinishPoint(int finishPoint)
    {
        this.finishPoint = finishPoint;
    }

    public void setFinishRoute(int finishRoute)
    {
        this.finishRoute = finishRoute;
    }

    public void setFinishTime(String finishTime)
    {
        this.finishTime = finishTime;
    }

    /**
     * Keeps the caller's array rather than a copy.
     */
    public void setRouteArray(int[] routeArray)
    {
        this.routeArray = routeArray;
    }

    public void setStartTime(String startTime)
    {
        this.startTime = startTime;
    }
}
