/*
 * Geographic helpers that validate and parse coordinates, convert GCJ-02 to WGS84 and run other
 * conversions through a converter looked up in ConfigProvider, and measure distances. Distance
 * work builds upward: distanceToSegment feeds minDistanceToPolygon and minDistanceBetweenPolygons,
 * which feed nearestRouteName and minDistanceBetweenRoutes, and every level uses Double.MAX_VALUE
 * to mean "nothing measurable". Route helpers find waypoints by index through getMarkerLatLng, so
 * map keys must be the ones KeyBuilder.build produces. The only shared state is the public static
 * direction fields, which offsetPoint compares by value.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

import androidx.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.maps.model.LatLng;

import dji.ux.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import mobi.selrorex.drone.ui.home.waypoint.VirtualStickManager;

public class GeoUtils {
    /**
     * Has no initializer, so it holds Java's default of 0. offsetPoint tests SOUTH, WEST and EAST
     * before NORTH, and any other value, such as DIRECTION_OTHER, takes the bearing-based path.
     */
    public static int DIRECTION_NORTH;
    /**
     * Same text that convertCoordinate compares fromType against to pick the converter path.
     */
    public static String COORD_TYPE_WGS84 = "WGS84";
    public static int DIRECTION_SOUTH = 1;
    public static int DIRECTION_WEST = 2;
    public static int DIRECTION_EAST = 3;
    public static int DIRECTION_OTHER = 4;

    /**
     * Null-safe wrapper. The validity rule itself lives in isValidCoordinate, which isValidPair
     * and isValidLocation share.
     */
    public static boolean isValid(Coordinate coordinate) {
        if (coordinate == null) return false;
        return isValidCoordinate(coordinate.getLatitude(), coordinate.getLongitude());
    }

    public static boolean isValidPair(LatLngAlt position) {
        if (position == null) return false;
        return isValidCoordinate(position.getLatitude(), position.getLongitude());
    }

    public static boolean isValidLocation(Location location) {
        if (location == null) return false;
        return isValidCoordinate(location.getLatitude(), location.getLongitude());
    }

    /**
     * Looser than isValidCoordinate: it accepts zero components and infinities and rejects only
     * null and NaN.
     */
    public static boolean isFinitePoint(Coordinate coordinate) {
        return coordinate != null && !Double.isNaN(coordinate.getLatitude()) && !Double.isNaN(coordinate.getLongitude());
    }

    // Ray casting: toggles on every polygon edge crossed by a ray from the point.
    public static boolean isInsidePolygon(Coordinate point, List<Coordinate> geofence) {
        // Fewer than three vertices cannot enclose an area, so the point counts as outside. The
        // point and the list must be non-null.
        if (geofence.size() < 3)
            return false;
        boolean odd = false;
        // j trails i by one vertex and starts at the last one, so the first edge checked is
        // last-to-first and the ring is treated as closed.
        int i, j = geofence.size() - 1;
        for (i = 0; i < geofence.size(); i++) {
            Coordinate p1 = geofence.get(i);
            Coordinate p2 = geofence.get(j);
            // The first test keeps only edges that straddle the point's latitude, which also keeps
            // the division's denominator nonzero. The second test asks whether the edge crosses
            // east of the point. Example with (lat,lon) square (0,0),(0,2),(2,2),(2,0) and point
            // (1,1): only edges (0,2)-(2,2) and (2,0)-(0,0) straddle latitude 1. Only the one at
            // longitude 2 lies east, so odd flips once and the result is inside.
            if ((p1.getLatitude() > point.getLatitude()) != (p2.getLatitude() > point.getLatitude()) &&
                        (point.getLongitude() < (p2.getLongitude() - p1.getLongitude()) * (point.getLatitude() - p1.getLatitude()) / (p2.getLatitude() - p1.getLatitude()) + p1.getLongitude())) {
                odd = !odd;
            }
            j = i;
        }
        return odd;
    }

    /**
     * Written as a dialog button callback. Only POSITIVE opens the system location-source settings
     * screen, and every other action falls through with no effect.
     */
    public static void openLocationSettings(Context context, final MaterialDialog dialog, final DialogAction which) {
        switch (which) {
            case POSITIVE:
                final Intent settingsIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                context.startActivity(settingsIntent);
                break;
            default:
                break;
        }
    }

    public static boolean hasNaN(double latitude, double longitude) {
        return Double.isNaN(latitude) || Double.isNaN(longitude);
    }

    /**
     * Produces the exact layout parseLocation reads back, for example latitude:1.5-longitude:2.5.
     */
    public static String toLocationString(Location location) {
        StringBuffer locationBuff = new StringBuffer();
        locationBuff.append("latitude:").append(location.getLatitude()).append("-").append("longitude:").append(location.getLongitude());
        return locationBuff.toString();
    }

    /**
     * Adds the timestamp as a third dash-separated field, the shape parseTimedLocation requires.
     */
    public static String toTimedLocationString(Location location, long timestamp) {
        StringBuffer locationBuff = new StringBuffer();
        locationBuff.append("latitude:").append(location.getLatitude()).append("-").append("longitude:").append(location.getLongitude()).append("-").append(timestamp);
        return locationBuff.toString();
    }

    public static LatLng toLatLng(LatLng2 latLng2) {
        return new LatLng(latLng2.getLatitude(), latLng2.getLongitude());
    }

    /**
     * Splits on the dash before "longitude:", then drops the 9-character "latitude:" and 10-character "longitude:"
     * prefixes. Example: latitude:1.5-longitude:2.5 gives parts "latitude:1.5" and
     * "longitude:2.5", which parse to 1.5 and 2.5. Null input, too few parts or an unparsable
     * number is caught and yields null.
     */
    public static Location parseLocation(String locSring) {
        try {
            // The provider string is only a label on the rebuilt Location.
            Location location = new Location("Save GPS");
            String[] pariArry = locSring.split("-(?=longitude:)");
            String latString = pariArry[0].substring(9);
            String lonString = pariArry[1].substring(10);
            location.setLatitude(Double.parseDouble(latString));
            location.setLongitude(Double.parseDouble(lonString));
            return location;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Requires exactly three dash-separated parts, and any other count returns null without
     * throwing. Example: latitude:1.5-longitude:2.5-1000 yields latitude 1.5, longitude 2.5 and
     * time 1000.
     */
    public static TimedLocation parseTimedLocation(String locSring) {
        try {
            TimedLocation timedLocation = new TimedLocation();
            Location location = new Location("Save GPS");
            String[] pariArry = locSring.split("-(?=longitude:)|-(?=\\d+$)");
            if (pariArry.length == 3) {
                String latString = pariArry[0].substring(9);
                String lonString = pariArry[1].substring(10);
                long time = Long.parseLong(pariArry[2]);
                location.setLatitude(Double.parseDouble(latString));
                location.setLongitude(Double.parseDouble(lonString));
                timedLocation.setLocation(location);
                timedLocation.setTime(time);
                return timedLocation;
            } else {
                return null;
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Polynomial and sine terms in offsets measured from the reference point that toWgsLatitude
     * subtracts (x from longitude, y from latitude). The result is a raw offset that toWgsLatitude
     * scales into degrees using the ellipsoid radius.
     */
    public static double transformLatitude(double x, double y) {
        double result = -100.0D + 2.0D * x + 3.0D * y + 0.2D * y * y + 0.1D * x * y + 0.2D * Math.sqrt(Math.abs(x));
        result += (20.0D * Math.sin(6.0D * x * 3.141592653589793D) + 20.0D * Math.sin(2.0D * x * 3.141592653589793D)) * 2.0D / 3.0D;
        result += (20.0D * Math.sin(y * 3.141592653589793D) + 40.0D * Math.sin(y / 3.0D * 3.141592653589793D)) * 2.0D / 3.0D;
        result += (160.0D * Math.sin(y / 12.0D * 3.141592653589793D) + 320.0D * Math.sin(y * 3.141592653589793D / 30.0D)) * 2.0D / 3.0D;
        return result;
    }

    /**
     * Same construction as transformLatitude with its own coefficients, and its later sine terms
     * depend on x rather than y. toWgsLongitude does the rescaling.
     */
    public static double transformLongitude(double x, double y) {
        double result = 300.0D + x + 2.0D * y + 0.1D * x * x + 0.1D * x * y + 0.1D * Math.sqrt(Math.abs(x));
        result += (20.0D * Math.sin(6.0D * x * 3.141592653589793D) + 20.0D * Math.sin(2.0D * x * 3.141592653589793D)) * 2.0D / 3.0D;
        result += (20.0D * Math.sin(x * 3.141592653589793D) + 40.0D * Math.sin(x / 3.0D * 3.141592653589793D)) * 2.0D / 3.0D;
        result += (150.0D * Math.sin(x / 12.0D * 3.141592653589793D) + 300.0D * Math.sin(x / 30.0D * 3.141592653589793D)) * 2.0D / 3.0D;
        return result;
    }

    // Removes the GCJ-02 latitude offset (Krasovsky ellipsoid).
    public static double toWgsLatitude(double latitude, double longitude) {
        double semiMajorAxis = 6378245.0D;
        double eccentricitySquared = 0.00669342162296594323D;
        // The offset is evaluated once at the given point itself and subtracted, with no
        // iteration.
        double offset = transformLatitude(longitude - 105.0D, latitude - 35.0D);
        double radLat = latitude / 180.0D * 3.141592653589793D;
        double magic = Math.sin(radLat);
        // magic becomes 1 - e²·sin²(lat), the term that both radii of curvature share.
        magic = 1.0D - eccentricitySquared * magic * magic;
        double sqrtMagic = Math.sqrt(magic);
        // Divides by the meridian radius a(1-e²)/magic^1.5 times π/180, which turns the raw offset
        // into degrees of latitude.
        offset = offset * 180.0D / (semiMajorAxis * (1.0D - eccentricitySquared) / (magic * sqrtMagic) * 3.141592653589793D);
        return latitude - offset;
    }

    // Removes the GCJ-02 longitude offset (Krasovsky ellipsoid).
    public static double toWgsLongitude(double latitude, double longitude) {
        double semiMajorAxis = 6378245.0D;
        double eccentricitySquared = 0.00669342162296594323D;
        double offset = transformLongitude(longitude - 105.0D, latitude - 35.0D);
        double radLat = latitude / 180.0D * 3.141592653589793D;
        double magic = Math.sin(radLat);
        magic = 1.0D - eccentricitySquared * magic * magic;
        double sqrtMagic = Math.sqrt(magic);
        // Divides by the parallel radius a/sqrt(magic)·cos(lat) times π/180, so the same raw
        // offset becomes more degrees of longitude at higher latitudes.
        offset = offset * 180.0D / (semiMajorAxis / sqrtMagic * Math.cos(radLat) * 3.141592653589793D);
        return longitude - offset;
    }

    /**
     * Both components are computed from the original point, so the latitude correction does not
     * feed into the longitude one.
     */
    public static Coordinate gcjToWgs84(Coordinate gcjPoint) {
        double latitude = toWgsLatitude(gcjPoint.getLatitude(), gcjPoint.getLongitude());
        double longitude = toWgsLongitude(gcjPoint.getLatitude(), gcjPoint.getLongitude());
        return new Coordinate(latitude, longitude);
    }


    // Distance in meters from p to segment a-b; the perpendicular case uses Heron's formula.
    public static double distanceToSegment(Coordinate p, Coordinate a, Coordinate b) {
        // MAX_VALUE serves as a "no answer" sentinel, which the polygon helpers skip or pass on.
        double minDistance = Double.MAX_VALUE;

        try {
            LatLng ll = new LatLng(p.getLatitude(), p.getLongitude());
            LatLng la = new LatLng(a.getLatitude(), a.getLongitude());
            LatLng lb = new LatLng(b.getLatitude(), b.getLongitude());

            // The three side lengths of triangle p, a, b, in meters, as MapGeoHelper reports them.
            double ma = MapGeoHelper.distanceMeters(ll, la);
            double mb = MapGeoHelper.distanceMeters(ll, lb);
            double nb = MapGeoHelper.distanceMeters(la, lb);

            if (Double.isNaN(ma) || Double.isNaN(mb) || Double.isNaN(nb)) {
                return minDistance;
            }

            // A segment shorter than a micrometer is treated as point a. Returning early here also
            // avoids dividing by nb in the height formula.
            if (nb < 1e-6) return ma;

            double dx = b.getLongitude() - a.getLongitude();
            double dy = b.getLatitude() - a.getLatitude();
            // t projects p onto the segment in raw degree space, using longitude as x and latitude
            // as y. t ≤ 0 means the foot falls before a and t ≥ 1 means beyond b, so the nearest
            // point is that endpoint. Example with (lat,lon) a=(0,0), b=(0,2), p=(1,1): dx=2,
            // dy=0, t=(1·2+1·0)/4=0.5, so the perpendicular branch runs.
            double t = ((p.getLongitude() - a.getLongitude()) * dx + (p.getLatitude() - a.getLatitude()) * dy) / (dx * dx + dy * dy);
            if (t <= 0.0) return ma;
            if (t >= 1.0) return mb;

            // pVal is the semi-perimeter. Heron gives area = sqrt(s(s-a)(s-b)(s-c)), and the
            // height onto base nb is 2·area/nb.
            double pVal = (ma + mb + nb) / 2;
            if (pVal <= 0) return Math.min(ma, mb);

            double ppVal = (pVal - ma) * pVal * (pVal - mb) * (pVal - nb);
            // Clamping at 0 absorbs rounding that can push the product slightly negative for
            // nearly collinear points.
            double hMeters = 2 * Math.sqrt(Math.max(0.0, ppVal)) / nb;
            return hMeters;
        } catch (Exception e) {
            return minDistance;
        }
    }

    /**
     * For the four cardinal values, moves point by dis along one axis only. Any other direction
     * value moves it by dis toward center along the bearing between the two points.
     */
    public static Coordinate offsetPoint(Coordinate point, Coordinate center, double dis, int direction) {
        List<Coordinate> newPolyPoints = new ArrayList<>();
        double lat = point.getLatitude();
        double lon = point.getLongitude();

        // LAT_D turns dis into degrees of latitude. LON_D is larger by 1/cos(lat), so the same dis
        // covers more longitude the farther the point is from the equator.
        Double DY = 4.003017359204114E7D;
        Double DX = DY * Math.cos(lat * 3.141592653589793D / 180.0D);
        Double LON_D = 360.0D / DX;
        Double LAT_D = 360.0D / DY;

        if (direction == DIRECTION_SOUTH) {
            lat = lat - (dis * LAT_D);
            return new Coordinate(lat, lon);
        }

        if (direction == DIRECTION_WEST) {
            lon = lon - (dis * LON_D);
            return new Coordinate(lat, lon);
        }

        if (direction == DIRECTION_EAST) {
            lon = lon + (dis * LON_D);
            return new Coordinate(lat, lon);
        }

        if (direction == DIRECTION_NORTH) {
            lat = lat + (dis * LAT_D);
            return new Coordinate(lat, lon);
        }

        // Only the bearing path uses center. It is first passed through the configured converter,
        // and the converted value drives both the bearing and the quadrant tests below.
        center = toAmapLatLng(AppContext.getContext(), center, "CoordinateConverter.CoordType.GPS");
        LatLng heading = new LatLng(center.getLatitude(), center.getLongitude());
        LatLng source = new LatLng(point.getLatitude(), point.getLongitude());
        // |sin| and |cos| of this bearing split dis into east-west and north-south parts. The
        // quadrant tests supply the signs separately.
        double bearing = VirtualStickManager.getInstance().bearingBetween(heading, source);

        int lonSign = 1;
        int latSign = 1;

        // The signs aim the step from point toward center. Example: point east and south of center
        // gives lonSign -1 and latSign 1, so the step goes west and north. A point west and south
        // keeps the default +1, +1.
        if ((center.getLongitude() - point.getLongitude() < 0) && (center.getLatitude() - point.getLatitude() >= 0)) {
            lonSign = -1;
            latSign = 1;
        } else if ((center.getLongitude() - point.getLongitude() < 0) && (center.getLatitude() - point.getLatitude() <= 0)) {
            latSign = -1;
            lonSign = -1;
        } else if ((center.getLongitude() - point.getLongitude() >= 0) && (center.getLatitude() - point.getLatitude() < 0)) {
            latSign = -1;
            lonSign = 1;
        }
        lon = lon + dis * LON_D * lonSign * Math.abs(Math.sin(Math.toRadians(bearing)));
        lat = lat + dis * LAT_D * latSign * Math.abs(Math.cos(Math.toRadians(bearing)));

        return new Coordinate(lat, lon);
    }


    /**
     * Measures every vertex of each polygon against every edge of the other, in both directions,
     * because the closest pair can be vertex-to-edge either way. Edges close the ring through
     * (i+1) % size. An empty list skips its loops, and if nothing is measurable the result stays
     * MAX_VALUE.
     */
    public static double minDistanceBetweenPolygons(List<Coordinate> P1, List<Coordinate> P2) {
        double minDistance = Double.MAX_VALUE;

        for (int i = 0; i < P1.size(); i++) {
            Coordinate a = P1.get(i);
            Coordinate b = P1.get((i + 1) % P1.size());
            for (Coordinate p : P2) {
                double distance = distanceToSegment(p, a, b);
                // Drops the sentinel and any malformed result so one bad segment cannot spoil the
                // minimum.
                if (Double.isNaN(distance) || Double.isInfinite(distance)) continue;
                if (distance < 0) continue;
                minDistance = Math.min(minDistance, distance);
            }
        }

        for (int i = 0; i < P2.size(); i++) {
            Coordinate a = P2.get(i);
            Coordinate b = P2.get((i + 1) % P2.size());
            for (Coordinate p : P1) {
                double distance = distanceToSegment(p, a, b);
                if (Double.isNaN(distance) || Double.isInfinite(distance)) continue;
                if (distance < 0) continue;
                minDistance = Math.min(minDistance, distance);
            }
        }

        return minDistance;
    }


    public static double minDistanceToPolygon(Coordinate point, List<Coordinate> geofence) {
        try {
            // Two vertices are enough here, unlike isInsidePolygon, which needs three. With two,
            // the loop measures a-b and then b-a. Only the boundary distance is returned, so
            // callers check containment separately.
            if (point == null || geofence == null || geofence.size() < 2) return Double.MAX_VALUE;
            double minDistance = Double.MAX_VALUE;
            for (int i = 0, len = geofence.size(); i < len; i++) {
                Coordinate a = geofence.get(i);
                Coordinate b = geofence.get((i + 1) % len);
                // Null vertices and NaN components are skipped per edge instead of aborting the
                // whole polygon.
                if (a == null || b == null) continue;
                if (hasNaN(a.getLatitude(), a.getLongitude()) || hasNaN(b.getLatitude(), b.getLongitude()) || hasNaN(point.getLatitude(), point.getLongitude()))
                    continue;
                double distance = distanceToSegment(point, a, b);
                if (Double.isNaN(distance) || Double.isInfinite(distance)) continue;
                if (distance < 0) continue;
                minDistance = Math.min(minDistance, distance);
            }
            return minDistance;
        } catch (Exception e) {
            return Double.MAX_VALUE;
        }
    }

    // Center of the bounding box of the points.
    public static Coordinate centerOfPoints(List<Coordinate> points) {
        if (points == null || points.isEmpty()) return null;
        // A single point comes back as the same instance, not a new Coordinate.
        if (points.size() == 1) return points.get(0);
        try {
            double minLat = Double.MAX_VALUE;
            // Starts at -MAX_VALUE because Double.MIN_VALUE is the smallest positive double and
            // would wrongly set the floor above any negative coordinate.
            double maxLat = -Double.MAX_VALUE;
            double minLon = Double.MAX_VALUE;
            double maxLon = -Double.MAX_VALUE;
            for (Coordinate item : points) {
                double lat = item.getLatitude();
                double lon = item.getLongitude();
                minLat = Math.min(minLat, lat);
                maxLat = Math.max(maxLat, lat);
                minLon = Math.min(minLon, lon);
                maxLon = Math.max(maxLon, lon);
            }
            // Example: (1,10),(3,14),(2,11) gives latitude (1+3)/2=2 and longitude (10+14)/2=12.
            return new Coordinate((minLat + maxLat) / 2, (minLon + maxLon) / 2);
        } catch (Exception e) {
            // A null element throws inside the loop, so the result falls back to the first point.
            return points.get(0);
        }
    }

    /**
     * Same bounding-box center, taken over each ImportPoint's coordinate. A null coordinate throws
     * inside the try and falls back to the first point's coordinate.
     */
    public static Coordinate centerOfRoutePoints(List<ImportPoint> points) {
        if (points == null || points.isEmpty()) return null;
        if (points.size() == 1) return points.get(0).getCoordinate();
        try {
            double minLat = Double.MAX_VALUE;
            double maxLat = -Double.MAX_VALUE;
            double minLon = Double.MAX_VALUE;
            double maxLon = -Double.MAX_VALUE;
            for (ImportPoint item : points) {
                double lat = item.getCoordinate().getLatitude();
                double lon = item.getCoordinate().getLongitude();
                minLat = Math.min(minLat, lat);
                maxLat = Math.max(maxLat, lat);
                minLon = Math.min(minLon, lon);
                maxLon = Math.max(maxLon, lon);
            }
            return new Coordinate((minLat + maxLat) / 2, (minLon + maxLon) / 2);
        } catch (Exception e) {
            return points.get(0).getCoordinate();
        }
    }

    /**
     * Checks only the GPS provider, so other location providers being enabled does not make this
     * true.
     */
    public static boolean isGpsEnabled(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * Button actions go to openLocationSettings, so only the positive button leads to the settings
     * screen. The strings come from two different R classes.
     */
    public static MaterialDialog buildGpsDialog(Context context) {
        return new MaterialDialog.Builder(context)
                .title(com.rainbow.drone.R.string.open_location_dialog_title)
                .content(com.rainbow.drone.R.string.open_location_dialog_content)
                .negativeText(context.getResources().getString(R.string.cancel))
                .positiveText(context.getResources().getString(R.string.ok))
                .onAny((@NonNull MaterialDialog dialog, @NonNull DialogAction which) -> openLocationSettings(context, dialog, which))
                .build();
    }

    /**
     * Rounds to a whole number with no unit suffix: feet when imperial units are on, meters
     * otherwise. Example: 10 m with imperial on becomes about 32.8 ft, which formats as 33.
     */
    public static String formatDistance(float distance) {
        UnitConverter converter = UnitConverter.INSTANCE;
        if (converter.isImperial()) distance = converter.metersToFeet(distance);
        DecimalFormat fmt = new DecimalFormat("#");
        return fmt.format(distance);
    }

    /**
     * Pairs a filtered vertex list with a polygon name. The constructor stores the list reference
     * as given.
     */
    public static class NamedPolygon {
        public String name;
        public List<Coordinate> points;

        public NamedPolygon(List<Coordinate> points, String name) {
            this.points = points;
            this.name = name;
        }
    }

    /**
     * A zero in either component counts as invalid, so points exactly on the equator or the prime
     * meridian are rejected along with NaN. Infinities pass.
     */
    public static boolean isValidCoordinate(double latitude, double longitude) {
        if (Double.isNaN(latitude) || Double.isNaN(longitude)) return false;
        if (latitude == 0 || longitude == 0) return false;
        return true;
    }


    /**
     * Mutable holder that parseTimedLocation fills. time is whatever long came from the string's
     * third field.
     */
    public static class TimedLocation {
        public Location location;
        public long time;

        public Location getLocation() {
            return location;
        }

        public long getTime() {
            return time;
        }

        public void setLocation(Location location) {
            this.location = location;
        }

        public void setTime(long time) {
            this.time = time;
        }
    }

    public static Coordinate convertCoordinate(String fromType, String toType, Coordinate point) {
        // Returns the input unchanged when either type is null or the two are equal. Otherwise
        // only fromType selects the path, and an unrecognized fromType also passes the point
        // through.
        if (fromType == null || fromType.equals(toType) || toType == null) return point;
        if (fromType.equals("GCJ-02"))
            return gcjToWgs84(point);
        else if (fromType.equals("WGS84"))
            return toAmapLatLng(AppContext.getContext(), point, "CoordinateConverter.CoordType.GPS");
        return point;
    }


    /**
     * Sums the legs from marker index up to markersCount-1, then adds the leg from the last marker
     * to visitPoint. Example: index 1 and markersCount 4 sum legs 1→2 and 2→3, plus 3→visitPoint.
     */
    public static float calcRouteDistance(Context context, Map<String, MissionWaypoint> markers, int markersCount, Coordinate visitPoint, int index) {
        float distance = 0;
        for (int i = index; i < markersCount - 1; i++) {
            LatLng dst = getMarkerLatLng(context, markers, i + 1);
            LatLng src = getMarkerLatLng(context, markers, i);
            distance += MapGeoHelper.distanceMeters(dst, src);
        }
        if (markersCount > 1 && visitPoint != null) {
            LatLng dst = getMarkerLatLng(context, markers, markersCount - 1);
            distance += MapGeoHelper.distanceMeters(dst, new LatLng(visitPoint.getLatitude(), visitPoint.getLongitude()));
        }
        return distance;
    }

    public static float distanceToRouteMarker(Context context, Coordinate droneLocation, Map<String, MissionWaypoint> markers, int sentPoints) {
        // Adds three parts: drone to marker sentPoints, the segment lengths from sentPoints
        // onward, and drone to the marker found at index markers.size().
        return MapGeoHelper.distanceMeters(new LatLng(droneLocation.getLatitude(), droneLocation.getLongitude()), getMarkerLatLng(context, markers, sentPoints)) + sumSegmentLengths(context, markers, sentPoints) + MapGeoHelper.distanceMeters(new LatLng(droneLocation.getLatitude(), droneLocation.getLongitude()), getMarkerLatLng(context, markers, markers.size()));

    }

    /**
     * Delegates to the CoordConverter that ConfigProvider holds under gps_converter. That entry
     * must exist and have that type.
     */
    public static Coordinate toAmapLatLng(Context context, Coordinate coordinate, String coordType) {
        CoordConverter converter = (CoordConverter) ConfigProvider.getValueByKey("gps_converter");
        return converter.latLng2Amap(context, coordinate);
    }

    /**
     * Only latitude and longitude carry over into a fresh Location, and action becomes its
     * provider name.
     */
    public static Location convertLocation(Context context, Location location, String action) {
        Location convertedLocation = null;
        CoordConverter converter = (CoordConverter) ConfigProvider.getValueByKey("gps_converter");
        Coordinate coordinate = converter.latLng2Amap(context, new Coordinate(location.getLatitude(), location.getLongitude()));
        convertedLocation = new Location(action);
        convertedLocation.setLatitude(coordinate.getLatitude());
        convertedLocation.setLongitude(coordinate.getLongitude());
        return convertedLocation;
    }


    /**
     * Plain degree addition with no wrapping or clamping, so results can leave the ±90 and ±180
     * ranges.
     */
    public static LatLng2 offsetDelta(LatLng2 origin, double dLatitude, double dLongitude) {
        double latitude = origin.getLatitude() + dLatitude;
        double longitude = origin.getLongitude() + dLongitude;
        return new LatLng2(latitude, longitude);
    }

    // Marker keys carry their index as digits.
    public static float maxDistanceFromPoint(Coordinate point, Map<String, MissionWaypoint> markers, int startIndex) {
        // Starts at 0, so an empty map or no key at or above startIndex returns 0.
        float maxDistance = 0;
        for (String key : markers.keySet()) {
            // Removes every non-digit and parses what remains, so a key like wp12 maps to 12. A
            // key with no digits makes Integer.valueOf throw.
            int parsedKey = Integer.valueOf(Pattern.compile("[^0-9]").matcher(key).replaceAll("").trim());
            if (parsedKey >= startIndex) {
                float distance = MapGeoHelper.computeDistance(point, markers.get(key).getCoordinate());
                if (distance > maxDistance) {
                    maxDistance = distance;
                }
            }
        }
        return maxDistance;
    }


    /**
     * Gathers every polygon of every device, dropping null or NaN vertices and polygons left with
     * fewer than three. It then compares each unordered pair once, including pairs from the same
     * device. Fewer than two usable polygons, or any exception, yields MAX_VALUE.
     */
    public static double minDistanceBetweenRoutes(List<DeviceInfo> devices) {

        if (devices == null || devices.isEmpty()) return Double.MAX_VALUE;

        try {
            List<NamedPolygon> polygons = new ArrayList<>();

            for (DeviceInfo device : devices) {
                if (device == null || device.getSettings() == null || device.getSettings().getStyles() == null)
                    continue;

                for (ImportPolygon polygon : device.getSettings().getStyles()) {
                    if (polygon == null || polygon.getPoints() == null || polygon.getPoints().isEmpty())
                        continue;

                    List<Coordinate> polygonPoints = new ArrayList<>();
                    for (ImportPoint item : polygon.getPoints()) {
                        if (item == null || item.getCoordinate() == null || hasNaN(item.getCoordinate().getLatitude(), item.getCoordinate().getLongitude())) {
                            continue;
                        }
                        polygonPoints.add(item.getCoordinate());
                    }
                    if (polygonPoints.size() >= 3)
                        polygons.add(new NamedPolygon(polygonPoints, polygon.getName()));
                }
            }

            if (polygons.size() < 2) return Double.MAX_VALUE;

            double min = Double.MAX_VALUE;
            for (int i = 0; i < polygons.size() - 1; i++) {
                // Starting j at i+1 visits each pair once and never compares a polygon with
                // itself.
                for (int j = i + 1; j < polygons.size(); j++) {
                    double distance = minDistanceBetweenPolygons(polygons.get(i).points, polygons.get(j).points);
                    if (Double.isNaN(distance) || Double.isInfinite(distance)) continue;
                    if (distance < 0) continue;
                    if (distance < min) min = distance;
                }
            }
            return min;
        } catch (Exception e) {
            return Double.MAX_VALUE;
        }
    }

    /**
     * Same result as sumSegmentLengths with the same start.
     */
    public static float routeLengthFrom(Context context, Map<String, MissionWaypoint> markers, int startIndex) {
        return sumSegmentLengths(context, markers, startIndex);
    }

    /**
     * Pairs marker i with marker i+1 for i from startIndex to markers.size()-1. A pair where
     * either lookup returns null adds nothing, which covers the last i when indexes run 0 to
     * size-1.
     */
    public static float sumSegmentLengths(Context context, Map<String, MissionWaypoint> markers, int startIndex) {
        float distance = 0;
        for (int i = startIndex; i < markers.size(); i++) {
            LatLng firstPoint = getMarkerLatLng(context, markers, i);
            LatLng secondPoint = getMarkerLatLng(context, markers, i + 1);
            if (firstPoint != null && secondPoint != null)
                distance += MapGeoHelper.distanceMeters(secondPoint, firstPoint);
        }
        return distance;
    }

    /**
     * A polygon containing the drone scores 0 and so beats any polygon outside it. The comparison
     * is strict, so ties keep the polygon found first. Returns null for missing inputs or when no
     * polygon scores below MAX_VALUE.
     */
    public static String nearestRouteName(Coordinate droneLoc, List<DeviceInfo> devices) {
        String name = null;
        if (droneLoc != null && devices != null && !devices.isEmpty()) {
            double min = Double.MAX_VALUE;
            for (DeviceInfo device : devices) {
                if (device == null || device.getSettings() == null || device.getSettings().getStyles() == null)
                    continue;
                for (ImportPolygon polygon : device.getSettings().getStyles()) {
                    if (polygon == null || polygon.getPoints() == null || polygon.getPoints().isEmpty())
                        continue;
                    List<ImportPoint> points = polygon.getPoints();
                    List<Coordinate> geofence = new ArrayList<>();
                    for (ImportPoint pl : points) {
                        if (pl != null && pl.getCoordinate() != null) geofence.add(pl.getCoordinate());
                    }
                    // Polygons with only null points are skipped. Polygons with one or two points
                    // still reach the distance check, because isInsidePolygon returns false for
                    // them.
                    if (geofence.isEmpty()) continue;

                    double distance;
                    if (isInsidePolygon(droneLoc, geofence)) distance = 0.0;
                    else distance = minDistanceToPolygon(droneLoc, geofence);

                    if (distance < min) {
                        min = distance;
                        name = polygon.getName();
                    }
                }
            }
        }
        return name;
    }


    /**
     * Looks up the key built from index with a second argument of 0. An absent marker returns
     * null, which sumSegmentLengths relies on to skip pairs past the end.
     */
    public static LatLng getMarkerLatLng(Context context, Map<String, MissionWaypoint> markers, int index) {
        MissionWaypoint mark = markers.get(KeyBuilder.buildKey(context, index, 0));
        if (mark == null)
            return null;
        Coordinate coord = mark.getCoordinate();
        return new LatLng(coord.getLatitude(), coord.getLongitude());
    }
}
