/*
 * Base overlay for starting a flight. It checks GPS before running the start callback and shows
 * how many free flights remain. Callers set the callbacks and the advanced flag before showing it.
 * dismiss drops both callbacks, so they run at most once per setup. Cancelling and failing GPS
 * both go to FlightFailReporter with the mode string.
 */
package unnamed

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import android.widget.Toast

import com.rainbow.drone.R

import mobi.selrorex.drone.ui.home.VipManager
import mobi.selrorex.drone.util.RainbowFiles

/**
 * Base class for flight count overlays.
 */
abstract class FlightCountView : BaseOverlayView {
    /**
     * Runs when the flight is confirmed and GPS is good; it is cleared by dismiss.
     */
    var mCallback: Callback2<Unit>? = null
    var mCancelCallback: Callback2<Unit>? = null
    /**
     * Set only by updateFreeCountDisplay.
     */
    lateinit var mFreeCountLayout: View
    /**
     * Set only when the free-count layout stays visible, so do not read it before then.
     */
    lateinit var mFreeCount: TextView
    var mAdvanced = false

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    /**
     * Clearing the callbacks keeps a dismissed view from starting or cancelling later.
     */
    override fun dismiss() {
        super.dismiss()
        mCallback = null
        mCancelCallback = null
    }

    fun setAdvanced(advanced: Boolean) {
        mAdvanced = advanced
    }

    fun setCallback(callback: Callback2<Unit>?) {
        mCallback = callback
    }

    fun setCancelCallback(cancelCallback: Callback2<Unit>?) {
        mCancelCallback = cancelCallback
    }

    fun cancelFlight(mode: String) {
        FlightFailReporter.reportFlightFailure(mode, "User cancel.")
        mCancelCallback?.invoke()
        dismiss()
    }

    open fun isGpsAvailable(): Boolean {
        return DroneApp.hasGoodGpsSignal()
    }

    /**
     * Counts down from 2 free flights. A flyCount of 1 shows "1" and a flyCount of 3 shows "0",
     * both in red. With no record it shows "2" in the default color. When checkFree is false the
     * layout is hidden and nothing else changes.
     */
    fun updateFreeCountDisplay() {
        mFreeCountLayout = findViewById(R.id.free_count_layout)
        if (!VipManager().createChecker().refreshState(mAdvanced)) {
            mFreeCountLayout.visibility = View.GONE
            return
        }
        val flyRecord = RainbowFiles.readFlyRecord()
        mFreeCount = findViewById(R.id.free_count)
        if (flyRecord != null) {
            val remaining = 2 - flyRecord.flyCount
            if (remaining < 0) {
                mFreeCount.text = "0"
            } else {
                mFreeCount.text = remaining.toString()
            }
            mFreeCount.setTextColor(Color.RED)
        } else {
            mFreeCount.text = 2.toString()
        }
    }

    /**
     * The callback runs before dismiss because dismiss sets it to null. With weak GPS the view
     * stays open and only a toast and a failure report are shown.
     */
    fun confirmGpsAndRun(mode: String) {
        if (isGpsAvailable()) {
            mCallback?.invoke()
            dismiss()
        } else {
            Toast.makeText(
                context.applicationContext,
                mContext.resources.getString(R.string.no_gps_weak_gps),
                Toast.LENGTH_SHORT
            ).show()
            FlightFailReporter.reportFlightFailure(mode, "No GPS or weak GPS signal")
        }
    }

    /**
     * Imperial feet are cut to a whole number by toInt. Metric text starts with a space, as in "
     * 120 m".
     */
    fun showDistance(meters: Int, view: TextView) {
        val distance = if (UnitConverter.isImperial) {
            (UnitConverter.metersToFeet(meters.toFloat()).toInt().toString() + " ft")
        } else {
            " $meters m"
        }
        view.text = distance
    }
}
