/*
 * The settings of a flown mission: the shared ones plus the flight speed.
 */
package unnamed;

public class MissionSettings extends BaseMissionConfig {
    public float speed = 5;
    public int scanLineCount = 1;
}
