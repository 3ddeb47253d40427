/*
 * Holds the parameters of an orbit around a point on top of the AreaPlanMission fields: centre,
 * orbit radius, building radius, an altitude band and a start angle. The snake-case accessors read
 * and write the camelCase fields and store values as given.
 */
package mobi.selrorex.drone.ui.home;

import mobi.selrorex.drone.data.AreaPlanMission;

import unnamed.Coordinate;

public class SurroundMission extends AreaPlanMission {
    public double         radius;        // 环绕半径
    public Coordinate     center;        // 环绕中心
    public double         buildingRadius; // 建筑的半径
    public double         minAltitude;  // 环绕最低高度
    public double         maxAltitude;  // 环绕最高高度
    public int            startAngle;    // 起始偏移角度

    /**
     * All numbers start at zero; center stays null until setCenter is called.
     */
    public SurroundMission() {
        super();
        this.radius = 0.0;
        this.buildingRadius = 0.0;
        this.minAltitude = 0.0;
        this.maxAltitude = 0.0;
        this.startAngle = 0;
    }

    /**
     * Reads buildingRadius, as the other snake-case getters read minAltitude and maxAltitude.
     */
    public double getBuilding_radius() {
        return buildingRadius;
    }

    public double getMax_altitude() {
        return maxAltitude;
    }

    public double getMin_altitude() {
        return minAltitude;
    }

    public double getRadius() {
        return radius;
    }

    public int getStartAngle() {
        return startAngle;
    }

    public Coordinate getCenter() {
        return center;
    }

    public void setCenter( Coordinate center ) {
        this.center = center;
    }

    public void setBuilding_radius( double building_radius ) {
        this.buildingRadius = building_radius;
    }

    public void setMax_altitude( double max_altitude ) {
        this.maxAltitude = max_altitude;
    }

    public void setMin_altitude( double min_altitude ) {
        this.minAltitude = min_altitude;
    }

    public void setRadius( double radius ) {
        this.radius = radius;
    }

    /**
     * Stored as an int, so fractional angles cannot be held.
     */
    public void setStartAngle( int startAngle ) {
        this.startAngle = startAngle;
    }
}
