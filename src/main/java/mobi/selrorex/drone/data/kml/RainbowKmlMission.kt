/*
 * Bundles a named mission with its place, file name and the points, lines and polygons it
 * contains. It parcels them in one fixed order: three strings, then three typed lists. The Parcel
 * constructor reads them back in that same order and passes them to the primary constructor, so
 * both sides must change together.
 */
package mobi.selrorex.drone.data.kml

import android.os.Parcel
import android.os.Parcelable
import java.util.LinkedList

class RainbowKmlMission(var name:String="mission", var place:String="unknown", var fileName:String= "", var points:MutableList<RainbowKmlPoint> = LinkedList(), var lines:MutableList<RainbowKmlLine> = LinkedList(), var polygons:MutableList<RainbowKmlPolygon> = LinkedList()):Parcelable {


    /**
     * Each !! throws if a read yields null, so the non-null properties never receive a null from
     * the parcel.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.createTypedArrayList(RainbowKmlPoint)!!,
        parcel.createTypedArrayList(RainbowKmlLine)!!,
        parcel.createTypedArrayList(RainbowKmlPolygon)!!
    ) {
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(place)
        parcel.writeString(fileName)
        parcel.writeTypedList(points)
        parcel.writeTypedList(lines)
        parcel.writeTypedList(polygons)
    }

    companion object CREATOR : Parcelable.Creator<RainbowKmlMission> {
        override fun createFromParcel(parcel: Parcel): RainbowKmlMission {
            return RainbowKmlMission(parcel)
        }

        override fun newArray(size: Int): Array<RainbowKmlMission?> {
            return arrayOfNulls(size)
        }
    }
}
