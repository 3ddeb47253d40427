/*
 * The download tasks of one mode, as stored in that mode's task file.
 */
package mobi.selrorex.drone.data.mission;

import java.util.ArrayList;
import java.util.List;

public class DownloadTaskList {
    private List<DownloadTask> taskList = new ArrayList<>();

    public List<DownloadTask> getTaskList() {
        return taskList;
    }

    public void setTaskList(List<DownloadTask> taskList) {
        this.taskList = taskList;
    }
}
