/*
 * What every loaded mission tells the mission list: its name, cover, location, time and source.
 */
package unnamed;

public interface MissionInfo {
    String getName();

    String getCoverPath();

    Coordinate getLocationPoint();

    String getMissionLocation();

    String getMissionTime();

    String getSource();
}
