/*
 * Overlay dialog that asks whether to proceed after an emergency stop. loadContent inflates the
 * binding and must run before the checkbox or click handlers are used, because both read lateinit
 * fields. Either button dismisses the overlay; only continue runs the stored callback and, when
 * the checkbox is ticked, first saves false to a preference.
 */
package unnamed

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import com.rainbow.drone.R

class EmergencyStopView : BaseOverlayView {
    private lateinit var mBinding: EmergencyStopDialogBinding
    /**
     * Runs only on continue; when null, continue just dismisses.
     */
    private var callback: Callback2<Void?>? = null
    lateinit var checkBox: CheckBox

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, -1)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun loadContent() {
        mBinding = EmergencyStopDialogBinding.inflate(LayoutInflater.from(mContext), this, true)
        initCheckBox()
        initClickListeners()
    }

    fun setFunction(callback: Function<Void?>?) {
        this.callback = callback as Callback2<Void?>?
    }

    /**
     * 클릭 리스너 초기화
     */
    fun initClickListeners() {
        mBinding.emergencyClose.setOnClickListener { v: View -> onClick(v) }
        mBinding.emergencyContinue.setOnClickListener { v: View -> onClick(v) }
    }

    fun onClick(view: View) {
        // Views with other ids are ignored and leave the overlay open.
        when(view.id) {
            R.id.emergency_close -> handleChoice(false)
            R.id.emergency_continue -> handleChoice(true)
        }
    }

    fun initCheckBox() {
        this.checkBox = mBinding.emergencyCheckbox
    }

    fun handleChoice(shouldContinue: Boolean) {
        if (shouldContinue) {
            // 체크박스 선택 시 설정 저장
            if (checkBox.isChecked) {
                SettingsStore.putBoolean("f4ed11a144637f012d9e1db267a31a3aa36e1996c58acc0b323baa944c6346988a00e6f6b5ac1fe6", false)
            }

            if (callback != null) callback!!()
        }

        // Reached for both choices, so close and continue both end in dismissal.
        dismiss()
    }
}
