/*
 * Carries a name and a list of points across Android parcels. Unlike the line class, the default
 * name is an empty string.
 */
package mobi.selrorex.drone.data.kml

import android.os.Parcel
import android.os.Parcelable
import java.util.LinkedList

class RainbowKmlPolygon(var points:MutableList<RainbowKmlPoint>? = LinkedList(), var name:String?= ""):Parcelable {
    /**
     * Reads points then name, the order writeToParcel uses. A mismatch would hand the list's bytes
     * to readString and corrupt both fields.
     */
    constructor(parcel: Parcel) : this(
            parcel.createTypedArrayList(RainbowKmlPoint.CREATOR),
            parcel.readString()) {
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Same order as the Parcel constructor reads: points, then name
        parcel.writeTypedList(points)
        parcel.writeString(name)
    }

    companion object CREATOR : Parcelable.Creator<RainbowKmlPolygon> {
        override fun createFromParcel(parcel: Parcel): RainbowKmlPolygon {
            return RainbowKmlPolygon(parcel)
        }

        override fun newArray(size: Int): Array<RainbowKmlPolygon?> {
            return arrayOfNulls(size)
        }
    }
}
