/*
 * Mutable latitude and longitude pair of doubles.
 */
package unnamed

class LatLng2(var latitude: kotlin.Double, var longitude: kotlin.Double)
