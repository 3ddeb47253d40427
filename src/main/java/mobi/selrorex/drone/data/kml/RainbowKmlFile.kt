/*
 * Holds a name, a time string and a list of missions, all with defaults.
 */
package mobi.selrorex.drone.data.kml

import java.util.LinkedList

class RainbowKmlFile(var name: String="UNKNOWN", var time: String="UNKNOWN", var missionList: MutableList<RainbowKmlMission> = LinkedList()) {

}
