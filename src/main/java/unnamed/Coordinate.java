/*
 * Mutable geographic point with latitude, longitude, an altitude that defaults to 0 and an int
 * code whose accessors Lombok generates. Both constructors take latitude before longitude.
 * Equality and isValid look only at latitude and longitude.
 */
package unnamed;

import lombok.Getter;
import lombok.Setter;

public class Coordinate {

    /**
     * 经度
     */
    public double longitude;

    /**
     * 纬度
     */
    public double latitude;

    /**
     * 高度
     */
    public double altitude;

    @Getter
    @Setter
    public int code;

    /**
     * Altitude stays 0.0 when this constructor is used.
     */
    public Coordinate(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public Coordinate(double latitude, double longitude, double altitude) {
        this.longitude = longitude;
        this.latitude = latitude;
        this.altitude = altitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getAltitude() {
        return altitude;
    }

    @Override
    public String toString() {
        return "latitude : " +latitude + "\n" + "longitude : " + longitude;
    }

    /**
     * Single-line form: latitude 1.5 and longitude 2.0 give "latitude:1.5,longitude:2.0", while
     * toString puts the two values on separate lines.
     */
    public String toCoordinateString(){
        return "latitude:" +latitude +"," + "longitude:" + longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    /**
     * Ignores altitude and code and compares with ==, so two NaN coordinates are never equal while
     * 0.0 and -0.0 are.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Coordinate){
            Coordinate coordinate = (Coordinate) obj;
            return coordinate.getLatitude() == latitude && coordinate.getLongitude() == longitude;
        }
        return false;
    }

    /**
     * Uses latitude and longitude only, consistent with equals; adding 0.0 maps -0.0 to 0.0.
     */
    @Override
    public int hashCode() {
        return 31 * Double.hashCode(latitude + 0.0) + Double.hashCode(longitude + 0.0);
    }

    /**
     * Bounds are inclusive: (90, 180) and (-90, -180) pass, and (90.0001, 0) fails; NaN or
     * infinite values also fail.
     */
    public boolean isValid(){
        return !Double.isNaN(latitude) && !Double.isNaN(longitude)
                && !Double.isInfinite(latitude) && !Double.isInfinite(longitude)
                && latitude <= 90.0 && latitude >= -90.0
                && longitude <= 180.0 && longitude >= -180.0;
    }
}
