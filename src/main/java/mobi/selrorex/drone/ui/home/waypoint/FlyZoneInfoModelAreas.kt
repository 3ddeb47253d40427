/*
 * The fly-zone answer that FlyZoneChecker parses with gson: the areas around the queried point.
 * Shape 0 is a circle (lat, lng, radius in metres), shape 1 a polygon (polygon_points: rings of
 * [lng, lat] pairs), shape 2 a group whose sub_areas hold circles and polygons; FlyZoneChecker
 * keeps the areas whose height is 0.
 */
package mobi.selrorex.drone.ui.home.waypoint

class FlyZoneInfoModelAreas(var areas: List<Area>? = null) {

    class Area(
        var shape: Int = 0,
        var height: Int = 0,
        var lat: Double? = null,
        var lng: Double? = null,
        var radius: Int = 0,
        var polygon_points: Array<Array<DoubleArray>?>? = null,
        var sub_areas: List<SubArea>? = null,
    )

    class SubArea(
        var shape: Int = 0,
        var height: Int = 0,
        var lat: Double = 0.0,
        var lng: Double = 0.0,
        var radius: Int = 0,
        var polygon_points: Array<Array<DoubleArray>?>? = null,
    )
}
