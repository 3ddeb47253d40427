/*
 * Writes a latitude or longitude in the coordinate formats the settings offer: decimal degrees,
 * decimal minutes, degrees-minutes-seconds, and UTM (easting and northing of the WGS84 point).
 */
package unnamed;

import java.util.Locale;

public class CoordinateFormatter {

    public String toDecimalDegrees(double value) {
        return String.format(Locale.US, "%.7f", value);
    }

    public String toDecimalMinutes(double value) {
        double abs = Math.abs(value);
        int degrees = (int) abs;
        return String.format(Locale.US, "%s%d°%.4f'", value < 0 ? "-" : "", degrees, (abs - degrees) * 60);
    }

    public String toDegreesMinutesSeconds(double value) {
        double abs = Math.abs(value);
        int degrees = (int) abs;
        double minutes = (abs - degrees) * 60;
        int wholeMinutes = (int) minutes;
        return String.format(Locale.US, "%s%d°%d'%.2f\"", value < 0 ? "-" : "", degrees, wholeMinutes, (minutes - wholeMinutes) * 60);
    }

    /** Zone, band and northing. */
    public String toUtmLatitudePart(double latitude, double longitude) {
        double[] utm = toUtm(latitude, longitude);
        return String.format(Locale.US, "%d%s %.1fN", zone(longitude), latitude >= 0 ? "N" : "S", utm[1]);
    }

    /** Easting. */
    public String toUtmLongitudePart(double latitude, double longitude) {
        return String.format(Locale.US, "%.1fE", toUtm(latitude, longitude)[0]);
    }

    private static int zone(double longitude) {
        return (int) Math.floor((longitude + 180) / 6) + 1;
    }

    /** Transverse Mercator on WGS84 (series to the 6th order), false easting 500 km. */
    private static double[] toUtm(double latitude, double longitude) {
        double a = 6378137.0, f = 1 / 298.257223563, k0 = 0.9996;
        double e2 = f * (2 - f), ep2 = e2 / (1 - e2);
        double lat = Math.toRadians(latitude);
        double lon0 = Math.toRadians((zone(longitude) - 1) * 6 - 180 + 3);
        double n = a / Math.sqrt(1 - e2 * Math.sin(lat) * Math.sin(lat));
        double t = Math.tan(lat) * Math.tan(lat);
        double c = ep2 * Math.cos(lat) * Math.cos(lat);
        double aa = Math.cos(lat) * (Math.toRadians(longitude) - lon0);
        double m = a * ((1 - e2 / 4 - 3 * e2 * e2 / 64 - 5 * e2 * e2 * e2 / 256) * lat
                - (3 * e2 / 8 + 3 * e2 * e2 / 32 + 45 * e2 * e2 * e2 / 1024) * Math.sin(2 * lat)
                + (15 * e2 * e2 / 256 + 45 * e2 * e2 * e2 / 1024) * Math.sin(4 * lat)
                - (35 * e2 * e2 * e2 / 3072) * Math.sin(6 * lat));
        double easting = k0 * n * (aa + (1 - t + c) * Math.pow(aa, 3) / 6
                + (5 - 18 * t + t * t + 72 * c - 58 * ep2) * Math.pow(aa, 5) / 120) + 500000.0;
        double northing = k0 * (m + n * Math.tan(lat) * (aa * aa / 2 + (5 - t + 9 * c + 4 * c * c) * Math.pow(aa, 4) / 24
                + (61 - 58 * t + t * t + 600 * c - 330 * ep2) * Math.pow(aa, 6) / 720));
        if (latitude < 0) {
            northing += 10000000.0;
        }
        return new double[]{easting, northing};
    }
}
