/*
 * Describes a named point with an optional location and an integer height. It is parcelled as
 * name, then location, then height.
 */
package mobi.selrorex.drone.data.kml

import android.os.Parcel
import android.os.Parcelable

class RainbowKmlPoint(var name:String?, var location: RainbowKmlLocation?, var height:Int):Parcelable {
    /**
     * The location class's loader lets readParcelable resolve the class name that writeParcelable
     * stored alongside the nested location.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readParcelable(RainbowKmlLocation::class.java.classLoader),
            parcel.readInt()) {
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The field order here must mirror the Parcel constructor.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeParcelable(location, flags)
        parcel.writeInt(height)
    }

    companion object CREATOR : Parcelable.Creator<RainbowKmlPoint> {
        override fun createFromParcel(parcel: Parcel): RainbowKmlPoint {
            return RainbowKmlPoint(parcel)
        }

        override fun newArray(size: Int): Array<RainbowKmlPoint?> {
            return arrayOfNulls(size)
        }
    }
}
