/*
 * Follow-me confirmation dialog. loadContent inflates the layout, caches its views, wires the
 * clicks and shows the altitude, destination height and heading mode. The setters only store those
 * values, and loadContent is the only place that reads them. The warning text and start button
 * colour reflect isGpsAvailable at load time. Close and cancel lead to cancelFlight, start leads
 * to confirmGpsAndRun, and both calls are tagged "follow_me".
 */
package unnamed

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.rainbow.drone.R

class FollowMeDialogView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = -1
) : FlightCountView(context, attrs, defStyle) {

    lateinit var mWarnTextVew: TextView

    var mAlitude: Float = 0f
    var mHeadingMode: Float = 0f
    var mDestHeight: Float = 0f

    lateinit var mAltideView: TextView
    lateinit var mHeadingView: TextView
    lateinit var mDestHeightView: TextView
    lateinit var mStartButton: View

    override fun loadContent() {
        val inflate = FollowMeDialogBinding.inflate(LayoutInflater.from(mContext), this, true)
        // bindLayout must run before bindClickListeners, which attaches a listener to the lateinit
        // mStartButton.
        bindLayout(inflate)
        bindClickListeners()
        // Values are truncated to Int, so 12.9 shows as 12.
        showDistance(mAlitude.toInt(), mAltideView)
        showDistance(mDestHeight.toInt(), mDestHeightView)
        mHeadingView.text = headingDesc
        updateFreeCountDisplay()
        if (isGpsAvailable()) {
            mWarnTextVew.text = mContext.getString(R.string.can_fly)
            mStartButton.setBackgroundColor(mContext.resources.getColor(R.color.dialog_color))
        } else {
            mWarnTextVew.text = mContext.getString(R.string.can_not_fly)
            mStartButton.setBackgroundColor(mContext.resources.getColor(R.color.dialog_button_not_press))
        }
    }

    private val headingDesc: String
        get() {
            // mHeadingMode is truncated to an array index, so 1.7 selects entry 1; a value outside
            // the array's range throws.
            val resources = context.resources.getStringArray(R.array.follow_me_head_mode_array)
            return resources[mHeadingMode.toInt()]
        }

    fun bindLayout(inflate: FollowMeDialogBinding) {
        mWarnTextVew = inflate.warnText
        mAltideView = inflate.altitudeText
        mHeadingView = inflate.headingText
        mDestHeightView = inflate.destHeightText
        mStartButton = inflate.startButton
    }

    fun bindClickListeners() {
        val closeButton = findViewById<View>(R.id.close)
        val cancelButton = findViewById<View>(R.id.cancel_button)
        // Close and cancel are looked up by id and may be absent, so they are wired only when
        // found; the start button always comes from the binding.
        if (closeButton != null) {
            closeButton.setOnClickListener { view ->
                onClick(view)
            }
        }
        if (cancelButton != null) {
            cancelButton.setOnClickListener { view ->
                onClick(view)
            }
        }
        mStartButton.setOnClickListener { view ->
            onClick(view)
        }
    }

    fun onClick(view: View) {
        when (view.id) {
            R.id.close, R.id.cancel_button -> cancelFlight("follow_me")
            R.id.start_button -> confirmGpsAndRun("follow_me")
        }
    }

    fun setAltitude(v: Float) {
        mAlitude = v
    }

    fun setDestHeight(v: Float) {
        mDestHeight = v
    }

    fun setHeadingMode(v: Float) {
        mHeadingMode = v
    }

}
