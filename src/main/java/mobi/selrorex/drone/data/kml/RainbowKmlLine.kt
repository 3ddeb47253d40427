/*
 * Carries a name and a list of points across Android parcels. writeToParcel stores the points as a
 * typed list and then the name. The Parcel constructor rebuilds both, in that order, through the
 * point CREATOR.
 */
package mobi.selrorex.drone.data.kml

import android.os.Parcel
import android.os.Parcelable
import java.util.LinkedList

class RainbowKmlLine(var points:MutableList<RainbowKmlPoint>? = LinkedList(), var name: String? = "UNKNOWN"):Parcelable {
    /**
     * The read order must match writeToParcel, or every field after the first mismatch is decoded
     * from the wrong bytes.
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

    companion object CREATOR : Parcelable.Creator<RainbowKmlLine> {
        override fun createFromParcel(parcel: Parcel): RainbowKmlLine {
            return RainbowKmlLine(parcel)
        }

        override fun newArray(size: Int): Array<RainbowKmlLine?> {
            return arrayOfNulls(size)
        }
    }
}
