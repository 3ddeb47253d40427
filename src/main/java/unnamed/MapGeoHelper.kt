/*
 * Provides map helpers: distance between points, a ring of points approximating a circle, bitmap
 * copy and rotation, marker dragging and reverse geocoding. Touch handling is a small state
 * machine over the shared fields below. ACTION_DOWN records the down point, arms a one-shot timer
 * whose task sets isDragging, and picks the marker under the finger. ACTION_MOVE cancels the timer
 * past 20 pixels and, once dragging, moves the picked marker. ACTION_UP reports a drag end or a
 * click and resets the state. Reverse geocoding builds the URL on the caller's thread, then
 * fetches and parses on a new thread, and fetchAddress stores the result in currentAddress.
 */
package unnamed

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.PointF
import android.graphics.RectF
import android.view.MotionEvent
import android.view.View
import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.SphericalUtil
import com.mapbox.mapboxsdk.annotations.Marker
import com.mapbox.mapboxsdk.maps.MapView
import com.mapbox.mapboxsdk.maps.Projection
import java.nio.Buffer
import java.nio.ByteBuffer
import java.util.TimerTask
import java.util.Timer
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONException
import org.json.JSONObject

object MapGeoHelper {

    /**
     * Armed on each ACTION_DOWN. After a cancel it is set to null, so later move events skip the
     * cancel branch.
     */
    private var longPressTimer: Timer? = null
    /**
     * Set true by LongPressTask on the Timer's thread and read by the move and up handling;
     * ACTION_UP resets it.
     */
    @Volatile
    private var isDragging = false

    // 手指未明显移动时，抬起视为点击
    private var canClick = true

    /**
     * Screen position of the last ACTION_DOWN, the origin for the 20-pixel move threshold.
     */
    private var downX = 0f
    private var downY = 0f

    /**
     * Marker picked on ACTION_DOWN, or null when the press hit no marker; then moves and up report
     * no marker events.
     */
    private var dragMarker: Marker? = null
    /**
     * Written from the request thread by fetchAddress. It is empty until the first result and
     * again after a failed lookup, since failures report an empty string.
     */
    var currentAddress: String = ""
        private set

    /**
     * Returns 0 for a null or NaN coordinate, the same value two identical points give; otherwise
     * it defers to distanceMeters.
     */
    @JvmStatic
    fun computeDistance(a: Coordinate?, b: Coordinate?): Float {
        if (a == null || b == null) return 0f
        if (a.latitude.isNaN() || a.longitude.isNaN() ||
            b.latitude.isNaN() || b.longitude.isNaN()
        ) return 0f
        return distanceMeters(LatLng(a.latitude, a.longitude), LatLng(b.latitude, b.longitude))
    }

    /**
     * Great-circle distance in meters from SphericalUtil, narrowed to Float; null or NaN input
     * yields 0.
     */
    @JvmStatic
    fun distanceMeters(a: LatLng?, b: LatLng?): Float {
        if (a == null || b == null) return 0f
        if (a.latitude.isNaN() || a.longitude.isNaN() || b.latitude.isNaN() || b.longitude.isNaN()) return 0f
        return SphericalUtil.computeDistanceBetween(a, b).toFloat()
    }

    /**
     * Builds a closed ring of points around the center, converting meters to degrees separately
     * for each axis. Radius must be at least 1/(2*PI) m, so that at least one point exists for the
     * closing step.
     */
    @JvmStatic
    fun buildCircle(centerCoordinates: Coordinate, radiusMeters: Double): List<Coordinate> {
        // A degree of longitude is 111319 m at the equator and shrinks with cos(latitude). For
        // example, 10 m at latitude 60 gives 10 / 55659.5, about 0.00018 degrees, while 10 /
        // 110574 is about 0.00009 degrees of latitude.
        val radiusInDegrees = radiusMeters / (111319 * cos(centerCoordinates.latitude * Math.PI / 180))
        val verticalRadiusInDegrees = radiusMeters / 110574
        // One point per meter of circumference: radius 10 gives (62.83).toInt() = 62 points, each
        // 2*PI/62 radians apart.
        val numPoints = (radiusMeters * 2 * Math.PI).toInt()
        val angleStep = 2 * Math.PI / numPoints
        val circleCoordinates = mutableListOf<Coordinate>()
        for (i in 0 until numPoints) {
            val angle = i * angleStep
            val x = radiusInDegrees * cos(angle)
            val y = verticalRadiusInDegrees * sin(angle)
            val circlePoint = Coordinate(centerCoordinates.latitude + y, centerCoordinates.longitude + x)
            circleCoordinates.add(circlePoint)
        }
        // Repeats the first point so the ring is closed.
        circleCoordinates.add(circleCoordinates[0])
        return circleCoordinates
    }

    /**
     * Blocking call: execute() runs on the calling thread, so it must run off the main thread, as
     * reverseGeocodeWithContext arranges. The parser is chosen by the same isCnVersion check that
     * built the URL, so it matches the service's response format. A missing body, non-JSON text or
     * a network error all end in onResult("").
     */
    private fun requestAddress(path: String, callback: StringCallback) {
        try {
            val okHttpClient = OkHttpClient.Builder().build()
            val request: Request = Request.Builder()
                .url(path)
                .get()
                .build()
            val response = okHttpClient.newCall(request).execute()
            val responseData: String = response.body!!.string()
            val jo = JSONObject(responseData)
            val address = if (DroneApp.isCnVersion()) {
                parseAmapAddress(jo)
            } else {
                parseMapQuestAddress(jo)
            }
            // Trimming removes the spaces left at either end when the first or last joined field
            // is empty.
            callback.onResult(address.trim())
        } catch (e: Exception) {
            e.printStackTrace()
            callback.onResult("")
        }
    }

    /**
     * Copies pixels through a heap ByteBuffer sized to the new bitmap's byteCount; a null config
     * falls back to ARGB_8888.
     */
    @JvmStatic
    fun copyBitmap(beforeBitmap: Bitmap): Bitmap {
        val width = beforeBitmap.width
        val height = beforeBitmap.height
        var config: Bitmap.Config? = beforeBitmap.config
        if (config == null) {
            config = Bitmap.Config.ARGB_8888
        }
        val afterBitmap = Bitmap.createBitmap(width, height, config)
        val buffer: Buffer = ByteBuffer.allocate(afterBitmap.byteCount)
        beforeBitmap.copyPixelsToBuffer(buffer)
        // copyPixelsToBuffer leaves the position at the end; without this rewind,
        // copyPixelsFromBuffer would find no data left to read.
        buffer.position(0)
        afterBitmap.copyPixelsFromBuffer(buffer)
        return afterBitmap
    }

    /**
     * Rotates about the origin with a Matrix. createBitmap sizes the result to the rotated bounds,
     * so angles that are not multiples of 90 give a larger image. Filtering is off.
     */
    @JvmStatic
    fun rotateBitmap(bitmap: Bitmap?, degrees: Float): Bitmap? {
        if (bitmap == null) return null
        val width = bitmap.width
        val height = bitmap.height
        val matrix = Matrix().apply { setRotate(degrees) }
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, false)
    }

    /**
     * Replaces the map view's touch listener. The listener's return value decides whether the map
     * still handles the gesture: a press on a marker consumes the touch, which stops map panning.
     * The same Projection is used for every event.
     */
    @JvmStatic
    @SuppressLint("ClickableViewAccessibility")
    fun bindDragListener(
        scaledDensity: Float,
        pj: Projection,
        mMapBox: MapView,
        dragMarkerList: MutableList<out Marker>,
        touchEvent: (Marker, String) -> Unit,
    ) {
        mMapBox.setOnTouchListener { view: View?, event ->
            if (event == null) return@setOnTouchListener false
            val point = PointF(event.x, event.y)
            // Hit box half-sizes are 48 px plus 4 scaled units across and 70 px plus 10 units
            // down. With scaledDensity 3 that gives a 120 x 200 px box centred on the touch.
            val adjust = 4 * scaledDensity
            val adjustY = 10 * scaledDensity
            val screenRect = RectF(
                point.x - 48f - adjust,
                point.y - 70f - adjustY,
                point.x + 48f + adjust,
                point.y + 70f + adjustY,
            )
            handleDragEvent(event, screenRect, pj, dragMarkerList, touchEvent)
        }
    }

    /**
     * Reads regeocode.formatted_address only when status is the string "1". Any other status, or a
     * missing key, yields an empty string.
     */
    private fun parseAmapAddress(jo: JSONObject): String {
        var address = ""
        try {
            if ("1" == jo.getString("status")) {
                val jsonObj = jo.getJSONObject("regeocode")
                address = jsonObj.getString("formatted_address")
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return address
    }

    /**
     * Uses the first location of the first result and joins street, adminArea6, 5, 4, 3 and 1,
     * most specific first. Empty fields leave doubled spaces inside the text. A missing key or an
     * empty array yields an empty string.
     */
    private fun parseMapQuestAddress(jo: JSONObject): String {
        return try {
            val results = jo.getJSONArray("results")
            val locationObject = results.getJSONObject(0).getJSONArray("locations").getJSONObject(0)
            val adminArea1 = locationObject.getString("adminArea1")
            val adminArea3 = locationObject.getString("adminArea3")
            val adminArea4 = locationObject.getString("adminArea4")
            val adminArea5 = locationObject.getString("adminArea5")
            val adminArea6 = locationObject.getString("adminArea6")
            val street = locationObject.getString("street")
            java.lang.String.join(" ", street, adminArea6, adminArea5, adminArea4, adminArea3, adminArea1)
        } catch (e: JSONException) {
            e.printStackTrace()
            ""
        }
    }

    /**
     * Returns true only for a down on a marker or a move while dragging one; every other event
     * falls through to false.
     */
    private fun handleDragEvent(
        event: MotionEvent,
        screenRect: RectF,
        proj: Projection,
        marks: MutableList<out Marker>,
        block: (Marker, String) -> Unit,
    ): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                downX = event.x
                downY = event.y
                //开始计时，如果时间到了，说明是长按
                isDragging = false
                longPressTimer = Timer()

                // Long press takes 400 ms, or 100 ms when any marker title contains "areaplan".
                // The timer is armed even when no marker is hit.
                var delayTime = 400
                marks.forEach {
                    if (it?.getTitle().orEmpty().contains("areaplan")) {
                        delayTime = 100
                    }
                }

                longPressTimer?.schedule(LongPressTask(), delayTime.toLong())

                // The first marker in list order whose screen position is inside the box wins, so
                // list order settles overlaps.
                for (marker in marks) {
                    val markScreenLocation = proj.toScreenLocation(marker.position)
                    if (screenRect.contains(markScreenLocation.x, markScreenLocation.y)) {
                        // 检查点击位置是否在图标范围内
                        dragMarker = marker
                        return true
                    }
                }
                dragMarker = null
                return false
            }

            // Reports onMarkerDragEnd if the timer fired, otherwise onMarkerClick if the finger
            // stayed within 20 px. A move past 20 px before the timer fired reports nothing.
            MotionEvent.ACTION_UP -> {
                dragMarker?.apply {
                    val event = if (isDragging) {
                        "onMarkerDragEnd"
                    } else if (canClick) {
                        "onMarkerClick"
                    } else {
                        null
                    }
                    event?.let { block.invoke(this, it) }
                }
                canClick = true
                // 重置拖动标志
                dragMarker = null
                isDragging = false
                // 清除计时器
                longPressTimer?.cancel() ?: return false
                longPressTimer = null
            }

            MotionEvent.ACTION_CANCEL -> {
                canClick = true
                dragMarker = null
                isDragging = false
                longPressTimer?.cancel()
                longPressTimer = null
            }

            MotionEvent.ACTION_MOVE -> {
                // Distance from the down point. Moving 12 px right and 16 px down gives exactly
                // 20, which does not exceed the threshold. Past 20 px before the timer fires, the
                // press can become neither a drag nor a click.
                if (sqrt(
                        ((event.x - downX) * (event.x - downX) +
                                (event.y - downY) * (event.y - downY)).toDouble(),
                    ) > 20
                ) {
                    longPressTimer?.let {
                        it.cancel()
                        longPressTimer = null
                        //手指移动了，说明不是点击
                        canClick = false
                    }
                }
                // During a drag the touch point is mapped to a coordinate, the marker is moved
                // there, and onMarkerDrag is reported on each move.
                if (isDragging) {
                    // 处理拖动逻辑
                    if (dragMarker == null) {
                        // A long press that hit no marker has nothing to move, so the event is
                        // left to the map.
                        longPressTimer?.cancel()
                        longPressTimer = null
                        return false
                    }
                    val locationLatLng =
                        proj.fromScreenLocation(PointF(event.x, event.y))

                    dragMarker!!.position = locationLatLng
                    dragMarker!!.position = locationLatLng
                    block.invoke(dragMarker!!, "onMarkerDrag")
                    return true
                }
            }
        }
        return false
    }

    /**
     * The result arrives on a background thread, not on the caller's thread.
     */
    fun reverseGeocode(
        rainbowLatLng: Coordinate, activity: Activity, callback: StringCallback
    ) {
        // 使用 Application 上下文，而非传入的 activity
        val context: Context = AppContext.getContext()
        reverseGeocodeWithContext(rainbowLatLng, context, callback)
    }

    /**
     * Passes the point through toAmapLatLng for both services. The Amap URL puts longitude first
     * and the MapQuest URL latitude first. Each call starts its own thread, so concurrent calls
     * may finish in any order. The host is the setting rainbow.cloud.url when set.
     */
    fun reverseGeocodeWithContext(
        rainbowLatLng: Coordinate, activity: Context, callback: StringCallback
    ) {
        val aMapLatLng: Coordinate = GeoUtils.toAmapLatLng(
            activity, rainbowLatLng, "CoordinateConverter.CoordType.GPS"
        )
        val url = if (DroneApp.isCnVersion()) {
            val targetLongitude = aMapLatLng.longitude
            val targetLatitude = aMapLatLng.latitude
            "${System.getProperty("rainbow.cloud.url", "https://restapi.amap.com")}/v3/geocode/regeo?key=YOUR_AMAP_KEY&location=${targetLongitude},${targetLatitude}&extensions=true&radius=10&batch=false&roadlevel=0"
        } else {
            val targetLatitude = aMapLatLng.latitude
            val targetLongitude = aMapLatLng.longitude
            "${System.getProperty("rainbow.cloud.url", "https://www.mapquestapi.com")}/geocoding/v1/reverse?key=YOUR_MAPQUEST_KEY&location=${targetLatitude},${targetLongitude}"
        }
        Thread {
            requestAddress(url, callback)
        }.start()
    }

    /**
     * Returns at once, so reading currentAddress right after this call still gives the previous
     * address.
     */
    fun fetchAddress(rainbowLatLng: Coordinate, activity: Activity) {
        reverseGeocode(rainbowLatLng, activity, object : StringCallback {
            override fun onResult(result: String) {
                // 在这里处理逆地理编码结果
                currentAddress = result
            }
        })
    }

    /**
     * Runs on the Timer's thread if the press was not cancelled in time. It only sets the flag;
     * later ACTION_MOVE events do the moving.
     */
    class LongPressTask : TimerTask() {
        override fun run() {
            isDragging = true
        }
    }
}
