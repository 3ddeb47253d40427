/*
 * Defines the map surface the drone UI draws on, independent of which map SDK backs it. Callers
 * register MapCallback listeners to learn about camera moves, location fixes, taps, marker drags
 * and snapshots. They draw overlays (markers, paths, lines, circles, polygons) identified by
 * string keys, so a later update or remove call with the same key targets the same overlay.
 * Conversions between Coordinate and screen Point let drawing code move between geographic and
 * pixel space.
 */
package mobi.selrorex.drone.ui.home.view.mapview;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.location.Location;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import mobi.selrorex.drone.ui.home.MapStyle;
import mobi.selrorex.drone.ui.home.waypoint.FlyZoneChecker;

import unnamed.Coordinate;
import unnamed.ImportPolygon;

/**
 * 地图接口：初始化，控件状态设置
 * <p>
 * 打点 打线,marker 坐标与经纬度之间的转换
 */
public interface IRainbowMap {

    /**
     * Events go only to listeners added through addCallbackListener; marker events identify the
     * marker by a string id and carry its Coordinate.
     */
    interface MapCallback {

        void onCameraChange();

        void onCameraDegreesChange();

        void onMyLocationChange(Location location);

        void onMapReady();

        void onMapClick(Coordinate latLng);

        void onMarkerClick(String markId);

        void onMarkerDrag(String markId, Coordinate latLng);

        void onMarkerDragEnd(String markId, Coordinate latLng);

        /**
         * getSnapshotByMap returns nothing, so a captured Bitmap reaches callers only through this
         * method.
         */
        void onSnapshotReady(Bitmap bitmap);

        /**
         * The operation string and untyped event object leave it to each receiver to check the
         * string and cast the object.
         */
        void onMapOperate(String operation, Object event);
    }

    /************************************************************************************************
     * 本类初始化和释放方法
     ***********************************************************************************************/

    void init();

    void release();


    /************************************************************************************************
     * 底图操作：存为图片，清除绘制
     ***********************************************************************************************/

    void updatePersonLocation(boolean cameraIsMove);

    void mapClear();

    /**
     * Register a MapCallback before calling, since the image is delivered to onSnapshotReady
     * rather than returned.
     */
    void getSnapshotByMap();

    /************************************************************************************************
     * 地图控制台
     ***********************************************************************************************/

    void camera2Position(String activity, Coordinate latLng, boolean cameraMove);

    /**
     * The parameter is a Coordinate despite its name pointF.
     */
    boolean isVisibleInMap(Coordinate pointF);

    Point getScreenLocation(Coordinate latLng);

    Point getPointByLatLng(Coordinate latLng);

    /**
     * Goes from pixel space back to a Coordinate, the opposite direction of getPointByLatLng.
     */
    Coordinate getLatLngByPoint(Point point);

    /**
     * The view is framed by two corner Coordinates rather than by a center and zoom, unlike
     * moveMapCamera.
     */
    void adjustMapCamera(Coordinate leftTop, Coordinate rightBack);

    void moveMapCamera(Coordinate coordinate, float zoom);

    void setVisibility(int visibility);

    void uninit();

    /**
     * 增加监听器
     */
    void addCallbackListener(MapCallback listenerInterface);

    /**
     * 移出监听器
     */
    void removeCallbackListener(MapCallback listenerInterface);

    /**
     * 添加画一个marker，需要坐标、图标和旋转角度
     */
    void addMarker(String activity, Coordinate latLng, Bitmap icon, float rotateAngle);

    /**
     * marker 的移除操作
     */
    void removeMarker(String activity);

    /**
     * 更新 marker 的位置、图标与角度
     *
     * @param latLng   实时的更新位置
     * @param rotate   更新角度
     */
    void updateMarker(String activity, Coordinate latLng, Bitmap icon, float rotate);

    /**
     * 批量给地图添加航点 marker
     */
    void addMultipleWaypointMarker(List<WaypointMapMarker> bitmaps);

    /**
     * 一条路径的绘制
     */
    void addPath(String mPathName, Coordinate[] latLngs);

    /**
     * path的删除操作
     */
    void removePath(String mPathName);

    /**
     * 线的路径 绘制坐标更新
     */
    void addLine(String polygonPointName, List<Coordinate> points);

    /**
     * 线的路径移除数据
     */
    void removeLine(String polygonPointName);

    /**
     * 每个像素对应的比例
     */
    float getScalePerPixel();

    /**
     * 线性任务更新航线
     */
    void updateLinearAreaAreaLine(Map<String, List<Coordinate>> pathPolygon);

    /**
     * 线性任务航点更新
     */
    void updateLinearAreaMarkerLine();

    void setMapUi(String captionMission, boolean needChange);

    void setMapStyle(MapStyle mapStyle);


    /**
     * 设置航点距离
     */
    void updateWaypointDistance(String res);

    void updateAllWaypointDistance();

    void updateAreaPlanDistance();

    void setMyLocationEnabled(boolean cameraIsMove);

    int getPersonLocationStyle();

    void setPersonLocationStyle(int personLocationStyle);

    Location getPersonLocation();

    void setMapScreenMarkersDrag(boolean cameraIsMove);

    /**
     * The radius argument is named radiusKM; pass the same activity key to removeCircle to take
     * the circle off again.
     */
    void addCircle(String activity, Coordinate latLng, double radiusKM);

    void removeCircle(String act);

    /**
     * Takes two bitmaps, res and resP, for one marker, unlike addMarker which takes one.
     */
    void addDrawPathMarker(String act, Coordinate latLng, Bitmap res, Bitmap resP, float rotate);

    /**
     * 设置图形区，控制范围
     */
    void drawFlyCircleZone(ArrayList<FlyZoneChecker.CircleZone> circleZones);

    void drawFlyPolygonZone(ArrayList<FlyZoneChecker.PolygonZone> polygonZones);

    /**
     * 处理kml 的多边形
     * 开始画
     */
    void drawKmlPolygon(ImportPolygon polygon, int fillColor, int strokeColor, float strokeWidth);

    void clearKmlPolygons();

    /**
     * Stroke width is an int here but a float in drawKmlPolygon; clearKmlPolygons is the
     * counterpart that removes drawn KML polygons.
     */
    void drawKmlPolygons(List<ImportPolygon> polygons, int fillColor, int strokeColor, int strokeWidth);

    /**
     * 添加多边形区域
     */
    void addPolygonZone(String activity , List<Coordinate> coordinateList, int fillColor, int strokeColor, int strokeWidth);

    /**
     * 当前坐标系类型
     */
    String getCoordinateType();
}
