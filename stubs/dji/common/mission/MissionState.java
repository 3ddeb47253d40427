// Stand-in for the DJI Mobile SDK 4 class dji.common.mission.MissionState (a named mission state).
package dji.common.mission;

public class MissionState {
    private final String name;

    public MissionState(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MissionState && name.equals(((MissionState) o).name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    @Override
    public String toString() {
        return name;
    }
}
