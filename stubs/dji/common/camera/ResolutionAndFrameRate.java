// Stand-in for the DJI Mobile SDK 4 class dji.common.camera.ResolutionAndFrameRate (video resolution, frame rate and field of view).
package dji.common.camera;

public class ResolutionAndFrameRate implements Comparable<ResolutionAndFrameRate> {
    private SettingsDefinitions.VideoResolution resolution;
    private SettingsDefinitions.VideoFrameRate frameRate;
    private final SettingsDefinitions.VideoFov fov;

    public ResolutionAndFrameRate(SettingsDefinitions.VideoResolution resolution, SettingsDefinitions.VideoFrameRate frameRate) {
        this(resolution, frameRate, SettingsDefinitions.VideoFov.DEFAULT);
    }

    public ResolutionAndFrameRate(SettingsDefinitions.VideoResolution resolution, SettingsDefinitions.VideoFrameRate frameRate,
                                  SettingsDefinitions.VideoFov fov) {
        this.resolution = resolution;
        this.frameRate = frameRate;
        this.fov = fov;
    }

    public SettingsDefinitions.VideoResolution getResolution() {
        return resolution;
    }

    public void setResolution(SettingsDefinitions.VideoResolution resolution) {
        this.resolution = resolution;
    }

    public SettingsDefinitions.VideoFrameRate getFrameRate() {
        return frameRate;
    }

    public void setFrameRate(SettingsDefinitions.VideoFrameRate frameRate) {
        this.frameRate = frameRate;
    }

    public SettingsDefinitions.VideoFov getFov() {
        return fov;
    }

    @Override
    public int compareTo(ResolutionAndFrameRate o) {
        int c = resolution.compareTo(o.resolution);
        return c != 0 ? c : frameRate.compareTo(o.frameRate);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ResolutionAndFrameRate && compareTo((ResolutionAndFrameRate) o) == 0
                && fov == ((ResolutionAndFrameRate) o).fov;
    }

    @Override
    public int hashCode() {
        return resolution.hashCode() * 31 + frameRate.hashCode();
    }

    @Override
    public String toString() {
        return resolution + " " + frameRate + " " + fov;
    }
}
