/*
 * Adapts the Google Maps Android SDK to the generic BaseMap contract by binding its type
 * parameters to GoogleMap, Marker, LatLng, Polyline, Circle, Polygon and CameraPosition. The
 * constructor keeps the MapView, and initMap asks it for the map asynchronously. The SDK then
 * delivers the map to onMapReady, which hands it to the base class. setMapListen registers this
 * object for click, location, camera, drag and marker events, and each handler forwards to the
 * matching BaseMap hook. Drawing methods convert Coordinate values to LatLng and create or change
 * markers, polylines, polygons and circles. Marker icons go through safeFromBitmap, and polyline
 * points are filtered for invalid and repeated coordinates.
 */
package mobi.selrorex.drone.ui.home.view.mapview;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.location.Location;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMap.OnCameraChangeListener;
import com.google.android.gms.maps.GoogleMap.OnCameraIdleListener;
import com.google.android.gms.maps.GoogleMap.OnMapClickListener;
import com.google.android.gms.maps.GoogleMap.OnMarkerClickListener;
import com.google.android.gms.maps.GoogleMap.OnMarkerDragListener;
import com.google.android.gms.maps.GoogleMap.OnMyLocationChangeListener;
import com.google.android.gms.maps.GoogleMap.SnapshotReadyCallback;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.maps.android.SphericalUtil;

import java.util.ArrayList;
import java.util.List;

import mobi.selrorex.drone.ui.home.MapStyle;

import unnamed.MarkerHolder;
import unnamed.Coordinate;
import unnamed.MarkerSupplier;

/**
 * Implements every listener interface itself, so one instance can be registered for all map events
 * in setMapListen and passed as the snapshot callback in getMapSnapshotByMap.
 */
public class GoogleMapView extends BaseMap<GoogleMap, Marker,LatLng, Polyline, Circle, Polygon, CameraPosition> implements OnMapReadyCallback ,OnMapClickListener, OnMyLocationChangeListener, OnMarkerDragListener, OnCameraChangeListener, OnMarkerClickListener, SnapshotReadyCallback, OnCameraIdleListener {

  /**
   * Set only when the constructor receives a MapView; otherwise it stays null, and getView and
   * getMapView return null.
   */
  private MapView mMapView;

  /**
   * Only a view that is an instance of MapView is stored in mMapView.
   */
  public GoogleMapView(Context context, View view) {
    if (view instanceof MapView) {
      this.mMapView = (MapView) view;
      super.MapView(context,view,true);
    }

    super.MapView(context, view, false);
  }

  public MapView getView() {
    return this.mMapView;
  }

  @Override
  public float getShowLandPatchMarkerZoomThreshold() {
    // Fixed Google zoom level used as the land-patch marker threshold for this map type.
    return 15.0f;
  }

  @Override
  public void onCameraChange(CameraPosition cameraPosition) {
    super.onCameraChange(cameraPosition);
  }

  @Override
  public void onCameraIdle() {
    // The idle callback carries no position, so the current camera position is read from the map
    // and reported as the end of a camera change.
    super.onCameraChangeFinish(this.getMap().getCameraPosition());
  }

  @Override
  public String getCoordinateTypeByMap() {
    // Coordinates are exchanged with the SDK as WGS84, which is why every Coordinate here converts
    // to LatLng by copying latitude and longitude without any datum transformation.
    return "WGS84";
  }

  @Override
  public float getMapCameraPositionBearing(CameraPosition cameraPosition) {
    return cameraPosition.bearing;
  }

  @Override
  public LatLng getMapCameraPositionTarget(GoogleMap googleMap) {
    return googleMap.getCameraPosition().target;
  }

  @Override
  public float getMapCameraPositionZoom(GoogleMap googleMap) {
    return googleMap.getCameraPosition().zoom;
  }

  @Override
  public LatLng getMapLatLng(MarkerHolder<Marker> markerMarkerHolder) {
    // Builds a new LatLng from the wrapped marker's current position, so later marker moves do not
    // change the returned value.
    return new LatLng(markerMarkerHolder.getMarker().getPosition().latitude, markerMarkerHolder.getMarker().getPosition().longitude);
  }

  @Override
  public LatLng getMapLatLng(Coordinate markerRainbowLatLng) {
    return new LatLng(markerRainbowLatLng.getLatitude(), markerRainbowLatLng.getLongitude());
  }

  @Override
  public LatLng getMapLatLng(MarkerSupplier<Marker> markerGoogleMarkerRainbowSupplier) {
    return new LatLng(markerGoogleMarkerRainbowSupplier.getWaypointMarker().getPosition().latitude, markerGoogleMarkerRainbowSupplier.getWaypointMarker().getPosition().longitude);
  }

  @Override
  public LatLng getMapLatLngCenter(LatLng firstLatLng, LatLng secondLatLng) {
    // Averages latitude and longitude separately rather than along a great circle. For example,
    // (10, 20) and (20, 40) give (15, 30). No wrap across the ±180 longitude line is applied.
    return new LatLng((firstLatLng.latitude + secondLatLng.latitude) / 2, (firstLatLng.longitude + secondLatLng.longitude) / 2);
  }

  @Override
  public Boolean getMapLatlngIsVisibleInMap(GoogleMap googleMap, Coordinate markerRainbowLatLng) {
    // Visibility is judged against the bounding box of the current visible region, so the result
    // changes as the camera moves.
    LatLngBounds latLngBounds = googleMap.getProjection().getVisibleRegion().latLngBounds;
    LatLng latLng = new LatLng(markerRainbowLatLng.getLatitude(), markerRainbowLatLng.getLongitude());

    return latLngBounds.contains(latLng);
  }

  @Override
  public float getMapLineDistance(LatLng firstLatLng, LatLng secondLatLng) {
    // A null on either side gives 0 instead of throwing. Otherwise SphericalUtil returns the
    // great-circle distance in meters, narrowed to float.
    if (firstLatLng == null || secondLatLng == null) return 0.0f;
    return (float) SphericalUtil.computeDistanceBetween(firstLatLng, secondLatLng);
  }

  @Override
  public String getMapMarkerTitle(Marker marker) {
    return marker.getTitle();
  }

  @Override
  public LatLng getMapProjectionFromScreen(GoogleMap googleMap, Point point) {
    return googleMap.getProjection().fromScreenLocation(point);
  }

  @Override
  public Point getMapProjectionScreenLocation(GoogleMap googleMap, LatLng latLng) {
    // Same projection call as getMapProjectionToScreen; both return pixel coordinates relative to
    // the map view.
    return googleMap.getProjection().toScreenLocation(latLng);
  }

  @Override
  public Point getMapProjectionToScreen(GoogleMap googleMap, LatLng latLng) {
    return googleMap.getProjection().toScreenLocation(latLng);
  }

  @Override
  public Coordinate getMapRainbowLatLngFromLatLng(LatLng latLng) {
    return new Coordinate(latLng.latitude, latLng.longitude);
  }

  @Override
  public Coordinate getMapRainbowLatLngFromMarker(Marker marker) {
    return new Coordinate(marker.getPosition().latitude, marker.getPosition().longitude);
  }

  @Override
  public void getMapSnapshotByMap(GoogleMap googleMap) {
    // This object is the SnapshotReadyCallback, so the bitmap arrives later through
    // onSnapshotReady rather than being returned here.
    googleMap.snapshot(this);
  }

  @Override
  public View getMapView() {
    return this.mMapView;
  }

  @Override
  public boolean getMarkerVisible(Marker marker) {
    // A null marker is passed on to the base implementation instead of being dereferenced.
    if (marker != null) return marker.isVisible();
    return super.getMarkerVisible(marker);
  }

  @Override
  public void initMap() {
    // The map arrives later through onMapReady. Methods that take a GoogleMap need the instance
    // delivered there.
    this.mMapView.getMapAsync(this);
  }

  @Override
  public void onMapClick(LatLng latLng) {
    this.onBaseMapClick(latLng);
  }

  @Override
  public void onMapReady(GoogleMap googleMap) {
    super.onMapReady(googleMap);
  }

  @Override
  public boolean onMarkerClick(Marker marker) {
    return super.onMarkerClick(marker);
  }

  @Override
  public void onMarkerDrag(Marker marker) {
    super.onMarkerDrag(marker);
  }

  @Override
  public void onMarkerDragEnd(Marker marker) {
    super.onMarkerDragEnd(marker);
  }

  @Override
  public void onMarkerDragStart(Marker marker) {
    super.onMarkerDragStart(marker);
  }

  @Override
  public void onMyLocationChange(Location location) {
    super.onMyLocationChange(location);
  }

  @Override
  public void onSnapshotReady(Bitmap bitmap) {
    super.onSnapshotReady(bitmap);
  }

  @Override
  public Marker addMapMarker(GoogleMap googleMap, Coordinate position, Bitmap bitmap, String markerName, boolean draggable, float anchorX, float anchorY, int zIndex) {
    // An unusable bitmap means no marker is added, and callers receive null.
    BitmapDescriptor descriptor = safeFromBitmap("add3", bitmap);
    if (descriptor == null) {
      return null;
    }

    LatLng latLng = new LatLng(position.getLatitude(), position.getLongitude());

    // anchorX and anchorY are the icon anchor, which the SDK reads as fractions of the icon
    // size rather than pixels. For example, (0.5, 1.0) puts the bottom centre of the icon on the
    // coordinate.
    Marker marker = googleMap.addMarker(new MarkerOptions()
      .position(latLng)
      .title(markerName)
      .icon(descriptor)
      .draggable(draggable)
      .anchor(anchorX, anchorY));

    // The z-index is applied after creation, and only if the map returned a marker.
    if (marker != null) {
      marker.setZIndex(zIndex);
    }

    return marker;
  }

  @Override
  public Marker addMapMarker(GoogleMap googleMap, Coordinate position, Bitmap bitmap, String markerName, boolean draggable, float rotate, int zIndex) {
    BitmapDescriptor descriptor = safeFromBitmap("add1", bitmap);
    if (descriptor == null) {
      return null;
    }

    LatLng latLng = new LatLng(position.getLatitude(), position.getLongitude());

    // Rotation is in degrees clockwise. The title is added only when one is given, so a null name
    // leaves the marker untitled.
    MarkerOptions optionsEditMarker = new MarkerOptions()
      .position(latLng)
      .icon(descriptor)
      .draggable(draggable)
      .rotation(rotate);
    if (markerName != null) {
      optionsEditMarker.title(markerName);
    }
    Marker markerEditMarker = googleMap.addMarker(optionsEditMarker);

    if (markerEditMarker != null) {
      markerEditMarker.setZIndex(zIndex);
    }

    return markerEditMarker;
  }

  @Override
  public Marker addMapMarker(GoogleMap googleMap, Coordinate position, Bitmap bitmap, String markerName, boolean draggable, float rotateAngle, int zIndex, boolean flat) {
    // flat lays the marker flat against the ground.
    BitmapDescriptor descriptor = safeFromBitmap("add1flat", bitmap);
    if (descriptor == null) {
      return null;
    }

    LatLng latLng = new LatLng(position.getLatitude(), position.getLongitude());

    MarkerOptions optionsSmartEditFlatMarker = new MarkerOptions()
      .position(latLng)
      .icon(descriptor)
      .draggable(draggable)
      .rotation(rotateAngle)
      .flat(flat);
    if (markerName != null) {
      optionsSmartEditFlatMarker.title(markerName);
    }

    Marker markerSmartEditFlatMarker = googleMap.addMarker(optionsSmartEditFlatMarker);
    if (markerSmartEditFlatMarker != null) {
      markerSmartEditFlatMarker.setZIndex(zIndex);
    }

    return markerSmartEditFlatMarker;
  }

  @Override
  public Marker addMapMarker(GoogleMap googleMap, Coordinate position, Bitmap bitmap, String markerName, boolean draggable, int zIndex) {
    BitmapDescriptor descriptor = safeFromBitmap("add2", bitmap);
    if (descriptor == null) {
      return null;
    }

    LatLng latLngRainbow = new LatLng(position.getLatitude(), position.getLongitude());

    // Unlike the other overloads, the title is always set, even when it is null.
    // draggable decides whether the marker can be dragged.
    MarkerOptions optionsRainbow = new MarkerOptions()
      .position(latLngRainbow)
      .icon(descriptor)
      .title(markerName)
      .draggable(draggable);

    Marker markerRainbow = googleMap.addMarker(optionsRainbow);
    if (markerRainbow != null) {
      markerRainbow.setZIndex(zIndex);
    }

    return markerRainbow;
  }

  @Override
  public void updateMapMarker(Marker marker, String title, Bitmap bitmap) {
    // A null marker is ignored. The title is always replaced, but the icon is kept when the new
    // bitmap cannot be turned into a descriptor.
    if (marker == null) {
      return;
    }
    marker.setTitle(title);

    BitmapDescriptor descriptor = safeFromBitmap("update2", bitmap);
    if (descriptor != null) {
      marker.setIcon(descriptor);
    }
  }

  @Override
  public void updateMapMarker(Marker marker, Coordinate position) {
    // Only the position changes; the title, icon and rotation stay as they were.
    marker.setPosition(new LatLng(position.getLatitude(), position.getLongitude()));
  }

  @Override
  public void updateMapMarker(Marker marker, Coordinate position, String title, Bitmap bitmap) {
    if (marker == null) {
      return;
    }
    // Position and title are updated before the icon, so they still apply when the bitmap is
    // unusable.
    marker.setPosition(new LatLng(position.getLatitude(), position.getLongitude()));
    marker.setTitle(title);

    BitmapDescriptor descriptor = safeFromBitmap("update3", bitmap);
    if (descriptor != null) {
      marker.setIcon(descriptor);
    }
  }

  @Override
  public void updateMapMarker(Marker marker, Coordinate position, Bitmap bitmap, float rotation) {
    // Only the position and rotation change; the current icon stays on the marker.
    marker.setPosition(new LatLng(position.getLatitude(), position.getLongitude()));
    marker.setRotation(rotation);
  }

  @Override
  public void updateMapFlatMarker(Marker marker, Coordinate position, Bitmap bitmap, float rotation) {
    // Behaves the same as the four-argument updateMapMarker; the flat setting chosen at creation
    // is left untouched.
    marker.setPosition(new LatLng(position.getLatitude(), position.getLongitude()));
    marker.setRotation(rotation);
  }

  @Override
  public Polyline addMapPolyline(GoogleMap googleMap, List<LatLng> latLngs, boolean visible, int color, int width) {
    // width is the stroke width in screen pixels. No z-index is set on this polyline.
    PolylineOptions polylineOptions = new PolylineOptions()
      .visible(visible)
      .color(color)
      .width(width);

    // Points pass through sanitizePolylineFromLatLng first, so nulls, out-of-range values and
    // repeated neighbours never reach the SDK.
    for (LatLng latLng : sanitizePolylineFromLatLng(latLngs)) {
      polylineOptions.add(latLng);
    }

    return googleMap.addPolyline(polylineOptions);
  }

  @Override
  public Polyline addMapPolyline(GoogleMap googleMap, List<Coordinate> coordinates, boolean clickable, boolean visible, int color, int width) {
    // Points are added before styling; PolylineOptions accepts either order, and the result is the
    // same.
    PolylineOptions polylineOptions = new PolylineOptions();

    for (LatLng latLng : sanitizePolylineFromRainbow(coordinates)) {
      polylineOptions.add(latLng);
    }

    polylineOptions
      .clickable(clickable)
      .color(color)
      .visible(visible)
      .width(width);

    return googleMap.addPolyline(polylineOptions);
  }

  /**
   * Bounds are inclusive, so (90, 180) passes and (90.1, 0) fails.
   */
  private static boolean isValidMapCoordinate(double latitude, double longitude) {
    // NaN has to be rejected explicitly because every comparison with NaN is false, so it would
    // pass the range checks below.
    if (Double.isNaN(latitude) || Double.isNaN(longitude)) return false;
    if (Double.isInfinite(latitude) || Double.isInfinite(longitude)) return false;
    if (latitude < -90.0 || latitude > 90.0) return false;
    if (longitude < -180.0 || longitude > 180.0) return false;
    return true;
  }

  // Returns null for a missing or recycled bitmap or when the descriptor cannot be created.
  private static BitmapDescriptor safeFromBitmap(String src, Bitmap bitmap) {
    if (bitmap == null) {
      return null;
    }
    // A recycled bitmap no longer holds pixel data, so it is rejected before the factory sees it.
    if (bitmap.isRecycled()) {
      return null;
    }

    // Any Throwable from the factory becomes null, and callers then skip the marker instead of
    // failing.
    try {
      return BitmapDescriptorFactory.fromBitmap(bitmap);
    } catch (Throwable t) {
      return null;
    }
  }

  /**
   * Keeps input order while dropping nulls, invalid coordinates and consecutive duplicates. A null
   * source gives an empty list.
   */
  private static List<LatLng> sanitizePolylineFromLatLng(List<LatLng> source) {
    List<LatLng> result = new ArrayList<>();
    if (source == null) return result;

    LatLng previous = null;
    for (LatLng point : source) {
      if (point == null) continue;
      if (!isValidMapCoordinate(point.latitude, point.longitude)) continue;
      // Only the last kept point is compared, using exact equality. For example, [A, A, null, B,
      // A] becomes [A, B, A], because the repeated A is not adjacent to the first one.
      if (previous != null && previous.latitude == point.latitude && previous.longitude == point.longitude) continue;
      result.add(point);
      previous = point;
    }
    return result;
  }

  /**
   * Same filtering as sanitizePolylineFromLatLng, but each valid Coordinate is first copied into a
   * new LatLng.
   */
  private static List<LatLng> sanitizePolylineFromRainbow(List<Coordinate> source) {
    List<LatLng> result = new ArrayList<>();
    if (source == null) return result;

    LatLng previous = null;
    for (Coordinate point : source) {
      if (point == null) continue;
      double lat = point.getLatitude();
      double lng = point.getLongitude();
      if (!isValidMapCoordinate(lat, lng)) continue;
      LatLng latLng = new LatLng(lat, lng);
      if (previous != null && previous.latitude == latLng.latitude && previous.longitude == latLng.longitude) continue;
      result.add(latLng);
      previous = latLng;
    }
    return result;
  }

  private static float sanitizeRotation(float value) {
    if (Float.isNaN(value) || Float.isInfinite(value)) return 0f;
    return value;
  }

  @Override
  public void updateMapPolyline(Polyline polyline, List<Coordinate> coordinates) {
    // A line needs two distinct valid points. Input such as [P, P] collapses to one point, and the
    // polyline is then emptied instead of keeping its old shape.
    List<LatLng> sanitized = sanitizePolylineFromRainbow(coordinates);
    if (sanitized.size() < 2) {
      polyline.setPoints(new ArrayList<>());
      return;
    }
    polyline.setPoints(sanitized);
  }

  @Override
  public void updateMapPolygonZone(Polygon polygon, List<Coordinate> coordinates) {
    // Copies every coordinate in order, without the validation and duplicate removal applied to
    // polylines.
    List<LatLng> points = new ArrayList<>();
    for (Coordinate coordinate : coordinates) {
      LatLng point = new LatLng(coordinate.getLatitude(), coordinate.getLongitude());
      points.add(point);
    }

    polygon.setPoints(points);
  }

  @Override
  public void updateMapPolygonZone(Polygon polygon, List<Coordinate> coordinates, int strokeWidth, int fillColor, int strokeColor) {
    // A null polygon is ignored. Colors and stroke width are applied even when the point list is
    // too short to replace the shape.
    if (polygon == null) {
      return;
    }
    // A polygon needs at least three points; otherwise only the styling is updated.
    if (coordinates != null && coordinates.size() >= 3) {
      List<LatLng> points = new ArrayList<>();
      for (Coordinate coordinate : coordinates) {
        points.add(new LatLng(coordinate.getLatitude(), coordinate.getLongitude()));
      }
      polygon.setPoints(points);
    }
    polygon.setFillColor(fillColor);
    polygon.setStrokeColor(strokeColor);
    polygon.setStrokeWidth(strokeWidth);
  }

  @Override
  public void removeMapCircle(Circle circle) {
    circle.remove();
  }

  @Override
  public void removeMapMarker(Marker marker) {
    marker.remove();
  }

  @Override
  public void setMapMyLocationEnabled(Context context, GoogleMap map, boolean enabled) {
    // Returns without change unless fine or coarse location permission is granted.
    // setMyLocationEnabled requires one of them at runtime.
    if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
            ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
      return;
    }
    if (map != null) {
      map.setMyLocationEnabled(enabled);
    }
  }

  @Override
  public void setMapType(GoogleMap googleMap, MapStyle mapType) {
    // MapStyle values not listed below return early and leave the current map type as it is.
    // SATELLITE_STREETS is the hybrid type (satellite with streets).
    int googleMapType = GoogleMap.MAP_TYPE_NORMAL;
    switch (mapType) {
      case STREETS:
        googleMapType = GoogleMap.MAP_TYPE_NORMAL;
        break;
      case SATELLITE:
        googleMapType = GoogleMap.MAP_TYPE_SATELLITE;
        break;
      case SATELLITE_STREETS:
        googleMapType = GoogleMap.MAP_TYPE_HYBRID;
        break;
      default:
        return;
    }
    googleMap.setMapType(googleMapType);
  }

  @Override
  public void setMapType(GoogleMap googleMap, String mapType) {
    // The comparison is exact and case-sensitive: only "Satellite" selects the hybrid type, and
    // every other string selects normal.
    googleMap.setMapType((mapType.equals("Satellite") ? GoogleMap.MAP_TYPE_HYBRID : GoogleMap.MAP_TYPE_NORMAL));
  }

  @Override
  public void removeMapPolygon(Polygon polygon) {
    polygon.remove();
  }

  @Override
  public void removeMapPolyline(Polyline polyline) {
    polyline.remove();
  }

  @Override
  public void setMapListen(GoogleMap googleMap) {
    // These registrations route SDK events into the on* methods of this class, which pass them to
    // the base class.
    googleMap.setOnMapClickListener(this);
    googleMap.setOnMyLocationChangeListener(this);
    googleMap.setOnCameraChangeListener(this);
    googleMap.setOnCameraIdleListener(this);
    googleMap.setOnMarkerDragListener(this);
    googleMap.setOnMarkerClickListener(this);
  }

  @Override
  public void setMapScreenMarkersDrag(GoogleMap googleMap, List<Marker> markers, boolean draggable) {
    // The map argument is not needed here; each marker in the list gets the same draggable flag.
    for (int i = 0; i < markers.size(); i++) {
      markers.get(i).setDraggable(draggable);
    }
  }

  @Override
  public void setMapAnimateCamera(GoogleMap googleMap, Coordinate target, float zoom) {
    CameraUpdate cameraUpdate;

    // Passing Float.NaN as the zoom only pans to the coordinate and keeps the current zoom level.
    // Any other value pans and zooms together.
    if (!Float.isNaN(zoom)) {
      cameraUpdate = CameraUpdateFactory.newLatLngZoom(
        new LatLng(target.getLatitude(), target.getLongitude()), zoom
      );
    } else {
      cameraUpdate = CameraUpdateFactory.newLatLng(
        new LatLng(target.getLatitude(), target.getLongitude())
      );
    }

    googleMap.animateCamera(cameraUpdate);
  }

  @Override
  public void setMapAnimateCamera(GoogleMap googleMap, Coordinate location, float zoom, double speed) {
    CameraUpdate cameraUpdate;

    // Same rule as the three-argument overload: a NaN zoom pans without changing the zoom level.
    if (!Float.isNaN(zoom)) {
      cameraUpdate = CameraUpdateFactory.newLatLngZoom(
        new LatLng(location.getLatitude(), location.getLongitude()), zoom
      );
    } else {
      cameraUpdate = CameraUpdateFactory.newLatLng(
        new LatLng(location.getLatitude(), location.getLongitude())
      );
    }

    googleMap.animateCamera(cameraUpdate);
  }

  @Override
  public void setMapUi(GoogleMap googleMap, String uiType, boolean enabled) {
    if (googleMap != null) {
      // Keys are matched as exact strings; unknown keys and a null map change nothing.
      switch (uiType) {
        case "COMPASS":
          googleMap.getUiSettings().setCompassEnabled(enabled);
          break;
        case "ZOOM_CONTROLS":
          googleMap.getUiSettings().setZoomControlsEnabled(enabled);
          break;
        case "MAP_TOOL_BAR":
          googleMap.getUiSettings().setMapToolbarEnabled(enabled);
          break;
        case "MY_LOCATION_BUTTON":
          googleMap.getUiSettings().setMyLocationButtonEnabled(enabled);
        default:
          break;
      }
    }
  }

  @Override
  public void setMapUiSettings(GoogleMap googleMap) {
    // Turns off the built-in zoom, compass and my-location buttons; the map toolbar setting is
    // left as it is.
    googleMap.getUiSettings().setZoomControlsEnabled(false);
    googleMap.getUiSettings().setCompassEnabled(false);
    googleMap.getUiSettings().setMyLocationButtonEnabled(false);
  }

  @Override
  public void setMapView(int visibility) {
    this.mMapView.setVisibility(visibility);
  }

  @Override
  public void setMarkerVisible(Marker marker, boolean visible) {
    marker.setVisible(visible);
  }

  @Override
  public void clearMap(GoogleMap map) {
    // Removes every marker, polyline, polygon and circle from the map, so shapes returned earlier
    // no longer appear.
    map.clear();
  }

  @Override
  public Polygon addMapPolygon(GoogleMap googleMap, double markerLatitude, double markerLongitude, float landPatchScaleCoeff, int width, int colorStroke, int colorFill) {
    PolygonOptions polygonOptions = new PolygonOptions();

    // Builds a square of ±landPatchScaleCoeff degrees around the point. For example, center (10,
    // 20) with 0.001 gives corners from (9.999, 19.999) to (10.001, 20.001). Because a degree of
    // longitude shrinks away from the equator, the square is narrower east to west on the ground.
    polygonOptions.add(new LatLng(markerLatitude - landPatchScaleCoeff, markerLongitude - landPatchScaleCoeff));
    polygonOptions.add(new LatLng(markerLatitude + landPatchScaleCoeff, markerLongitude - landPatchScaleCoeff));
    polygonOptions.add(new LatLng(markerLatitude + landPatchScaleCoeff, markerLongitude + landPatchScaleCoeff));
    polygonOptions.add(new LatLng(markerLatitude - landPatchScaleCoeff, markerLongitude + landPatchScaleCoeff));

    polygonOptions
      .strokeWidth(width)
      .strokeColor(colorStroke)
      .fillColor(colorFill);

    return googleMap.addPolygon(polygonOptions);
  }

  @Override
  public Polygon addMapPolygonZone(GoogleMap googleMap, List<Coordinate> coordinates, int strokeWidth, int fillColor, int strokeColor) {
    PolygonOptions polygonOptions = new PolygonOptions();

    for (Coordinate coordinate : coordinates) {
      polygonOptions.add(new LatLng(coordinate.getLatitude(), coordinate.getLongitude()));
    }

    polygonOptions
      .strokeColor(strokeColor)
      .strokeWidth(strokeWidth)
      .fillColor(fillColor);

    return googleMap.addPolygon(polygonOptions);
  }

  @Override
  public Circle addMapCircle(GoogleMap googleMap, Coordinate center, double radius, int strokeColor, boolean clickable, int strokeWidth) {
    CircleOptions circleOptions = new CircleOptions();
    // Radius is in meters; no fill color is set.
    circleOptions.center(new LatLng(center.getLatitude(), center.getLongitude()))
      .radius(radius)
      .strokeColor(strokeColor)
      .clickable(clickable)
      .strokeWidth(strokeWidth);

    return googleMap.addCircle(circleOptions);
  }

  @Override
  public void drawMapCircleZone(GoogleMap googleMap, Coordinate center, double radius, int strokeColor, int fillColor) {
    // The circle is not returned, so removeMapCircle cannot target it; only clearMap removes it.
    // The stroke width is fixed at 3 pixels.
    googleMap.addCircle(new CircleOptions()
      .center(new LatLng(center.getLatitude(), center.getLongitude()))
      .radius(radius)
      .strokeColor(strokeColor)
      .strokeWidth(3)
      .fillColor(fillColor));
  }

  @Override
  public void updateMapCircle(Circle circle, Coordinate center, double radius) {
    // Radius and center are both replaced on the existing circle, so no new shape is created.
    circle.setRadius(radius);
    circle.setCenter(new LatLng(center.getLatitude(), center.getLongitude()));
  }
}
