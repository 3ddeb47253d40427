/*
 * Builds a PhotoMeta for an image file and hands it to a MetaCallback. ExifInterface supplies the
 * original capture time and the camera model. MetadataReader supplies the GPS position, and when a
 * valid one exists the callback waits for MapGeoHelper's reverse geocoding to produce an address.
 * Without GPS, or after an exception, the callback runs at once with whatever was parsed so far;
 * with GPS it runs whenever the geocoder answers. loadPhotoMeta leaves altitude and azimuth unset,
 * so they stay null unless other code fills them.
 */
package mobi.selrorex.drone.util;

import android.app.Activity;
import android.content.Context;
import android.media.ExifInterface;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import unnamed.PathUtils;
import com.drew.metadata.exif.GpsDirectory;
import unnamed.Coordinate;
import unnamed.MapGeoHelper;
import unnamed.MetadataReader;

public class PhotoMetaLoader {

    /**
     * Mutable holder for a photo's watermark fields; timestamp is in epoch milliseconds and stays
     * 0 when no capture time was parsed.
     */
    public static class PhotoMeta {
        public String address;
        public String cameraModel;
        public Coordinate location;
        public String altitude;
        public String azimuth;
        public long timestamp;

        public String getAltitude() {
            return altitude;
        }

        public String getAddress() {
            return address;
        }

        public String getCameraModel() {
            return cameraModel;
        }

        public Coordinate getLocation() {
            // A missing location yields a NaN coordinate instead of null, so callers that format
            // latitude and longitude need no null check.
            if (location == null)
                return new Coordinate(Double.NaN, Double.NaN);

            return location;
        }

        public String getAzimuth() {
            return azimuth;
        }

        public String getFormattedTime() {
            return PathUtils.formatTime(timestamp);
        }

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }

        public void setAzimuth(String azimuth) {
            this.azimuth = azimuth;
        }

        public void setLocation(Coordinate location) {
            this.location = location;
        }

        public void setCameraModel(String cameraModel) {
            this.cameraModel = cameraModel;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public void setAltitude(String absoluteAltitude) {
            this.altitude = absoluteAltitude;
        }
    }

    public interface MetaCallback {
        void onMetaReady(PhotoMeta photoMeta);
    }

    public static void loadPhotoMeta(Context context, String imagePath, MetaCallback callback) {
        PhotoMeta photoMeta = new PhotoMeta();
        try {
            // Throws if the file can't be read; the outer catch then delivers the still-empty
            // meta.
            ExifInterface exif = new ExifInterface(imagePath);

            String datetime = exif.getAttribute(ExifInterface.TAG_DATETIME_ORIGINAL);
            if (datetime != null) {
                try {
                    // EXIF DateTimeOriginal separates the date parts with colons and carries no
                    // zone, so the string is read in the device's default time zone.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss");
                    Date date = sdf.parse(datetime);
                    long timestamp = date.getTime();
                    photoMeta.setTimestamp(timestamp);
                } catch (Exception e) {
                    // A malformed date is only logged; the timestamp stays 0 and the rest of the
                    // metadata is still read.
                    e.printStackTrace();
                }
            }

            photoMeta.setCameraModel(exif.getAttribute("Model"));

            // GPS is read through a second metadata library over the same file; a failure here
            // also lands in the outer catch.
            GpsDirectory t = MetadataReader.readMetadata(new File(imagePath)).getFirstDirectoryOfType(GpsDirectory.class);

            if (t != null && t.getGeoLocation() != null) {
                double latitude = t.getGeoLocation().getLatitude();
                double longitude = t.getGeoLocation().getLongitude();
                boolean isValidGps = !Double.isNaN(latitude) && !Double.isNaN(longitude);
                if (isValidGps) {
                    Coordinate location = new Coordinate(latitude, longitude);
                    photoMeta.setLocation(location);
                    // The context is cast to Activity, so a non-Activity context throws and the
                    // outer catch delivers the meta with its location but no address.
                    MapGeoHelper.INSTANCE.reverseGeocode(location, ((Activity) context), address -> {
                        completeWithAddress(photoMeta, callback, address);
                    });
                } else {
                    callback.onMetaReady(photoMeta);
                }
            } else {
                // With no GPS data or no geolocation, the meta is delivered at once with both
                // address and location unset.
                callback.onMetaReady(photoMeta);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // 即使解析失败，也返回已解析的信息
            callback.onMetaReady(photoMeta);
        }
    }

    /**
     * Stores the geocoded address as given before notifying, so the callback always sees the
     * address already in place.
     */
    public static void completeWithAddress(PhotoMeta meta, MetaCallback callback, String address) {
        meta.setAddress(address);
        callback.onMetaReady(meta);
    }
}
