/*
 * Mutable holder for one map marker: its name, its coordinate, the marker and aircraft bitmaps,
 * and a rotation angle.
 */
package mobi.selrorex.drone.ui.home.view.mapview

import android.graphics.Bitmap

import unnamed.Coordinate

class WaypointMapMarker(
    var markerName: String,
    var position: Coordinate,
    var bitmap: Bitmap,
    var aircraftBitmap: Bitmap,
    var rotateAngle: Float)
