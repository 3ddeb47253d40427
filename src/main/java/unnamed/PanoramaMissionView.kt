/*
 * Shows a panorama mission confirmation view. When the base class asks for content, loadContent
 * inflates the confirm layout into this view, binds its widgets and wires the clicks. It then
 * shows a can-fly or cannot-fly message and button colour depending on GPS, and fills in the
 * mission's total angle and frame count. setMission must be called before loadContent, because
 * mPanoramaMission is lateinit and reading it unset throws.
 */
package unnamed

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.rainbow.drone.R

class PanoramaMissionView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = -1
) :
    FlightCountView(context, attrs, defStyleAttr) {

    lateinit var mWarnTextVew: TextView
    lateinit var mWidthTextView: TextView
    lateinit var mPictureTextView: TextView
    private lateinit var mPanoramaMission: PanoramaConfig
    lateinit var mStartButton: View

    /**
     * Must run before bindClickListeners, which reads the lateinit mStartButton.
     */
    fun bindViews(binding: PanoramaConfirmDialogBinding) {
        mWarnTextVew = binding.taskWarnText
        mWidthTextView = binding.taskWidth
        mPictureTextView = binding.taskPictureCount
        mStartButton = binding.startButton
    }

    fun bindClickListeners() {
        // Close and cancel are looked up by id, and the safe call skips either one when it is not
        // in the inflated layout.
        findViewById<View>(R.id.close)?.setOnClickListener { onClick(it) }
        findViewById<View>(R.id.cancel_button)?.setOnClickListener { onClick(it) }
        mStartButton.setOnClickListener { onClick(it) }
    }

    /**
     * Start and cancel both pass the same "panorama_" prefix. Ids that match neither branch do
     * nothing.
     */
    fun onClick(view: View) {
        when (view.id) {
            R.id.start_button -> confirmGpsAndRun("panorama_")
            R.id.cancel_button, R.id.close -> cancelFlight("panorama_")
        }
    }

    override fun loadContent() {
        // Passing true for attachToRoot adds the inflated layout as a child of this view, so the
        // binding's views belong to it.
        val binding = PanoramaConfirmDialogBinding.inflate(LayoutInflater.from(mContext), this, true)
        bindViews(binding)
        bindClickListeners()

        if (isGpsAvailable()) {
            mWarnTextVew.text = mContext.getString(R.string.can_fly)
            mStartButton.setBackgroundColor(mContext.resources.getColor(R.color.dialog_color))
        } else {
            mWarnTextVew.text = mContext.getString(R.string.can_not_fly)
            mStartButton.setBackgroundColor(mContext.resources.getColor(R.color.dialog_button_not_press))
        }

        // This throws if setMission has not yet supplied a mission.
        val mission = mPanoramaMission
        mWidthTextView.text = mission.totalAngle.toString()
        mPictureTextView.text = mission.frameCount.toString()

        updateFreeCountDisplay()
    }

    fun setMission(misson: PanoramaConfig) {
        mPanoramaMission = misson
    }
}
