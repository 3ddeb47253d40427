/*
 * Mutable holder for a latitude, longitude and altitude triple.
 */
package unnamed

class LatLngAlt(var latitude: Double, var longitude: Double, var altitude: Float)
