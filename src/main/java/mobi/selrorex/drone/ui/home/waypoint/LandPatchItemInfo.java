/*
 * Serializable record of one land patch: a name, a completion flag, and an append-only list of
 * MissionExecutionTime entries whose last entry counts as the latest.
 */
package mobi.selrorex.drone.ui.home.waypoint;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LandPatchItemInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;//地块名称

    private boolean shootComplete = false;//是否打点完成

    /**
     * 任务执行时间列表
     */
    private List<MissionExecutionTime> missionExecutionTimeList = new ArrayList<>();

    public LandPatchItemInfo() {

    }

    public LandPatchItemInfo(String name) {
        this.name = name;
    }

    /**
     * Returns null rather than throwing when no entry has been added.
     */
    public MissionExecutionTime getLastExecutionTime(){
        if(missionExecutionTimeList.isEmpty()){
            return null;
        }
        return missionExecutionTimeList.get(missionExecutionTimeList.size()-1);
    }

    public List<MissionExecutionTime> getMissionExecutionTimeList() {
        // Returns the live list, so changes made by callers alter this object.
        return missionExecutionTimeList;
    }

    public String getName() {
        return name;
    }

    /**
     * Appends a new empty entry and returns it for the caller to fill in; it then becomes the last
     * execution time.
     */
    public MissionExecutionTime addExecutionTime(){
        MissionExecutionTime missionExecutionTime = new MissionExecutionTime();
        missionExecutionTimeList.add(missionExecutionTime);
        return missionExecutionTime;
    }

    public boolean isShootComplete() {
        return shootComplete;
    }

    public void setShootComplete(boolean shootComplete) {
        this.shootComplete = shootComplete;
    }
}
