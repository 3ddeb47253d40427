// Stand-in for the DJI Mobile SDK 4 class dji.common.util.LocationUtils (the phone's last known location, distances).
package dji.common.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import dji.sdk.sdkmanager.DJISDKManager;

public class LocationUtils {
    /** The newest last-known fix of the phone's location providers, or null. */
    public static Location getLastBestLocation() {
        Context context = DJISDKManager.getInstance().getContext();
        if (context == null) return null;
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) return null;
        Location best = null;
        try {
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) best = location;
            }
        } catch (SecurityException e) {
            return null;
        }
        return best;
    }

    public static boolean checkValidGPSCoordinate(double latitude, double longitude) {
        return Math.abs(latitude) <= 90 && Math.abs(longitude) <= 180 && !(latitude == 0 && longitude == 0)
                && !Double.isNaN(latitude) && !Double.isNaN(longitude);
    }

    /** Distance in metres between two points (haversine). */
    public static double gps2m(double lat1, double lng1, double lat2, double lng2) {
        double r = 6378137.0;
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * r * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
