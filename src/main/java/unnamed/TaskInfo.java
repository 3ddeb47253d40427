/*
 * A cloud modelling task as the api lists it and the node reports it. Gson writes it as the task
 * field of model/task/add, so the field names are also the wire names. url is the base address of
 * the node that runs the task; empty means the client's default node.
 */
package unnamed;

public class TaskInfo {
    private String uuid;
    private String name;
    private long dateCreated;
    private int progress;
    private int modelType;
    private int status;
    private int imagesCount;
    private String url;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getDateCreated() {
        return dateCreated;
    }

    public void setDateCreated(long dateCreated) {
        this.dateCreated = dateCreated;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setModelType(int modelType) {
        this.modelType = modelType;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setImagesCount(int imagesCount) {
        this.imagesCount = imagesCount;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
