/*
 * Holds a latitude and longitude pair and parcels it as two raw doubles, latitude first.
 */
package mobi.selrorex.drone.data.kml

import android.os.Parcel
import android.os.Parcelable

class RainbowKmlLocation(var latitude:Double, var longitude:Double):Parcelable {
    /**
     * Reads the two doubles in the order writeToParcel writes them. Because both values share one
     * type, swapping either side would silently exchange latitude and longitude instead of
     * failing.
     */
    constructor(parcel: Parcel) : this(
            parcel.readDouble(),
            parcel.readDouble()) {
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeDouble(latitude)
        parcel.writeDouble(longitude)
    }

    companion object CREATOR : Parcelable.Creator<RainbowKmlLocation> {
        override fun createFromParcel(parcel: Parcel): RainbowKmlLocation {
            return RainbowKmlLocation(parcel)
        }

        override fun newArray(size: Int): Array<RainbowKmlLocation?> {
            return arrayOfNulls(size)
        }
    }
}
