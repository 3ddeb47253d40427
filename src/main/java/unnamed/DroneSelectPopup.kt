/*
 * Shows a drone model list inside a popup and acts as the row-click listener for its adapter.
 * onAction receives a select_drone intent with the row position and shows a warning dialog for
 * some models. For the others it saves the index, closes the popup and forwards the intent to the
 * wrapped RecordActionListener. popupWindow is assigned from outside, and until then every dismiss
 * call does nothing. The dialogs link to help pages through HelpSettingFragment, and one of them
 * picks its link through DroneApp.isCnVersion.
 */
package unnamed

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.PopupWindow
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.rainbow.drone.R
import mobi.selrorex.drone.ui.setting.fragment.HelpSettingFragment
import java.util.Locale

class DroneSelectPopup(
    mContext: Context,
    mAction: DroneActionHandler
) : DroneActionHandler {

    val context: Context = mContext

    private val action: DroneActionHandler = mAction

    var popupWindow: PopupWindow? = null

    private val binding = PopupDroneSelectBinding.inflate(LayoutInflater.from(context))
    val rootView = binding.root

    init {
        setupRecyclerView()
        binding.dismissButton.setOnClickListener { dismissPopup() }
        binding.supportButton.setOnClickListener { openModelSupportPage() }
    }

    /**
     * The position must index into the same list the adapter was built from. Both lists come from
     * getDeviceListWithDefault, and an out-of-range value throws from the list access.
     */
    override fun dispatchIntent(intent: Intent?, view: View?, o: Any?): Boolean {
        if (TextUtils.equals(intent?.action, "select_drone")) {
            val index = intent?.getIntExtra("item_position", 0)
            if (index != null) {
                val devices = DeviceCatalog.getDeviceListWithDefault()
                val device = devices[index]
                // Models matching the first check always get the unsupported dialog. The second
                // check applies only outside the free version, and neither dialog path saves the
                // selection.
                if (DroneApp.isAir3Family(device.model)) {
                    showUnsupportedDialog(toDisplayName(devices[index].model.toString()))
                } else if (!DroneApp.isFreeVersion() && DroneApp.isMini3Series(device.model)) {
                    showV5Dialog(toDisplayName(devices[index].model.toString()))
                } else {
                    SettingsStore.putInt("80e184ed535b74ccddfeb043b1d0dfd6", index)
                    popupWindow?.dismiss()
                    // Only this path returns the wrapped listener's result. The dialog paths and
                    // non-matching intents return false.
                    return action.dispatchIntent(intent, view, o)
                }
            }
        }
        return false
    }

    /**
     * Builds the model name plus the support text, then appends the tutorial phrase with a
     * ClickableSpan that covers only that phrase. The link it opens depends on isCnVersion.
     */
    private fun buildTutorialSpan(modelName: String?): CharSequence {
        val suggestion = SpannableStringBuilder()
        val sb = "$modelName ${context.getString(R.string.model_supports_rainbow_cloud)}"
        suggestion.append(sb)
        val href = object : ClickableSpan() {
            override fun onClick(view: View) {
                val link = if (DroneApp.isCnVersion()) {
                    HelpSettingFragment.softwareUrlCn
                } else {
                    HelpSettingFragment.privacyUrlEnAlt
                }
                HelpSettingFragment.openUrlSafely(context, link)
            }
        }

        suggestion.append(" ${context.getString(R.string.use_the_tutorial)}", href, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        return suggestion
    }

    /**
     * Splits on underscores, capitalises the first letter of each non-empty part, lowercases the
     * rest and joins the parts without separators. FOO_BAR_2 becomes FooBar2, and FOO__BAR skips
     * the empty middle part.
     */
    private fun toDisplayName(identifier: String): String {
        val parts = identifier.split("_").toTypedArray()
        val displayName = StringBuilder()

        for (part in parts) {
            if (!part.isEmpty()) {
                displayName.append(part[0].uppercaseChar())
                displayName.append(part.substring(1).lowercase(Locale.getDefault()))
            }
        }

        return displayName.toString()
    }

    /**
     * Passing this as the adapter's listener routes row selections back into onAction. A null
     * itemAnimator turns off item change animations.
     */
    private fun setupRecyclerView() {
        val mAdapter = DroneListAdapter(context, DeviceCatalog.getDeviceListWithDefault(), this)
        binding.droneList.adapter = mAdapter
        binding.droneList.layoutManager = LinearLayoutManager(context)
        binding.droneList.addItemDecoration(
            DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
        )
        binding.droneList.itemAnimator = null
    }

    private fun dismissPopup() {
        popupWindow?.dismiss()
    }

    private fun openModelSupportPage() {
        HelpSettingFragment.openUrlOfType(context,
            HelpSettingFragment.UrlType.MODEL_SUPPORT)
    }

    private fun showUnsupportedDialog(model: String) {
        MaterialDialog.Builder(context)
            .title("${context.resources.getString(R.string.warn_text)} ${context.resources.getString(R.string.model_not_supported)}")
            .content(buildTutorialSpan(model))
            .autoDismiss(false)
            .positiveText(context.resources.getString(R.string.go_to_planning))
            .negativeText(context.resources.getString(dji.ux.R.string.cancel))
            .onAny { dialog, action ->
                when (action)  {
                    // Only POSITIVE opens the route planning page. NEGATIVE closes the dialog, and
                    // NEUTRAL does nothing.
                    DialogAction.POSITIVE -> HelpSettingFragment.openUrlOfType(
                        context,
                        HelpSettingFragment.UrlType.ROUTE_PLANNING
                    )
                    DialogAction.NEGATIVE -> {
                        dialog.dismiss()
                    }
                    DialogAction.NEUTRAL -> {

                    }
                }
            }
            .build()
            .show()
    }

    private fun showV5Dialog(model: String) {
        val setLaters: () -> Unit = {
            SettingsStore.putBoolean("d40bc17a9c8f856ce1145200f176d951", true)
        }
        MaterialDialog.Builder(context)
            .title("${context.resources.getString(R.string.warn_text)} ${context.resources.getString(R.string.model_not_supported)}")
            .content("$model${context.getString(R.string.model_supports_v5)}")
            .negativeText(R.string.see_later)
            .negativeColor(Color.GRAY)
            .positiveText(R.string.go_to_view)
            .onAny { _, action ->
                if (action == DialogAction.POSITIVE) {
                    HelpSettingFragment.openUrlOfType(
                        context,
                        HelpSettingFragment.UrlType.SOFTWARE_V5
                    )
                }
                // The lambda runs setLaters for every action it receives, so the stored flag is
                // set even after POSITIVE has opened the software page.
                setLaters()
            }.build().show()
    }



}
