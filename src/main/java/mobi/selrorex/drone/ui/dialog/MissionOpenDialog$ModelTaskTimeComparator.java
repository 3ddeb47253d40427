/*
 * Orders TaskInfo by creation time, newest first, returning -1 when o1 is newer and 0 for equal
 * times. For example, times 300 and 100 give -1, so 300 comes first.
 */
package mobi.selrorex.drone.ui.dialog;

import java.util.Comparator;

import unnamed.TaskInfo;

public class MissionOpenDialog$ModelTaskTimeComparator implements Comparator<TaskInfo> {
    public final MissionOpenDialog$LoadModelTasksCallback owner;

    public MissionOpenDialog$ModelTaskTimeComparator(MissionOpenDialog$LoadModelTasksCallback owner) {
        this.owner = owner;
    }

    @Override
    public int compare(TaskInfo o1, TaskInfo o2) {
        long time1 = o1.getDateCreated();
        long time2 = o2.getDateCreated();
        if (time1 == time2) {
            return 0;
        }
        return (time1 > time2) ? -1 : 1;
    }
}
