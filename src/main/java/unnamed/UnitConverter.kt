/*
 * Converts between metric and imperial units. convertDistance and getUnitName follow the user's
 * stored unit setting, which isImperial reads.
 */
package unnamed

import android.content.Context
import android.text.TextUtils

import com.rainbow.drone.R

object UnitConverter {
    fun metersToFeet(meters: Float): Float {
        // Dividing by 0.3048 m per foot gives feet, so 10 m becomes about 32.81 ft.
        return meters / 0.3048f
    }

    fun feetToMeters(feet: Float): Float {
        return feet * 0.3048f
    }

    fun squareMetersToAcres(meters: Float): Float {
        return meters * 0.00024710537f
    }

    fun kilometersToMiles(meters: Float): Float {
        return meters * 0.6214f
    }

    fun kmhToMps(kmh: Float): Float {
        return kmh * 0.27778f
    }

    fun metersPerSecondToMph(mps: Float): Float {
        return mps * 2.2369363f
    }

    fun convertDistance(meters: Float): Float {
        return if (isImperial) {
            metersToFeet(meters)
        } else meters
    }

    fun getUnitName(context: Context): String {
        return context.resources.getString(if (isImperial) R.string.ft_unit else R.string.meter_unit)
    }

    /**
     * This is read again on every access. The stored setting is compared with the second unit_name
     * entry. The first entry is the default, so an unset preference counts as metric.
     */
    val isImperial: Boolean
        get() {
            val mLengthUnitTypes = AppContext.getContext().resources.getStringArray(R.array.unit_name)
            val defaultValue = mLengthUnitTypes[0]
            val compare = mLengthUnitTypes[1]
            val value = SettingsStore.getString("46e3f22cbf5dfaea57733212d5705f10", defaultValue)
            return TextUtils.equals(value, compare)
        }
}
