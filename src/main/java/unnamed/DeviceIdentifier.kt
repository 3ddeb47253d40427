/*
 * Returns a device identifier string: empty without READ_PHONE_STATE, otherwise the IMEI or legacy
 * device id, falling back to the ANDROID_ID setting when that is empty or any step throws.
 */
package unnamed

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build.VERSION.SDK_INT
import android.os.Build.VERSION_CODES.O
import android.provider.Settings
import android.telephony.TelephonyManager
import android.text.TextUtils
import androidx.core.content.ContextCompat

object DeviceIdentifier
{
    fun getDeviceIdentifier () : String
    {
        try
        {
            // When the permission is missing, this returns an empty string rather than the
            // ANDROID_ID fallback, so callers must handle an empty result.
            if (ContextCompat.checkSelfPermission (AppContext.getContext() , Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED)
            {
                return ""
            }
            else
            {
                val mTelephony = AppContext.getContext().getSystemService (Context.TELEPHONY_SERVICE) as TelephonyManager

                // API 26 and later read imei, and older releases read deviceId.
                var deviceId = if (SDK_INT >= O) mTelephony.imei else mTelephony.deviceId

                // Fall back to the Android ID when no device id is available
                if (TextUtils.isEmpty (deviceId))
                {
                    deviceId = Settings.System.getString (
                            AppContext.getContext().contentResolver ,
                            Settings.Secure.ANDROID_ID);
                }
                return deviceId
            }
        }
        catch (e: Exception)
        {
            // Any exception from the lookup, such as a SecurityException from the telephony calls,
            // lands here and returns the ANDROID_ID lookup instead.
            val ANDROID_ID = Settings.System.getString (
                    AppContext.getContext().contentResolver ,
                    Settings.Secure.ANDROID_ID);
            return ANDROID_ID
        }
    }
}
