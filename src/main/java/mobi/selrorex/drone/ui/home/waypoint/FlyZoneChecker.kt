/*
 * Downloads restricted-zone data around the aircraft's best-known position, parses it into a
 * shared model, and answers containment and distance questions against the polygon and circle
 * zones drawn from it. fetchZones must run, or flyZoneModel be set, before the checks mean
 * anything, because every check returns its no-zone answer while the model is null. Each check
 * rebuilds the zone lists from the model under LOCK, so a model swapped in by a later download
 * applies to the next check. Polygon rings hold [lng, lat] pairs while circle centres hold [lat,
 * lng].
 */
package mobi.selrorex.drone.ui.home.waypoint

import com.google.android.gms.maps.model.LatLng
import java.io.IOException
import okhttp3.OkHttpClient
import okhttp3.Request
import unnamed.Coordinate
import unnamed.DownloadReporter
import unnamed.DroneApp
import unnamed.FlightControllerBridge
import unnamed.GeoUtils
import unnamed.ListCopier
import unnamed.MapGeoHelper
import unnamed.MathUtils
import unnamed.MissionWaypoint
import unnamed.SettingsStore

object FlyZoneChecker {

    /**
     * Shared parsed result of the last download. While it is null, every check reports no zone:
     * false, null or Double.MAX_VALUE. parseModel writes it under LOCK, but it is public and can
     * also be read or assigned outside the lock.
     */
    var flyZoneModel: FlyZoneInfoModelAreas? = null

    /**
     * Guards the reads of flyZoneModel while zones are collected and its replacement in
     * parseModel, so one collection never mixes two models.
     */
    private val LOCK = Any()

    /**
     * Collect polygon zones from the parsed model.
     * Returns polygon rings (points array) that we need to check against.
     */
    fun collectPolygonZones(): ArrayList<PolygonZone> {
        synchronized(LOCK) {
            val model = flyZoneModel ?: return arrayListOf() // 模型为 null，直接返回空
            val result = arrayListOf<PolygonZone>()
            val areas = model.areas
            if (areas == null || areas.isEmpty()) return result
            for (area in areas) {
                // Only areas with shape 1 and height 0 contribute a polygon, and only their outer
                // ring is used. Shape 2 areas are containers whose sub_areas are scanned one level
                // deep with the same filter.
                if (area.shape == 1 && area.height == 0) {
                    val ring = firstRing(area.polygon_points) ?: continue
                    result.add(PolygonZone(ring))
                } else if (area.shape == 2) {
                    // Check sub areas
                    val subs = area.sub_areas ?: continue
                    for (sub in subs) {
                        if (sub.shape == 1 && sub.height == 0) {
                            val ring = firstRing(sub.polygon_points) ?: continue
                            result.add(PolygonZone(ring))
                        }
                    }
                }
            }
            return result
        }
    }

    /**
     * Collect circle zones from the parsed model.
     */
    fun collectCircleZones(): ArrayList<CircleZone> {
        synchronized(LOCK) {
            val model = flyZoneModel ?: return arrayListOf() // 模型为 null，直接返回空
            val result = arrayListOf<CircleZone>()
            val areas = model.areas
            if (areas == null || areas.isEmpty()) return result
            for (area in areas) {
                // Circle zones come from shape 0 areas with height 0. A top-level area missing lat
                // or lng is skipped, whereas sub-area coordinates are taken as they are.
                if (area.shape == 0 && area.height == 0) {
                    val lat = area.lat ?: continue
                    val lng = area.lng ?: continue
                    // The centre is stored as [lat, lng], the opposite order to polygon points.
                    result.add(CircleZone(doubleArrayOf(lat, lng), area.radius))
                } else if (area.shape == 2) {
                    val subs = area.sub_areas ?: continue
                    for (sub in subs) {
                        if (sub.shape == 0 && sub.height == 0) {
                            result.add(CircleZone(doubleArrayOf(sub.lat, sub.lng), sub.radius))
                        }
                    }
                }
            }
            return result
        }
    }

    /** A polygon flyZone (ring of [lng, lat] points, no holes considered). */
    class PolygonZone(val points: Array<DoubleArray>)

    /** A circle flyZone. */
    class CircleZone(val center: DoubleArray, val radius: Int)

    /** Combined zone data after downloading from API. */
    class ZoneSet {
        /**
         * Both lists are lateinit, so reading either before its setter runs throws
         * UninitializedPropertyAccessException; fetchZones always sets both.
         */
        lateinit var mPolygonZone: ArrayList<PolygonZone>
        lateinit var mCircleZone: ArrayList<CircleZone>

        fun getCircleZone(): List<CircleZone> = mCircleZone

        fun getPolygonZone(): List<PolygonZone> = mPolygonZone

        fun setCircleZone(circle: ArrayList<CircleZone>) {
            mCircleZone = circle
        }

        fun setPolygonZone(polygon: ArrayList<PolygonZone>) {
            mPolygonZone = polygon
        }
    }

    /**
     * Replaces the shared model under LOCK, so a concurrent collector sees either the old model or
     * the new one.
     */
    private fun parseModel(result: String) {
        synchronized(LOCK) {
            flyZoneModel = DownloadReporter.gson.fromJson(result, FlyZoneInfoModelAreas::class.java)
        }
    }

    @Throws(IOException::class)
    fun fetchZones(country: String): ZoneSet? {
        val location = currentLocation()
        val lng = location.longitude
        val lat = location.latitude
        // The query is centred on currentLocation's coordinates and carries the caller's country
        // code; the host is the setting rainbow.cloud.url when set.
        val urlStr =
            "${System.getProperty("rainbow.cloud.url", "https://www-api.dji.com")}/cn/api/geo/areas?lng=$lng&lat=$lat&country=$country&search_radius=50000&drone=spark&level=2&zones_mode=total"
        // Blocks until the download and parse finish. An IOException propagates from here and
        // leaves the previous model in place.
        downloadModel(urlStr)

        // The returned set holds lists collected from the new model, and later downloads do not
        // change them.
        val zoneSet = ZoneSet()
        zoneSet.setPolygonZone(collectPolygonZones())
        zoneSet.setCircleZone(collectCircleZones())
        return zoneSet
    }

    @Throws(IOException::class)
    private fun downloadModel(urlStr: String) {
        val request = Request.Builder()
            .url(urlStr)
            .get()
            .build()

        // execute runs synchronously on the calling thread, so on Android this must not be called
        // from the main thread. A new client is built on every download.
        val response = OkHttpClient.Builder().build().newCall(request).execute()
        // Only a successful, non-empty body is parsed; otherwise an IOException keeps the previous model.
        val bodyStr = response.use {
            if (!it.isSuccessful) throw IOException("HTTP ${it.code}")
            it.body!!.string()
        }
        if (bodyStr.isBlank()) throw IOException("Empty zone response")
        parseModel(bodyStr)
    }

    /**
     * Checks each point MapGeoHelper.buildCircle produces from checkPoint and margin, then
     * checkPoint itself, and returns true at the first hit.
     */
    fun isInFlyZoneWithMargin(checkPoint: Coordinate, margin: Int): Boolean {
        if(FlyZoneChecker.flyZoneModel == null) {
            return false // 缺少禁飞区数据，不判定为在禁飞区内
        }
        for(c in MapGeoHelper.buildCircle(checkPoint, margin.toDouble())) {
            if(FlyZoneChecker.isInFlyZone(c)) {
                return true
            }
        }
        if(FlyZoneChecker.isInFlyZone(checkPoint)) {
            return true
        }
        return false
    }

    /**
     * Check if a point (lat, lng) is inside any flyZone (polygon or circle).
     */
    fun isInFlyZone(checkPoint: Coordinate): Boolean {
        if (flyZoneModel == null) {
            return false
        }

        // The zones are rebuilt from the model on each call, so callers that loop over many points
        // pay that cost once per point.
        val polygonZones = collectPolygonZones()
        val circleZones = collectCircleZones()

        // Check polygon zones
        for (zone in polygonZones) {
            if (isInPolygon(checkPoint, zone.points)) {
                return true
            }
        }

        // Check circle zones
        for (zone in circleZones) {
            if (isInCircle(checkPoint, zone.center, zone.radius)) {
                return true
            }
        }
        return false
    }

    private fun firstRing(polygonPoints: Array<Array<DoubleArray>?>?): Array<DoubleArray>? {
        if (polygonPoints == null || polygonPoints.isEmpty()) return null
        val ring = polygonPoints[0] ?: return null
        return if (ring.isEmpty()) null else ring
    }

    /**
     * Ray-casting algorithm to check if a point is inside a polygon.
     */
    private fun isInPolygon(checkPoint: Coordinate, polygon: Array<DoubleArray>): Boolean {
        if (polygon.isEmpty()) return false
        // Holds the number of edges crossed by a ray running east from the point.
        var windingNumber = 0
        val count = polygon.size
        for (i in polygon.indices) {
            val p1 = polygon[i]
            // The modulo wraps the last point back to the first, which closes the ring whether or
            // not the data repeats it. A repeated closing point gives a zero-length edge that the
            // horizontal test skips.
            val p2 = polygon[(i + 1) % count]
            // p1[0]=lng, p1[1]=lat

            if (p1[1] != p2[1]) { // not horizontal
                // The strict bounds mean a point at exactly a vertex's latitude does not count
                // that edge. Horizontal edges are skipped above, which avoids dividing by zero
                // below.
                if (checkPoint.latitude > minOf(p1[1], p2[1])) { // above min y
                    if (checkPoint.latitude < maxOf(p1[1], p2[1])) { // below max y
                        // Longitude where the edge crosses the point's latitude, by linear
                        // interpolation between the endpoints.
                        val x = (checkPoint.latitude - p1[1]) * (p2[0] - p1[0]) / (p2[1] - p1[1]) + p1[0]
                        if (x > checkPoint.longitude) { // cast ray to the right
                            windingNumber++
                        }
                    }
                }
            }
        }
        // Example: take a square with corners at lng/lat 0 and 2 and the point lat 1, lng 1. The
        // west edge crosses at lng 0, which is not east of 1. The east edge crosses at lng 2, so
        // there is one crossing and the point is inside.
        return (windingNumber % 2) == 1 // point is inside if odd number of crossings
    }

    /**
     * Check if a point is inside a circle.
     */
    private fun isInCircle(checkPoint: Coordinate, center: DoubleArray, radiusMeters: Int): Boolean {
        // The centre must be [lat, lng]; a shorter array never matches.
        if (center.size < 2) return false
        val centerLatLng = LatLng(center[0], center[1])
        val pointLatLng = LatLng(checkPoint.latitude, checkPoint.longitude)
        val distance = MapGeoHelper.distanceMeters(pointLatLng, centerLatLng)
        // The comparison is strict, so a point exactly on the radius counts as outside. The radius
        // is read as meters.
        return distance < radiusMeters
    }

    /**
     * 逐航点（含均分插值）判定是否在禁飞区内，命中首个即返回。
     *
     * @param waypointMap 原始航点映射（key -> coordinate）
     * @return 首个落入禁飞区的坐标，均不在禁飞区则返回 null
     */
    fun findFirstWaypointInZone(waypointMap: Map<String, MissionWaypoint>): Coordinate? {
        if (flyZoneModel == null) {
            return null
        }
        if (waypointMap.isEmpty()) {
            return null
        }
        // 复制快照，遍历中不受外部修改影响
        val list = ListCopier.copy(waypointMap.values)
        // 逐航点检查
        for (wp in list) {
            // Every waypoint itself is checked first, in the copy's order, before any leg is
            // sampled.
            val leg = Coordinate(wp.latitude, wp.longitude)
            if (isInFlyZone(leg)) {
                return leg
            }
        }
        // 逐段检查均分插值点
        var i = 0
        val end = list.size - 1
        // Walks consecutive pairs (0→1, 1→2, …). The i++ advances i so that 'to' becomes the next
        // leg's 'from'.
        while (i < end) {
            val from = list[i++]
            val to = list[i]
            val fromCoord = Coordinate(from.latitude, from.longitude)
            val toCoord = Coordinate(to.latitude, to.longitude)
            val distance = MapGeoHelper.computeDistance(fromCoord, toCoord)
            // Zero-length legs and invalid distances are skipped; their endpoints were already
            // checked above.
            if (distance <= 0f || distance.isNaN() || distance.isInfinite()) {
                continue
            }
            // Takes about one sample per 10 units of distance, endpoints included, and never fewer
            // than 2. Example: distance 35 gives 3.5 → 3, plus 1 makes 4 samples at ratios 0, 1/3,
            // 2/3 and 1. Distance 5 gives max(2, 1) = 2, which is just the endpoints.
            val segmentCount = maxOf(2, (distance / 10.0).toInt() + 1)
            for (idx in 0 until segmentCount) {
                val ratio = if (segmentCount == 1) 0.0 else idx.toDouble() / (segmentCount - 1)
                // Interpolates linearly in degrees, not along a great circle.
                val currentLat = from.latitude + (to.latitude - from.latitude) * ratio
                val currentLng = from.longitude + (to.longitude - from.longitude) * ratio
                val interpolated = Coordinate(currentLat, currentLng)
                if (isInFlyZone(interpolated)) {
                    return interpolated
                }
            }
        }
        return null
    }

    /**
     * Find the distance to the nearest flyZone from the given check point.
     */
    fun distanceToNearestZone(checkPoint: Coordinate): Double {
        // Returns Double.MAX_VALUE if there is no model or the model yields no zones, and 0 when
        // the point is inside any zone.
        if (flyZoneModel == null) return Double.MAX_VALUE
        var minDistance = Double.MAX_VALUE

        val polygonZones = collectPolygonZones()
        val circleZones = collectCircleZones()

        for (zone in polygonZones) {
            val dist = distanceToPolygon(checkPoint, zone.points)
            if (dist < minDistance) minDistance = dist
        }
        for (zone in circleZones) {
            val dist = distanceOutsideCircle(checkPoint, zone.center, zone.radius)
            if (dist < minDistance) minDistance = dist
        }
        return minDistance
    }

    /**
     * Minimum distance from a point to the polygon boundary.
     * Returns 0 if the point is inside the polygon.
     */
    private fun distanceToPolygon(checkPoint: Coordinate, polygon: Array<DoubleArray>): Double {
        // A point inside short-circuits to 0, so only points outside measure the edges.
        if (isInPolygon(checkPoint, polygon)) return 0.0
        var minDist = Double.MAX_VALUE
        val count = polygon.size
        for (i in polygon.indices) {
            val p1 = polygon[i]
            val p2 = polygon[(i + 1) % count]
            // Points are stored as [lng, lat], so the pair is swapped into LatLng(lat, lng).
            val a = LatLng(p1[1], p1[0])
            val b = LatLng(p2[1], p2[0])
            val dist = distanceToSegment(checkPoint, a, b)
            if (dist < minDist) minDist = dist
        }
        return minDist
    }

    /**
     * Minimum distance from a point to a line segment (in meters).
     */
    private fun distanceToSegment(checkPoint: Coordinate, a: LatLng, b: LatLng): Double {
        val p = LatLng(checkPoint.latitude, checkPoint.longitude)
        val abDist = MapGeoHelper.distanceMeters(a, b).toDouble()
        // A degenerate segment collapses to the distance to a.
        if (abDist == 0.0) {
            return MapGeoHelper.distanceMeters(p, a).toDouble()
        }
        val apDist = MapGeoHelper.distanceMeters(p, a).toDouble()
        val bpDist = MapGeoHelper.distanceMeters(p, b).toDouble()
        // Projects the point onto the segment in raw degree space, clamps the result to the
        // segment's ends, then measures the real distance to that closest point.
        val abLat = b.latitude - a.latitude
        val abLng = b.longitude - a.longitude
        val apLat = checkPoint.latitude - a.latitude
        val apLng = checkPoint.longitude - a.longitude
        val dot = apLat * abLat + apLng * abLng
        val len2 = abLat * abLat + abLng * abLng
        if (len2 == 0.0) return apDist
        val coeff = dot / len2
        // Example: a coeff of −0.3 clamps to 0, so the distance is measured to a; a coeff of 1.4
        // clamps to 1, giving b.
        val coeffClamped = MathUtils.clamp(coeff, 0.0, 1.0)
        val closestLat = a.latitude + coeffClamped * abLat
        val closestLng = a.longitude + coeffClamped * abLng
        val closest = LatLng(closestLat, closestLng)
        return MapGeoHelper.distanceMeters(p, closest).toDouble()
    }

    /**
     * Distance from a point to the outside of a circle (i.e., 0 if inside, then distance to boundary).
     */
    private fun distanceOutsideCircle(checkPoint: Coordinate, center: DoubleArray, radiusMeters: Int): Double {
        val centerLatLng = LatLng(center[0], center[1])
        val pointLatLng = LatLng(checkPoint.latitude, checkPoint.longitude)
        val distance = MapGeoHelper.distanceMeters(pointLatLng, centerLatLng).toDouble()
        // Example: a point 1200 m from the centre of a 1000 m circle returns 200, while a point
        // 800 m from it returns 0.
        return if (distance < radiusMeters) 0.0 else distance - radiusMeters
    }

    /**
     * Tries position sources in order: the aircraft's live location, a location saved in
     * SettingsStore and parsed by GeoUtils, the flight controller's last known location, and
     * finally a fixed coordinate. Each of the middle two candidates must pass isValid.
     */
    private fun currentLocation(): Coordinate {
        val current = DroneApp.getLocation()
        if (current != null && current.isValid()) {
            return DroneApp.getLocation()
        }
        val stored = SettingsStore.getString("9266817f76cf26250620e2f3786084a0", "")
        val location = GeoUtils.parseLocation(stored)
        if (location != null) {
            val parsed = Coordinate(location.latitude, location.longitude)
            if (parsed.isValid()) {
                return parsed
            }
        }
        val bridge = FlightControllerBridge.getLastKnownLocation()
        if (bridge != null) {
            val locCoord = Coordinate(bridge.latitude, bridge.longitude)
            if (locCoord.isValid()) {
                return locCoord
            }
        }
        // This fixed fallback means fetchZones always has a position to query.
        return Coordinate(22.280_00, 113.512_00)
    }
}
