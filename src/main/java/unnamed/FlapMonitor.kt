/*
 * Counts connection flaps for DJI-brand builds and calls onFlapThresholdReached once, the first
 * time the count reaches flapThreshold; the count lives in a window that restarts after more than
 * windowMillis of silence. A flap is counted only when onFlapStarted comes before onFlapCompleted,
 * and both calls refresh the timestamp first. The companion holds static dialog flows. The stop
 * dialog reads isAnyDeviceConnected once and leads either to the startup confirm, which opens the
 * system apps dashboard, or to the import confirm, which opens the mission dialog or asks for
 * login. Every dialog is sized to 75% of the screen width after it is shown.
 */
package unnamed

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.provider.Settings
import android.text.TextUtils
import android.util.Log
import android.view.ViewGroup
import android.widget.Toast
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.example.base.dataModel.RainbowModel
import com.rainbow.drone.R
import mobi.selrorex.drone.ui.dialog.MissionOpenDialog

/**
 * DJI 连接抖动监测器
 * 抖动次数达到阈值时触发回调，不自动弹窗。
 */
class FlapMonitor(
    private val flapThreshold: Int = 2,
    private val windowMillis: Long = 60_000L,
    private val onFlapThresholdReached: () -> Unit,
) {
    /**
     * Set by onFlapStarted and cleared when a flap is counted or on reset; a completion without a
     * pending start adds nothing.
     */
    private var flapPending = false
    /**
     * Completed flaps in the current window, compared against flapThreshold.
     */
    private var flapCount = 0
    /**
     * Millis of the last start or complete call; 0 means no event yet, which turns off the window
     * check.
     */
    private var lastEventTime = 0L
    /**
     * A latch that keeps the callback from firing a second time.
     */
    private var thresholdReached = false

    /**
     * 首次达到阈值时触发回调。
     * 达到阈值后不自动弹窗，等待外部自行调用相应方法处理。
     */
    private fun checkThreshold() {
        // With the default threshold 2, the first counted flap gives 1 and nothing happens, the
        // second gives 2 and fires, and a third finds the latch set.
        if (flapCount >= flapThreshold && !thresholdReached) {
            thresholdReached = true
            onFlapThresholdReached()
        }
    }

    /**
     * 记录一次抖动开始
     */
    fun onFlapStarted(model: RainbowModel?) {
        // Both entry points return here for non-DJI brands, so no state ever changes for them.
        if (!DroneApp.isDjiBrand()) return

        // The timestamp is refreshed before the flag is set, so a stale window is reset first and
        // the new pending start survives the reset.
        updateTimestamp()

        flapPending = true
    }

    /**
     * 抖动完成时记录抖动次数并检查阈值
     */
    fun onFlapCompleted() {
        if (!DroneApp.isDjiBrand()) return

        // Because this runs first, a completion after more than windowMillis of silence resets the
        // state and clears flapPending, and that flap is then not counted.
        updateTimestamp()

        // 没有未完成的抖动则不计数
        if (!flapPending) return

        // Only a completion that follows a pending start reaches here, so repeated completions
        // count once.
        flapCount++
        flapPending = false
        checkThreshold()
    }

    /**
     * 更新时间戳，距上次事件超过窗口时长则重置
     */
    private fun updateTimestamp() {
        val now = System.currentTimeMillis()
        // 超过窗口时长，立即重置
        if (lastEventTime > 0 && (now - lastEventTime) > windowMillis) {
            reset()
        }

        // Set after any reset, so the next window is measured from this call.
        lastEventTime = now
    }

    /**
     * 重置监测器状态
     */
    fun reset() {
        flapCount = 0
        flapPending = false
        lastEventTime = 0L
    }

    companion object {
        private const val TAG = "DjiConnectFlapMonitor"

        // #2196F3 主题色
        private val THEME_COLOR: Int = Color.parseColor("#2196F3")

        /**
         * 显示停止对话框。
         *
         */
        @JvmStatic
        fun showStopDialog(context: Context) {
            // A static entry point that only forwards to the two-step stop flow.
            showStopConfirm(context)
        }

        /**
         * 显示启动对话框。
         *
         */
        @JvmStatic
        fun showStartupDialog(context: Context) {
            // Goes straight to the startup confirm and skips the stop step and its connection
            // check.
            showStartupConfirm(context)
        }

        /**
         * 通用样式 MaterialDialog：设置宽度。
         *
         * @param context 用于获取屏幕宽度
         * @param dialog 待设置宽度的对话框实例
         * @param widthFraction 宽度占屏幕比例
         */
        private fun setDialogWidth(context: Context, dialog: MaterialDialog, widthFraction: Float) {
            // For a 1080 px wide screen at 0.75 this gives 810 px, while the height stays
            // WRAP_CONTENT; if the dialog has no window, the call is skipped.
            val width = (context.resources.displayMetrics.widthPixels * widthFraction).toInt()
            dialog.window?.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
        }

        // ===== 通用样式的 MaterialDialog 弹窗方法 =====

        /**
         * 显示停止确认弹窗（两步流程）。
         *
         * 第一步：停止播放提示 + 操作路径 → 设备已连接则跳到第二步，否则跳到导入弹窗
         * 第二步（设备已连接时）：启动服务确认（带确认/取消按钮）
         *
         */
        fun showStopConfirm(context: Context) {
            // The confirm text and the settings path are joined by a blank line.
            val content = context.getString(R.string.dji_stop_confirm_content) +
                    "\n\n" + context.getString(R.string.dji_stop_settings_path)
            // Read once: the same value picks the button label and is captured in the y lambda, so
            // a change in connection while the dialog is open does not change the branch.
            val deviceConnected = isAnyDeviceConnected()
            val positiveText = if (deviceConnected) {
                R.string.dji_rc_pro_startup_btn
            } else {
                R.string.dji_import_cloud_kmz_btn
            }

            // The onNeutral lambda continues the flow, the onPositive one opens the app details
            // page, and the onNegative one only dismisses.
            val dialog = MaterialDialog.Builder(context)
                .title(R.string.dji_stop_btn)
                .content(content)
                .neutralText(positiveText)
                .neutralColor(THEME_COLOR)
                .onNeutral { dialog, which -> onStopConfirmed(deviceConnected, context, dialog, which) }
                .positiveText(R.string.confirm)
                .negativeText(dji.ux.R.string.cancel)
                .positiveColor(THEME_COLOR)
                .negativeColor(Color.GRAY)
                .onPositive { dialog, which -> onOpenAppDetails(context, dialog, which) }
                .onNegative { dialog, which -> onStopDismissed(dialog, which) }
                .build()
            dialog.show()
            setDialogWidth(context, dialog, 0.75f)
        }

        /**
         * 停止第一步弹窗点击积极按钮回调。
         */
        private fun onStopConfirmed(
            deviceConnected: Boolean,
            context: Context,
            dialog: MaterialDialog,
            which: DialogAction,
        ) {
            // Dismisses this dialog before the next one is built, so the two are never stacked.
            dialog.dismiss()
            if (deviceConnected) {
                showStartupConfirm(context)
            } else {
                showImportConfirm(context)
            }
        }

        /**
         * 打开应用信息页按钮点击回调。
         */
        private fun onOpenAppDetails(
            context: Context,
            dialog: MaterialDialog,
            which: DialogAction,
        ) {
            dialog.dismiss()
            openAppDetailsSettings(context)
        }

        /**
         * 停止弹窗取消按钮点击回调。
         */
        private fun onStopDismissed(
            dialog: MaterialDialog,
            which: DialogAction,
        ) {
            dialog.dismiss()
        }

        /**
         * 显示启动服务确认弹窗（两步流程的第二步，仅设备已连接时触发）。
         */
        fun showStartupConfirm(context: Context) {
            // Reached both from the stop flow and from showStartupDialog; its z lambda opens the
            // apps settings and its x lambda only dismisses.
            val dialog = MaterialDialog.Builder(context)
                .title(R.string.dji_rc_pro_startup_title)
                .content(R.string.dji_rc_pro_startup_confirm)
                .positiveText(R.string.confirm)
                .negativeText(dji.ux.R.string.cancel)
                .positiveColor(THEME_COLOR)
                .negativeColor(Color.GRAY)
                .onPositive { dialog, which -> onStartupConfirmed(context, dialog, which) }
                .onNegative { dialog, which -> onStartupDismissed(dialog, which) }
                .build()
            dialog.show()
            setDialogWidth(context, dialog, 0.75f)
        }

        /**
         * 启动确认弹窗点击积极按钮回调。
         */
        private fun onStartupConfirmed(
            context: Context,
            dialog: MaterialDialog,
            which: DialogAction,
        ) {
            dialog.dismiss()
            openAppsSettings(context)
        }

        /**
         * 启动确认弹窗点击取消按钮回调。
         */
        private fun onStartupDismissed(
            dialog: MaterialDialog,
            which: DialogAction,
        ) {
            dialog.dismiss()
        }

        /**
         * 显示导入云端 KMZ 确认弹窗（无设备连接时触发）。
         */
        fun showImportConfirm(context: Context) {
            // Shown only from the stop flow when no device counts as connected; its z lambda opens
            // the mission dialog.
            val dialog = MaterialDialog.Builder(context)
                .title(R.string.dji_import_cloud_kmz_btn)
                .content(R.string.dji_import_cloud_kmz_content)
                .positiveText(R.string.confirm)
                .negativeText(dji.ux.R.string.cancel)
                .positiveColor(THEME_COLOR)
                .negativeColor(Color.GRAY)
                .onPositive { dialog, which -> onImportConfirmed(context, dialog, which) }
                .onNegative { dialog, which -> onImportDismissed(dialog, which) }
                .build()
            dialog.show()
            setDialogWidth(context, dialog, 0.75f)
        }

        /**
         * 导入确认弹窗点击积极按钮回调。
         */
        private fun onImportConfirmed(
            context: Context,
            dialog: MaterialDialog,
            which: DialogAction,
        ) {
            dialog.dismiss()
            openMissionDialog(context)
        }

        /**
         * 导入确认弹窗点击取消按钮回调。
         */
        private fun onImportDismissed(
            dialog: MaterialDialog,
            which: DialogAction,
        ) {
            dialog.dismiss()
        }

        // ===== 辅助方法 =====

        /**
         * 打开 dji.go.v5 的应用信息页面。
         */
        private fun openAppDetailsSettings(context: Context) {
            try {
                // Targets the details page of a fixed package; FLAG_ACTIVITY_NEW_TASK lets a
                // non-Activity context start it.
                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                    data = Uri.parse("package:dji.go.v5")
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                context.startActivity(intent)
                // The hint toast appears only after startActivity returned without throwing.
                ToastHelper.showToastFromResourceWithDuration(R.string.dji_stop_hint, Toast.LENGTH_LONG)
            } catch (e: ActivityNotFoundException) {
                Log.e(TAG, "app details settings activity not found", e)
                // Only ActivityNotFoundException reaches this fallback to the generic application
                // list; other exceptions from the first attempt propagate to the caller.
                try {
                    val fallbackIntent = Intent(Settings.ACTION_APPLICATION_SETTINGS).apply {
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                    context.startActivity(fallbackIntent)
                    ToastHelper.showToastFromResourceWithDuration(R.string.dji_stop_hint, Toast.LENGTH_LONG)
                } catch (fallbackException: Exception) {
                    Log.e(TAG, "open application settings failed", fallbackException)
                    // Both attempts failed, so the user gets a toast rather than a crash.
                    ToastHelper.showToastFromResourceWithDuration(R.string.dji_open_settings_failed, Toast.LENGTH_LONG)
                }
            }
        }

        /**
         * 打开航线导入弹窗，未登录时先提示登录。
         */
        private fun openMissionDialog(context: Context) {
            // A null or empty device id counts as not logged in: the login is shown with a toast
            // and the mission dialog is not opened.
            if (TextUtils.isEmpty(DroneApp.getCloudUuid())) {
                SessionManager.startLogin(context, true)
                ToastHelper.showToastFromResourceWithDuration(R.string.please_log_in_to_dji, Toast.LENGTH_LONG)
                return
            }
            // A non-Activity context silently skips the mission dialog.
            val activity = context as? Activity ?: return
            MissionOpenDialog.openCloudTab(activity)
        }

        /**
         * 检测是否有无人机/RC 连接，任一条件满足即视为已连接。
         */
        private fun isAnyDeviceConnected(): Boolean {
            // Any one of three flags counts as connected, so CN-version or offline builds always
            // take the startup branch.
            return DroneApp.isCnVersion() || DroneApp.isOffline() || DroneApp.hasValidModel()
        }

        /**
         * 打开应用与通知设置页面。
         *
         * 依次尝试打开系统「应用和通知」页面，均失败时提示。
         *
         */
        private fun openAppsSettings(context: Context) {
            // Tried in order, from the dashboard activity to the main settings activity with a
            // fragment extra; the first one that starts wins.
            val intents = arrayListOf(
                // 尝试应用和通知
                Intent().apply {
                    component = ComponentName(
                        "com.android.settings",
                        "com.android.settings.Settings\$AppDashboardActivity",
                    )
                },
                // 直接进入应用和通知设置
                Intent().apply {
                    setClassName(
                        "com.android.settings",
                        "com.android.settings.Settings",
                    )
                    // The extra asks the main settings activity to open the given fragment
                    // directly.
                    putExtra(":settings:show_fragment", "com.android.settings.applications.AppDashboardFragment")
                },
            )

            for (intent in intents) {
                // Needed because the context may not be an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

                try {
                    context.startActivity(intent)
                    ToastHelper.showToastFromResourceWithDuration(R.string.dji_rc_pro_startup_hint, Toast.LENGTH_LONG)
                    // Returning on the first success means the error log and failure toast below
                    // appear only when every intent threw.
                    return
                } catch (e: ActivityNotFoundException) {
                    // ActivityNotFoundException is caught before the general Exception so that
                    // each gets its own log message; both move on to the next intent.
                    Log.w(TAG, "apps dashboard activity not found: ${intent.component}", e)
                } catch (e: Exception) {
                    Log.w(TAG, "open apps dashboard failed: ${intent.component}", e)
                }
            }

            Log.e(TAG, "open apps and notifications settings failed")
            ToastHelper.showToastFromResourceWithDuration(R.string.dji_open_settings_failed, Toast.LENGTH_LONG)
        }
    }
}
