/*
 * Country code for the fly-zone request (FlyZoneChecker.fetchZones): the mobile network's
 * country, else the country of the device locale.
 */
package unnamed;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

public final class ZoneRequestHelper {

    private ZoneRequestHelper() {
    }

    public static String buildRequestUrl(Context context) {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String country = telephony != null ? telephony.getNetworkCountryIso() : null;
        if (TextUtils.isEmpty(country)) {
            country = context.getResources().getConfiguration().getLocales().get(0).getCountry();
        }
        return country.toUpperCase(Locale.ROOT);
    }
}
