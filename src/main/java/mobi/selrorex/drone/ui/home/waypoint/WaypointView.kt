/*
 * Shows a pre-flight summary for a waypoint or oblique mission and decides when its start button
 * may launch it. A caller fills in the distances, route mode, config, waypoint map and resume
 * index through the setters before the view loads. loadContent then renders the distances in
 * metres or feet, the remaining waypoint count and the estimated flight time. show2 installs the
 * countdown handler and chooses between an immediate start, a counted-down forced start or a
 * blocked start. onClick fires the start or cancel callback, and dismiss clears the config, map,
 * callbacks and any pending countdown message.
 */
package mobi.selrorex.drone.ui.home.waypoint

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.rainbow.drone.R
import mobi.selrorex.drone.ui.home.waypoint.WayPointMode.RouteMode
import unnamed.AppContext
import unnamed.DroneApp
import unnamed.FlightCountView
import unnamed.FlightFailReporter
import unnamed.GeoUtils
import unnamed.MissionSettings
import unnamed.MissionWaypoint
import unnamed.ProductManager
import unnamed.UnitConverter
import unnamed.WaypointMissionUtils
import unnamed.WaypointViewBinding

class WaypointView : FlightCountView {
    /**
     * Selects the data path: Oblique casts mWayPointConfig to ObliqueMissionConfig and walks its
     * routes, while any other mode reads mWaypointMap directly.
     */
    var mRouteMode: RouteMode = RouteMode.WayPoint
    var mFlyDistance: Float = 0.0f
    lateinit var mWarnTextVew: TextView
    lateinit var mWaypointCount: TextView
    lateinit var mTaskDistance: TextView
    lateinit var mTaskMaxDistance: TextView
    lateinit var mTime: TextView
    /**
     * Replaced in show2 by initMissionHandler; until then this plain Handler has no callback for
     * the countdown message.
     */
    var mStartMissionHandler = Handler()
    var mMaxDistance: Float = 0.0f
    var mHeadingTime: Float=0.0f
    private val FORCED_START_MESSAGE = 1
    lateinit var mStartButton: View
    lateinit var mStartButtonText: TextView
    var mWayPointConfig: MissionSettings? = null

    /**
     * -1 means no resume point, so the count and time start from the config's startIndex instead.
     */
    var mResumeFlyPoint: Int = -1

    var mWaypointMap: Map<String, MissionWaypoint>? = null

    /**
     * Seconds left before a forced start. A negative value means a start click launches at once;
     * it is set to -1 when all checks pass, or reaches it when the countdown runs out.
     */
    var mWarningsTime: Int = 6

    val UPDATE_FORCED_START_TIME: Int
        get() = FORCED_START_MESSAGE

    fun bindViews(binding: WaypointViewBinding) {
        mWarnTextVew = binding.warnText
        mWaypointCount = binding.waypointCount
        mTaskDistance = binding.taskDistance
        mTaskMaxDistance = binding.taskMaxDistance
        mTime = binding.time
        mStartButton = binding.startButton
        mStartButtonText = binding.startButtonText
    }

    /**
     * Oblique missions compute their own time. Otherwise WaypointMissionUtils estimates it from
     * the map, the current location converted to map coordinates, the config speed, the effective
     * start index and the finished action. The result is split into minutes and remaining seconds.
     */
    fun getFlightTimeText(): String {
        val flightTimeSeconds = if (mRouteMode == RouteMode.Oblique) {
            (mWayPointConfig as ObliqueMissionConfig).calculateMissionTime(mContext as Activity)
        } else {
            WaypointMissionUtils.estimateScore(
                context,
                mWaypointMap,
                DroneApp.getLocation()?.let {
                    GeoUtils.toAmapLatLng(
                        AppContext.getContext(), it,
                        "CoordinateConverter.CoordType.GPS"
                    )
                },
                mWayPointConfig!!.speed,
                if (mResumeFlyPoint == -1) mWayPointConfig!!.startIndex else mResumeFlyPoint,
                mWayPointConfig?.finishedAction
            )
        }
        return "${flightTimeSeconds / 60} min ${flightTimeSeconds % 60} sec"
    }

    /**
     * Counts the waypoints still to fly. For oblique missions it sums the map sizes of routes at
     * or after currentRoute; otherwise it takes the whole map. It then subtracts the effective
     * start index and adds one, so 20 points with startIndex 5 show 16.
     */
    fun getWaypointCountText(): String {
        var count = 0
        if (mRouteMode == RouteMode.Oblique) {
            val config = mWayPointConfig as ObliqueMissionConfig
            val order = config.routeOrder
            for (i in order) {
                // 航线索引大于等于当前在执行的航线索引，才计算
                if (i >= config.currentRoute) {
                    count += config.getConfigAt(i).waypointMap.size
                }
            }
        } else {
            count = mWaypointMap!!.size
        }
        val startIndex = if (mResumeFlyPoint == -1) mWayPointConfig!!.startIndex else mResumeFlyPoint
        return (count - startIndex + 1).toString()
    }

    /**
     * Fails when the path length, the furthest distance or the estimated airtime is over its
     * limit, and also when there is no config. Airtime is distance over speed in seconds: 180000 m
     * at 10 m/s is 18000 s, which is 300 minutes and still passes.
     */
    fun isDistanceWithinLimits(): Boolean {
        if (mFlyDistance > 200000.0f) {
            return false // 路径长度超过200 km
        }
        if (mMaxDistance > 80000.0f) {
            return false // 最大距离超过80 km
        }

        val config = mWayPointConfig ?: return false
        val speed = config.speed
        val estimatedFlightTime = (mFlyDistance / speed).toInt()
        if (estimatedFlightTime / 60 > 300) {
            return false // 飞行时间超过5 小时
        }

        return true
    }
    /**
     * Three outcomes: over the limits keeps the plain start text, a weak GPS signal starts the
     * forced-start countdown, and passing both sets mWarningsTime to -1. It must run after
     * initMissionHandler so the countdown message reaches the callback.
     */
    fun updateStartButton() {
        if (!isDistanceWithinLimits()) {
            mStartButtonText.setText(R.string.start)
        } else if (!DroneApp.hasGoodGpsSignal()) {
            mStartMissionHandler.sendEmptyMessage(UPDATE_FORCED_START_TIME)
        } else {
            mWarningsTime = -1
        }
    }

    fun initMissionHandler() {
        // Counts down once per second until a forced start becomes available
        mStartMissionHandler = Handler(Handler.Callback { message ->
            if (message.what == UPDATE_FORCED_START_TIME) {
                // Decrements before displaying, so from 6 the button shows 5 down to 0 at
                // one-second steps. Below zero it turns red and shows plain forced-start text.
                // Returning false lets Handler still run its own handleMessage.
                mWarningsTime--
                if (mWarningsTime < 0) {
                    mStartButtonText.setText(R.string.forced_start)
                    mStartButton.setBackgroundColor(mContext.resources.getColor(R.color.red_light))
                } else {
                    mStartButtonText.text =
                        mContext.resources.getString(R.string.forced_start) + "(" + mWarningsTime + ")"
                    mStartMissionHandler.sendEmptyMessageDelayed(UPDATE_FORCED_START_TIME, 1000L)
                }
            }
            false
        })
    }

    /**
     * findViewById may return null for close and cancel, hence the safe calls; all three buttons
     * share onClick.
     */
    fun bindClickListeners() {
        val closeButton = findViewById<View>(R.id.close)
        val cancelButton = findViewById<View>(R.id.cancel_button)
        closeButton?.setOnClickListener { this@WaypointView.onClick(it) }
        cancelButton?.setOnClickListener { this@WaypointView.onClick(it) }
        mStartButton.setOnClickListener { this@WaypointView.onClick(it) }
    }

    fun setFlyDistance(flyDistance: Float) {
        this.mFlyDistance = flyDistance
    }

    fun setHeadingTime(headingTime: Float) {
        this.mHeadingTime = headingTime
    }

    fun setMaxDistance(maxDistance: Float) {
        this.mMaxDistance = maxDistance
    }

    fun setResumeFlyPoint(point: Int) {
        this.mResumeFlyPoint = point
    }

    fun setRouteMode(mode: RouteMode) {
        this.mRouteMode = mode
    }

    fun setWayPointConfig(wayPointConfig: MissionSettings?) {
        this.mWayPointConfig = wayPointConfig
    }

    fun setWaypointMap(waypointMap: Map<String, MissionWaypoint>?) {
        this.mWaypointMap = waypointMap
    }

    /**
     * Cancel and close report a user cancel and invoke the cancel callback. Start launches and
     * dismisses only when the countdown is below zero and ProductInfo allows it. Otherwise it
     * toasts the distance, GPS or connection problem and reports a failure without dismissing.
     */
    fun onClick(view: View) {
        val id = view.id
        if (id == R.id.cancel_button || id == R.id.close) {
            FlightFailReporter.reportFlightFailure("waypoint", "User cancel.")
            val callback = mCancelCallback
            callback?.invoke()
        } else if (id == R.id.start_button) {
            if (this.mWarningsTime < 0 && ProductManager.isConnected()) {
                val callback = this.mCallback
                callback?.invoke()
                dismiss()
                return
            }
            if (!isDistanceWithinLimits()) {
                Toast.makeText(
                    mStartButton.context.applicationContext,
                    mContext.resources.getString(R.string.long_distance), Toast.LENGTH_SHORT
                ).show()
                FlightFailReporter.reportFlightFailure("waypoint", "Distance exceeds limits.")
            } else if (!DroneApp.hasGoodGpsSignal()) {
                Toast.makeText(
                    mStartButton.context.applicationContext,
                    mContext.resources.getString(R.string.no_gps_weak_gps), Toast.LENGTH_SHORT
                ).show()
                FlightFailReporter.reportFlightFailure("waypoint", "No GPS or weak GPS signal")
            } else if (!ProductManager.isConnected()) {
                Toast.makeText(
                    mStartButton.context.applicationContext,
                    mContext.resources.getString(R.string.connect_warn), Toast.LENGTH_SHORT
                ).show()
                FlightFailReporter.reportFlightFailure("waypoint", "Product not connected.")
            }
            return
        } else {
            return
        }
        dismiss()
    }

    /**
     * Removing the pending countdown message stops later ticks from updating a closed view. The
     * config and map are cleared too, so the setters must run again before the view is reused.
     */
    override fun dismiss() {
        super.dismiss()
        this.mWaypointMap = null
        this.mWayPointConfig = null
        this.mCallback = null
        this.mCancelCallback = null
        this.mStartMissionHandler.removeMessages(FORCED_START_MESSAGE)
    }

    /**
     * The setters must have run first: the distances, count and time are read from fields here,
     * and the count and time getters dereference the config with !!.
     */
    override fun loadContent() {
        val binding = WaypointViewBinding.inflate(LayoutInflater.from(mContext), this, true)
        bindViews(binding)
        bindClickListeners()

        if (UnitConverter.isImperial) {
            mTaskDistance.text = (UnitConverter.metersToFeet(mFlyDistance).toInt().toString() + "ft")
            mTaskMaxDistance.text =
                (UnitConverter.metersToFeet(mMaxDistance).toInt().toString() + "ft")
        } else {
            mTaskDistance.text = (mFlyDistance.toInt().toString() + "m")
            mTaskMaxDistance.text = (mMaxDistance.toInt().toString() + "m")
        }

        updateFreeCountDisplay()
        mWaypointCount.text = getWaypointCountText()
        mTime.text = getFlightTimeText()
        // Only the warning text and button colour depend on the checks here; the countdown itself
        // starts later in show2.
        if (isGpsAvailable()) {
            mWarnTextVew.text = mContext.resources.getString(R.string.can_fly)
            mStartButton.setBackgroundColor(mContext.resources.getColor(R.color.dialog_color))
        } else {
            mWarnTextVew.text = mContext.resources.getString(R.string.can_not_fly)
            mStartButton.setBackgroundColor(mContext.resources.getColor(R.color.dialog_button_not_press))
        }
    }


    override fun show2() {
        super.show2()
        initMissionHandler()
        updateStartButton()
    }

    /**
     * Combines the distance limits with the GPS signal check, so the button colour and the warning
     * text agree with onClick's checks.
     */
    override fun isGpsAvailable(): Boolean {
        return isDistanceWithinLimits() && DroneApp.hasGoodGpsSignal()
    }

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = -1) : super(
        context,
        attrs,
        defStyleAttr
    )
}
