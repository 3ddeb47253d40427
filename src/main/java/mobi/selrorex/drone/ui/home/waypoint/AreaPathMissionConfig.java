/*
 * Holds the settings of an area-coverage photo mission and derives figures from them on demand:
 * capture count, covered area, route length, estimated time and battery count. It extends
 * MissionSettings and reads or writes the inherited speed, headingMode, finishedAction and
 * scanLineCount fields alongside its own. Three nested enums translate between int codes and
 * constants. Derived values are recomputed on every call from the waypointMap keyed by KeyBuilder
 * strings, the waypoints list and the areaPoints map, so they reflect whatever those collections
 * hold at that moment.
 */
package mobi.selrorex.drone.ui.home.waypoint;

import android.app.Activity;

import com.example.base.dataModel.RainbowWaypointMissionFinishedAction;
import com.example.base.dataModel.RainbowWaypointMissionFlightPathMode;
import com.example.base.dataModel.RainbowWaypointMissionHeadingMode;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import unnamed.AppContext;
import unnamed.Coordinate;
import unnamed.DroneApp;
import unnamed.GeoUtils;
import unnamed.KeyBuilder;
import unnamed.MapGeoHelper;
import unnamed.MissionPathPlanner;
import unnamed.MissionSettings;
import unnamed.MissionWaypoint;
import unnamed.PathPoint;
import unnamed.WaypointMissionUtils;

/**
 * 面轨迹任务配置类
 * 
 * 封装面轨迹/区域覆盖任务的配置参数
 * 
 */
public class AreaPathMissionConfig extends MissionSettings
{
    // ==================== 枚举定义 ====================
    
    /**
     * 拍摄角度模式
     */
    public enum ShootingAngle
    {
        /**
         * The int passed to each constant is its code, and find maps codes back, so changing a
         * code changes how stored codes are read back.
         */
        COURSE_ALIGNED(0),           // 沿航向
        PARALLEL_TO_MAIN_PATH(1),    // 平行于主航线
        PERPENDICULAR_TO_COURSE(2),  // 垂直于航向
        VERTICAL_MODE(3),            // 垂直模式
        CIRCLE_MODE(4);              // 环绕模式
        
        private int value;
        
        ShootingAngle(int v)
        {
            this.value = v;
        }
        
        public int getValue()
        {
            return this.value;
        }
        
        /**
         * Any code outside 0 to 4, such as -1 or 7, falls back to COURSE_ALIGNED instead of
         * throwing.
         */
        public static ShootingAngle find(int v)
        {
            switch (v)
            {
                case 0:
                    return COURSE_ALIGNED;
                case 1:
                    return PARALLEL_TO_MAIN_PATH;
                case 2:
                    return PERPENDICULAR_TO_COURSE;
                case 3:
                    return VERTICAL_MODE;
                case 4:
                    return CIRCLE_MODE;
                default:
                    return COURSE_ALIGNED;
            }
        }
        
        /**
         * Returns a new array in declaration order on each call, so callers may modify it freely.
         */
        public static ShootingAngle[] getAllValues()
        {
            return new ShootingAngle[] {
                COURSE_ALIGNED,
                PARALLEL_TO_MAIN_PATH,
                PERPENDICULAR_TO_COURSE,
                VERTICAL_MODE,
                CIRCLE_MODE
            };
        }
    }
    
    /**
     * 拍摄模式
     */
    public enum CaptureMode
    {
        HOVER_CAPTURE_AT_POINT(0),        // 悬停拍摄
        CAPTURE_AT_EQUAL_TIME_INTERVAL(1), // 等时间间隔拍摄
        CAPTURE_AT_EQUAL_DIST_INTERVAL(2); // 等距离间隔拍摄
        
        private int value;
        
        CaptureMode(int v)
        {
            this.value = v;
        }
        
        public int getValue()
        {
            return this.value;
        }
        
        public static CaptureMode find(int v)
        {
            switch (v)
            {
                case 0:
                    return HOVER_CAPTURE_AT_POINT;
                case 1:
                    return CAPTURE_AT_EQUAL_TIME_INTERVAL;
                case 2:
                    return CAPTURE_AT_EQUAL_DIST_INTERVAL;
                // Unknown codes fall back to hover capture.
                default:
                    return HOVER_CAPTURE_AT_POINT;
            }
        }
        
        public static CaptureMode[] getAllValues()
        {
            return new CaptureMode[] {
                HOVER_CAPTURE_AT_POINT,
                CAPTURE_AT_EQUAL_TIME_INTERVAL,
                CAPTURE_AT_EQUAL_DIST_INTERVAL
            };
        }
    }
    
    /**
     * 飞行路线模式
     */
    public enum FlightCourseMode
    {
        SCAN_MODE(0),    // 扫描模式
        INSIDE_MODE(1);  // 内部模式
        
        private int value;
        
        FlightCourseMode(int v)
        {
            this.value = v;
        }
        
        public int getValue()
        {
            return this.value;
        }
        
        public static FlightCourseMode find(int v)
        {
            switch (v)
            {
                case 0:
                    return SCAN_MODE;
                case 1:
                    return INSIDE_MODE;
                // Unknown codes fall back to SCAN_MODE.
                default:
                    return SCAN_MODE;
            }
        }
        
        public static FlightCourseMode[] getAllValues()
        {
            return new FlightCourseMode[] {
                SCAN_MODE,
                INSIDE_MODE
            };
        }
    }
    
    // ==================== 配置字段 ====================
    
    // 任务基础配置
    public String missionName = "Mission";
    /**
     * Assigning this field directly skips the headingMode update that setShootingAngle performs.
     */
    public ShootingAngle shootingAngle = ShootingAngle.COURSE_ALIGNED;
    public CaptureMode captureMode = CaptureMode.HOVER_CAPTURE_AT_POINT;
    public FlightCourseMode flightCourseMode = FlightCourseMode.SCAN_MODE;
    
    // 拍摄相关配置
    public double captureSpacing = 60;        // 拍摄间距
    public double frontOverlap = 0.8;         // 前向重叠率
    public double sideOverlap = 0.8;          // 侧向重叠率
    public double startDistance = 0;          // 起始距离
    public double endOffset = 0;              // 结束偏移
    public float gimbalPitch = -90;           // 云台俯仰角
    public float gimbalYaw = -90;             // 云台偏航角
    /**
     * Multiplied by speed in the capture-count methods to give the distance between captures, so
     * both must be positive for those counts to mean anything.
     */
    public double captureInterval = 3;        // 拍摄间隔
    
    // 地理相关配置
    public int altitudeStep = 0;              // 高度步进
    public int pointCount = 0;                // 点数量
    
    // 映射和数据结构
    public Map<String, MissionWaypoint> waypointMap = new LinkedHashMap<>();
    /**
     * calculateArea reads these by integer key 0 to n-1, so keys must be contiguous from 0;
     * LinkedHashMap keeps insertion order for iteration.
     */
    public Map<Integer, Coordinate> areaPoints = new LinkedHashMap<>();
    public Map<Integer, Coordinate> pathPoints = new LinkedHashMap<>();
    /**
     * Ordered path points; a change of line (pathIndex) between neighbours marks a segment boundary in
     * computeSegmentDistances.
     */
    public List<PathPoint> waypoints = new ArrayList<>();
    
    // 飞行记录
    public List<AreaPlanFlightRecord> flightRecords = new ArrayList<>();

    // 设置面板的开关与起点
    public boolean gimbalFollow = false;      // 云台跟随
    public boolean windResistant = false;     // 抗风模式
    public int startPointProgress = 0;        // 起点位置（百分比）
    
    // ==================== 构造函数 ====================
    
    public AreaPathMissionConfig()
    {
        // 设置默认值
        this.flightPathMode = RainbowWaypointMissionFlightPathMode.NORMAL;
        this.pitchMode = WaypointMissionPitchMode.PITCH_DISABLE_MODE;
        // AUTO heading matches the COURSE_ALIGNED default of shootingAngle, the same pairing
        // setShootingAngle applies.
        this.headingMode = RainbowWaypointMissionHeadingMode.AUTO;
    }
    
    // ==================== Getter 方法 ====================
    
    public double getEndOffset()
    {
        return this.endOffset;
    }
    
    public String getMissionName()
    {
        return this.missionName;
    }
    
    public Map<Integer, Coordinate> getPathPoints()
    {
        return this.pathPoints;
    }
    
    public int getCaptureCount()
    {
        // Hover capture counts one photo per waypointMap entry; the two interval modes estimate
        // from segment lengths instead.
        switch (this.captureMode)
        {
            case CAPTURE_AT_EQUAL_DIST_INTERVAL:
                return countCapturesByDistance();
            case CAPTURE_AT_EQUAL_TIME_INTERVAL:
                return countCapturesByTime();
            case HOVER_CAPTURE_AT_POINT:
            default:
                return this.waypointMap.size();
        }
    }
    
    public final int countCapturesByDistance()
    {
        // Each segment yields floor(distance / (captureInterval * speed)) + 2 captures; e.g. a 100
        // m segment at interval 3 and speed 5 gives 15 m spacing, 100 / 15 = 6.67, so 6 + 2 = 8.
        double totalSpeed = this.captureInterval * this.speed;
        List<Double> distances = getSegmentDistances();
        int count = 0;
        for (Double distance : distances)
        {
            count += (int)(distance / totalSpeed) + 2;
        }
        return count;
    }
    
    public final int countCapturesByTime()
    {
        // Uses exactly the same formula as countCapturesByDistance, so both interval modes give
        // the same count for the same settings; a zero-length segment still adds 2.
        double totalSpeed = this.captureInterval * this.speed;
        List<Double> distances = getSegmentDistances();
        int count = 0;
        for (Double distance : distances)
        {
            count += (int)(distance / totalSpeed) + 2;
        }
        return count;
    }
    
    public ShootingAngle getShootingAngle()
    {
        return this.shootingAngle;
    }
    
    public double getCaptureInterval()
    {
        return this.captureInterval;
    }
    
    public double getSideSpacing()
    {
        // Delegates to the MissionPathPlanner singleton with this whole config, so the result
        // depends on whichever fields that planner reads.
        return MissionPathPlanner.getInstance().getAreaSideSpacing(this);
    }
    
    public double getSideOverlap()
    {
        return this.sideOverlap;
    }
    
    public float getSpeed()
    {
        return this.speed;
    }
    
    public int getPointCount()
    {
        return this.pointCount;
    }
    
    public int getWaypointCount()
    {
        return this.waypointMap.size();
    }
    
    public Map<String, MissionWaypoint> getWaypointMap()
    {
        return this.waypointMap;
    }
    
    // ==================== Setter 方法 ====================
    
    public void setAreaPoints(Map<Integer, Coordinate> areaPoints)
    {
        // Keeps the caller's map itself rather than a copy, so reset clears it and later edits by
        // either side are shared.
        this.areaPoints = areaPoints;
    }
    
    public void setCaptureMode(CaptureMode mode)
    {
        this.captureMode = mode;
    }
    
    public void setFinishedAction(RainbowWaypointMissionFinishedAction action)
    {
        this.finishedAction = action;
    }
    
    public void setGimbalYaw(float yaw)
    {
        this.gimbalYaw = yaw;
    }
    
    public void setCaptureSpacing(double spacing)
    {
        this.captureSpacing = spacing;
    }
    
    public void setFlightCourseMode(FlightCourseMode mode)
    {
        this.flightCourseMode = mode;
    }
    
    public void setFlightRecords(List<AreaPlanFlightRecord> records)
    {
        this.flightRecords = records;
    }
    
    public void setFrontOverlap(double overlap)
    {
        this.frontOverlap = overlap;
    }
    
    public void setGimbalPitch(float pitch)
    {
        this.gimbalPitch = pitch;
    }
    
    public void setWaypoints(List<PathPoint> points)
    {
        this.waypoints = points;
    }
    
    public void setStartDistance(double distance)
    {
        this.startDistance = distance;
    }
    
    public void setAltitudeStep(int step)
    {
        this.altitudeStep = step;
    }
    
    public void setEndOffset(double offset)
    {
        this.endOffset = offset;
    }
    
    public void setMissionName(String name)
    {
        this.missionName = name;
    }
    
    public void setPathPoints(Map<Integer, Coordinate> pathPoints)
    {
        this.pathPoints = pathPoints;
    }
    
    public void setShootingAngle(ShootingAngle angle)
    {
        this.shootingAngle = angle;
        
        // 根据拍摄角度更新航向模式
        switch (angle)
        {
            case COURSE_ALIGNED:
                this.headingMode = RainbowWaypointMissionHeadingMode.AUTO;
                break;
            case PARALLEL_TO_MAIN_PATH:
            case PERPENDICULAR_TO_COURSE:
                this.headingMode = RainbowWaypointMissionHeadingMode.USING_WAYPOINT_HEADING;
                break;
            // VERTICAL_MODE and CIRCLE_MODE leave headingMode as it was, so it keeps whatever the
            // previous angle or a direct assignment set.
            default:
                break;
        }
    }
    
    public void setCaptureInterval(double interval)
    {
        this.captureInterval = interval;
    }
    
    public void setSideOverlap(double overlap)
    {
        this.sideOverlap = overlap;
    }
    
    public double calculateArea(Map<Integer, Coordinate> points)
    {
        // Fans triangles out from vertex 0 (keys 0 to n-1 must all exist) and sums them; the sum
        // equals the polygon's area when each triangle lies inside it, as for a convex outline.
        int pointCount = points.size();
        double area = 0.0;
        
        if (pointCount < 3)
        {
            return 0.0;
        }
        
        // 三角形面积累加计算
        for (int i = 1; i < pointCount - 1; i++)
        {
            // 获取三角形的三个顶点
            LatLng point1 = new LatLng(points.get(0).getLatitude(), points.get(0).getLongitude());
            LatLng point2 = new LatLng(points.get(i).getLatitude(), points.get(i).getLongitude());
            LatLng point3 = new LatLng(points.get(i + 1).getLatitude(), points.get(i + 1).getLongitude());
            
            // 计算三边长度
            double side1 = MapGeoHelper.distanceMeters(point1, point2);
            double side2 = MapGeoHelper.distanceMeters(point2, point3);
            double side3 = MapGeoHelper.distanceMeters(point1, point3);
            
            // 半周长
            double halfPerimeter = (side1 + side2 + side3) / 2.0;
            
            // 海伦公式：Area = sqrt(s * (s - a) * (s - b) * (s - c))
            double triangleArea = Math.sqrt(
                (halfPerimeter - side1) * halfPerimeter * (halfPerimeter - side2) * (halfPerimeter - side3)
            );
            
            // Example: a 100 m square gives two triangles with sides 100, 100 and 141.42; s =
            // 170.71 and sqrt(170.71 × 70.71 × 70.71 × 29.29) ≈ 5000, so the area totals 10000.
            area += triangleArea;
        }
        
        return Math.ceil(area); // 向上取整
    }
    
    public void setSpeed(float speed)
    {
        this.speed = speed;
    }
    
    public void reset()
    {
        // Clears waypointMap, areaPoints and waypoints but leaves pathPoints and flightRecords
        // untouched; scanLineCount returns to 1, not 0.
        this.waypointMap.clear();
        this.areaPoints.clear();
        this.waypoints.clear();
        this.scanLineCount = 1;
        this.pointCount = 0;
    }
    
    public void setPointCount(int count)
    {
        this.pointCount = count;
    }
    
    public Map<Integer, Coordinate> getAreaPoints()
    {
        return this.areaPoints;
    }
    
    public void addAreaPoint(int index, Coordinate coordinate)
    {
        this.areaPoints.put(index, coordinate);
    }
    
    public int calculateBatteriesNeeded(Activity activity)
    {
        // Integer division by 60 and then by 30, rounding up to a whole battery and never
        // returning less than one: 3700 gives 61 minutes, 2 with remainder 1, so 3; 1800 gives 30
        // and exactly 1; anything under 60 gives 0, which the zero check turns into 1.
        int missionTimeMinutes = calculateMissionTime(activity) / 60;
        int batteries = missionTimeMinutes / 30;
        
        if (missionTimeMinutes % 30 != 0 || batteries == 0)
        {
            batteries++;
        }
        
        return batteries;
    }
    
    /** Timed or spaced captures need a positive interval and speed (see captureInterval). */
    public boolean isCaptureEnabled()
    {
        return this.captureInterval > 0 && this.speed > 0;
    }

    public CaptureMode getCaptureMode()
    {
        return this.captureMode;
    }
    
    public int getAreaSize()
    {
        return (int)calculateArea(this.areaPoints);
    }
    
    public RainbowWaypointMissionFinishedAction getFinishedAction()
    {
        return this.finishedAction;
    }
    
    public double getCaptureSpacing()
    {
        return this.captureSpacing;
    }
    
    public FlightCourseMode getFlightCourseMode()
    {
        return this.flightCourseMode;
    }
    
    public int calculateRouteLength(Activity activity)
    {
        // An empty map gives 0; otherwise keys built by KeyBuilder for indices 1 to size must all
        // exist, since each lookup result is dereferenced directly.
        if (this.waypointMap.size() == 0)
        {
            return 0;
        }
        
        int index = 1;
        double totalDistance = 0.0;
        
        // Walks consecutive pairs (1,2), (2,3) and so on up to (size-1, size); three waypoints
        // give two legs, and a single waypoint gives 0.
        while (index < this.waypointMap.size())
        {
            String key1 = KeyBuilder.buildKey(activity, index, 0);
            String key2 = KeyBuilder.buildKey(activity, index + 1, 0);
            
            MissionWaypoint waypoint1 = this.waypointMap.get(key1);
            MissionWaypoint waypoint2 = this.waypointMap.get(key2);
            float distance = MapGeoHelper.computeDistance(waypoint1.getCoordinate(), waypoint2.getCoordinate());
            
            // When two consecutive waypoints share a position, the absolute difference of their
            // headings is added in place of the zero distance.
            if (distance == 0.0F)
            {
                distance = Math.abs(waypoint1.getWaypoint().heading - waypoint2.getWaypoint().heading);
            }
            
            totalDistance += distance;
            index++;
        }
        
        // Rounds the total up, so 120.2 becomes 121.
        return (int)Math.ceil(totalDistance);
    }
    
    public List<AreaPlanFlightRecord> getFlightRecords()
    {
        return this.flightRecords;
    }
    
    public int calculateMissionTime(Activity activity)
    {
        // A null home location is passed on unconverted; a non-null one is converted with GeoUtils
        // from the GPS type before scoring.
        Coordinate homeLocation = DroneApp.getLocation();

        if (homeLocation != null) {
            homeLocation = GeoUtils.toAmapLatLng(AppContext.getContext(), homeLocation, "CoordinateConverter.CoordType.GPS");
        }

        // The estimate also depends on speed, scanLineCount and finishedAction, so set those
        // before calling calculateBatteriesNeeded.
        return WaypointMissionUtils.estimateScore(
            activity,
            getWaypointMap(),
            homeLocation,
            this.speed,
            this.scanLineCount,
            this.finishedAction
        );
    }
    
    public double getFrontSpacing()
    {
        // Delegates to the planner's getAreaSpacing, the counterpart of the getAreaSideSpacing
        // call in getSideSpacing.
        return MissionPathPlanner.getInstance().getAreaSpacing(this);
    }
    
    public double getFrontOverlap()
    {
        return this.frontOverlap;
    }
    
    public float getGimbalPitch()
    {
        return this.gimbalPitch;
    }
    
    public List<PathPoint> getWaypoints()
    {
        return this.waypoints;
    }
    
    public ArrayList<Double> getSegmentDistances()
    {
        // Geographic distance mode; the capture-count methods rely on this.
        return computeSegmentDistances(false);
    }
    
    // ==================== 计算方法 ====================
    
    /**
     * 计算线段距离列表（按 PointType 分组）
     */
    public ArrayList<Double> computeSegmentDistances(boolean segmentByPointType)
    {
        // Sums each leg between neighbours on the same line (pathIndex) and closes a segment where the
        // line changes; the flag only switches the measure from ground metres to absolute altitude
        // difference. Types A, A, B, B give [d01, d23]; one point gives [0.0] and an empty list
        // gives [].
        ArrayList<Double> distances = new ArrayList<>();
        double currentDistance = 0.0;
        
        for (int i = 0; i < this.waypoints.size(); i++)
        {
            // The final point always closes the running segment, so the last group is always
            // included.
            if (i == this.waypoints.size() - 1)
            {
                // 最后一个点，直接添加当前累计距离
                distances.add(currentDistance);
            }
            else
            {
                PathPoint currentPoint = this.waypoints.get(i);
                PathPoint nextPoint = this.waypoints.get(i + 1);
                
                if (currentPoint.pathIndex == nextPoint.pathIndex)
                {
                    // 同类型点，累加距离
                    if (segmentByPointType)
                    {
                        // 按高度差累加
                        currentDistance += Math.abs(currentPoint.coordinate.getAltitude() - nextPoint.coordinate.getAltitude());
                    }
                    else
                    {
                        // 按地理距离累加
                        LatLng start = new LatLng(currentPoint.coordinate.getLatitude(), currentPoint.coordinate.getLongitude());
                        LatLng end = new LatLng(nextPoint.coordinate.getLatitude(), nextPoint.coordinate.getLongitude());
                        currentDistance += MapGeoHelper.distanceMeters(start, end);
                    }
                }
                else
                {
                    // 类型不同，新建一段
                    distances.add(currentDistance);
                    currentDistance = 0.0;
                }
            }
        }
        
        return distances;
    }
    
    public double getStartDistance()
    {
        return this.startDistance;
    }
    
    public int getAltitudeStep()
    {
        return this.altitudeStep;
    }

    public boolean isGimbalFollow()
    {
        return this.gimbalFollow;
    }
    
    public void setGimbalFollow(boolean gimbalFollow)
    {
        this.gimbalFollow = gimbalFollow;
    }
    
    public boolean isWindResistant()
    {
        return this.windResistant;
    }
    
    public void setWindResistant(boolean windResistant)
    {
        this.windResistant = windResistant;
    }
    
    public int getStartPointProgress()
    {
        return this.startPointProgress;
    }
    
    public void setStartPointProgress(int startPointProgress)
    {
        this.startPointProgress = startPointProgress;
    }
}
