/*
 * Implements IRainbowMap with empty bodies, so code holding only the interface can call any map
 * operation and nothing changes. The constructor keeps neither argument and the class has no
 * fields, so calls share no state and need no particular order. Queries return fixed defaults:
 * null for locations, coordinates, screen points and the coordinate type, zero for numeric values
 * and false for visibility.
 */
package mobi.selrorex.drone.ui.home.view.mapview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.location.Location;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import mobi.selrorex.drone.ui.home.MapStyle;
import mobi.selrorex.drone.ui.home.waypoint.FlyZoneChecker;

import unnamed.ImportPolygon;
import unnamed.Coordinate;

/**
 * Map implementation whose operations all do nothing.
 */
public class AMapView implements IRainbowMap {
  /**
   * Both arguments are ignored, so the instance never depends on the given context or view.
   */
  public AMapView(Context context, View view) {
  }

  /**
   * Since init, uninit and release change nothing, calling them repeatedly or in any order has no
   * effect.
   */
  @Override
  public void init() {

  }

  @Override
  public void uninit() {

  }

  @Override
  public void release() {

  }

  @Override
  public void mapClear() {

  }

  @Override
  public void setMapUi(String coordinateType, boolean isVisible) {

  }

  @Override
  public void setMyLocationEnabled(boolean enabled) {

  }

  @Override
  public void camera2Position(String positionTag, Coordinate position, boolean animated) {

  }

  /**
   * Always null, so no device location is ever available from this map.
   */
  @Override
  public Location getPersonLocation() {
    return null;
  }

  /**
   * Always 0 whatever was passed earlier, because setPersonLocationStyle stores nothing.
   */
  @Override
  public int getPersonLocationStyle() {
    return 0;
  }

  @Override
  public void setPersonLocationStyle(int style) {

  }

  /**
   * These conversion queries always return null, so a round trip from a point to a coordinate and
   * back produces no value.
   */
  @Override
  public Coordinate getLatLngByPoint(Point point) {
    return null;
  }

  @Override
  public Point getPointByLatLng(Coordinate latLng) {
    return null;
  }

  @Override
  public Point getScreenLocation(Coordinate latLng) {
    return null;
  }

  @Override
  public void adjustMapCamera(Coordinate min, Coordinate max) {

  }

  @Override
  public void moveMapCamera(Coordinate center, float zoom) {

  }

  /**
   * Always false, so every coordinate counts as outside the visible map.
   */
  @Override
  public boolean isVisibleInMap(Coordinate latLng) {
    return false;
  }

  @Override
  public void setMapScreenMarkersDrag(boolean draggable) {

  }

  @Override
  public void updatePersonLocation(boolean animate) {

  }

  @Override
  public void clearKmlPolygons() {

  }

  @Override
  public void drawKmlPolygon(ImportPolygon polygon, int polygonColor, int mBorderColor, float mBorderWidth) {

  }

  @Override
  public void drawKmlPolygons(List<ImportPolygon> polygons, int polygonColor, int mBorderColor, int mBorderWidth) {

  }

  @Override
  public void addCircle(String type, Coordinate point, double radius) {

  }

  @Override
  public void removeCircle(String type) {

  }

  @Override
  public void addPath(String type, Coordinate[] points) {

  }

  @Override
  public void removePath(String type) {

  }

  @Override
  public void addMultipleWaypointMarker(List<WaypointMapMarker> markers) {

  }

  @Override
  public void addMarker(String type, Coordinate point, Bitmap marker, float anchor) {

  }

  @Override
  public void addDrawPathMarker(String positionTag, Coordinate point, Bitmap marker, Bitmap smallMarker, float anchor) {

  }

  @Override
  public void addLine(String type, List<Coordinate> points) {

  }

  @Override
  public void removeLine(String type) {

  }

  @Override
  public void removeMarker(String type) {

  }

  @Override
  public void updateMarker(String positionTag, Coordinate point, Bitmap marker, float anchor) {

  }

  @Override
  public void updateAllWaypointDistance() {

  }

  @Override
  public void updateWaypointDistance(String positionTag) {

  }

  @Override
  public void updateAreaPlanDistance() {

  }

  @Override
  public void addPolygonZone(String tag, List<Coordinate> zoneList, int fillColor, int strokeColor, int strokeWidth) {

  }

  /**
   * Always 0, so any distance derived as pixels times this scale is 0; for example 150 pixels give
   * 0.
   */
  @Override
  public float getScalePerPixel() {
    return 0;
  }

  /**
   * No snapshot is produced, and no listener could receive one because addCallbackListener keeps
   * nothing.
   */
  @Override
  public void getSnapshotByMap() {

  }

  @Override
  public void drawFlyCircleZone(ArrayList<FlyZoneChecker.CircleZone> restrictCircle) {

  }

  @Override
  public void drawFlyPolygonZone(ArrayList<FlyZoneChecker.PolygonZone> restrictBound) {

  }

  /**
   * The listener is not retained, so removeCallbackListener has nothing to remove and no callback
   * is ever raised.
   */
  @Override
  public void addCallbackListener(MapCallback l) {

  }

  @Override
  public void removeCallbackListener(MapCallback l) {

  }

  @Override
  public void setVisibility(int visibility) {

  }

  @Override
  public void updateLinearAreaAreaLine(Map<String, List<Coordinate>> linearAreaManager) {

  }

  @Override
  public void updateLinearAreaMarkerLine() {

  }

  @Override
  public void setMapStyle(MapStyle style) {

  }

  /**
   * Always null, even after setMapUi was given a coordinate type.
   */
  @Override
  public String getCoordinateType() {
    return null;
  }
}
