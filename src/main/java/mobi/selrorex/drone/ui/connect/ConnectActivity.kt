/*
 * Drives the screen shown before flying: it displays the selected aircraft model and a connected
 * or disconnected status, and routes taps to the camera screen, the connection guide, a menu and
 * web pages. Once the user agreement is accepted, onResume registers an SDK callback a single
 * time. Its connect and disconnect reports set connected, post view updates to the main-looper
 * handler and debounce a connection-change broadcast. A worker thread fetches and parses a notice,
 * then posts it back to fill a title view and possibly open a dialog. Counters in SettingsStore
 * gate the auto-shown menu, the login item and the enter-camera popup, and onStop and onDestroy
 * cancel pending handler work.
 */
package mobi.selrorex.drone.ui.connect

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.graphics.Paint
import android.hardware.usb.UsbManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.SpannableString
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.util.Linkify
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.example.base.dataModel.RainbowModel
import com.example.base.dataModel.RainbowUserAccountState
import com.rainbow.drone.R

import java.io.File
import java.io.IOException
import java.util.ArrayList
import java.util.HashMap
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean

import mobi.selrorex.drone.data.flyrecord.FlyRecordActivity
import mobi.selrorex.drone.ui.home.MainActivity
import mobi.selrorex.drone.ui.setting.FindAircraftActivityEx
import mobi.selrorex.drone.ui.setting.SettingActivity
import mobi.selrorex.drone.ui.setting.fragment.HelpSettingFragment
import mobi.selrorex.drone.util.CloudClient
import mobi.selrorex.drone.util.RainbowFiles

import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import unnamed.ActivityConnectBinding
import unnamed.AgreementDialog
import unnamed.AnalyticsHelper
import unnamed.Analytics
import unnamed.AppContext
import unnamed.BaseActivity
import unnamed.ConnectionMonitor
import unnamed.DeviceCatalog
import unnamed.DeviceInfoCodec
import unnamed.SoftwareUpdateDialog
import unnamed.DeviceItem
import unnamed.DjiSdkHolder
import unnamed.DroneActionHandler
import unnamed.DroneApp
import unnamed.DroneSelectPopup
import unnamed.EdgeToEdgeHelper
import unnamed.ErrorInfo
import unnamed.FeedbackDialog
import unnamed.FileDownloader
import unnamed.FlapMonitor
import unnamed.FlightControllerBridge
import unnamed.LocaleManager
import unnamed.LoginEventReporter
import unnamed.LoginPromptDialog
import unnamed.RegisterFollowUp
import unnamed.RegisterStateHolder
import unnamed.ResultCallback4
import unnamed.SdkLogger
import unnamed.SdkRegisterCallback
import unnamed.SettingsStore
import unnamed.SimulatorController
import unnamed.SpeechHelper
import unnamed.ToastHelper
import unnamed.TutorialVideos
import unnamed.UserAccountHelper
import unnamed.UserProperty

/**
 * Besides driving the screen, implements RecordActionListener: onRecordAction reacts to a
 * "select_drone" intent by storing its "item_position" extra and refreshing the shown model.
 */
class ConnectActivity : BaseActivity(), DroneActionHandler {

    /**
     * Time of the last back press that showed the exit toast; starting at 0 makes the first press
     * always show it.
     */
    private var lastBackPressedTime: Long = 0
    lateinit var droneType: TextView
    lateinit var droneImage: ImageView
    lateinit var droneLayout: LinearLayout
    lateinit var mEnterView: View
    lateinit var enterText: TextView
    lateinit var enterIcon: ImageView
    lateinit var connectIcon: ImageView
    lateinit var connectTitle: TextView
    lateinit var connectText: TextView
    lateinit var helpText: TextView
    lateinit var privacyText: TextView

    /**
     * Catalog item currently flagged selected, filled by refreshDroneInfo. It stays null if that
     * has not run or no item is selected; isSupportedModel is then false and the guide gets a null
     * "drone_name".
     */
    private var droneInfo: DeviceItem? = null
    /**
     * Set once onResume has called registerSdkListener; onDestroy reads it to decide whether to
     * unregister the ConnectionMonitor receiver.
     */
    private var registered: Boolean = false
    private var noticeText: TextView? = null

    /**
     * Counts onResume calls made before agreement; the increment sits after || so it only advances
     * while not agreed.
     */
    private var resumeCount = 0

    private var connectedOnce = false
    /**
     * Guard inside registerSdkListener: compareAndSet flips it once and nothing resets it, so SDK
     * registration happens at most once per activity instance.
     */
    private val registering = AtomicBoolean(false)

    private lateinit var binding: ActivityConnectBinding
    private lateinit var locale: Locale


    /**
     * Fires when this already-running activity receives a new intent; a USB accessory attach asks
     * the SDK holder to connect, and other actions are ignored.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        val action = intent.action
        if (UsbManager.ACTION_USB_ACCESSORY_ATTACHED == action) {
            DjiSdkHolder.conn(this)
        }

    }

    /**
     * Every clickable view funnels into onClick, which switches on the view id and ignores taps
     * until the agreement is accepted.
     */
    private fun setupClickListeners() {
        binding.menu.setOnClickListener { onClick(it) }
        binding.selectDrone.setOnClickListener { onClick(it) }
        binding.enterCameraView.setOnClickListener { onClick(it) }
        binding.droneType.setOnClickListener { onClick(it) }
        binding.help.setOnClickListener { onClick(it) }
        binding.privacyPolicy.setOnClickListener { onClick(it) }
        binding.droneImage.setOnClickListener { onClick(it) }
        binding.deviceConnection.setOnClickListener { onClick(it) }
        binding.cloudLink.setOnClickListener { onClick(it) }
    }


    /**
     * 菜单
     */
    private var connectButton: View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        MainActivity.enteredFromConnect = true

        binding = ActivityConnectBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Must run before refreshDroneInfo and the underline setup below, which read the lateinit
        // view fields and would throw if those were still unassigned.
        bindViews()
        setupClickListeners()
        setupWindowStyle()
        setupEdgeToEdge()
        // Speech, drone info and analytics setup only run when already agreed. On a first launch
        // agreement happens through onResume instead, so droneInfo stays null until a selection or
        // a connection refreshes it.
        if (AppContext.isAgreed()) {
            //统计连接向导被打开
            Analytics.logEvent("Open connect wizard", null)

            initZoomAndLocale()

            refreshDroneInfo()

            initAnalytics()
        }
        // 帮助文案设置下划线
        helpText.paint.flags = Paint.UNDERLINE_TEXT_FLAG
        // 隐私政策显示下划线
        privacyText.visibility = View.VISIBLE
        // Assigning paint.flags replaces every existing flag, anti-aliasing included, so
        // anti-aliasing is switched back on separately here and for the cloud link.
        privacyText.paint.flags = Paint.UNDERLINE_TEXT_FLAG
        privacyText.paint.isAntiAlias = true
        // 在线云平台，给个链接下划线
        binding.cloudLink.paint.flags = Paint.UNDERLINE_TEXT_FLAG
        binding.cloudLink.paint.isAntiAlias = true

        // Permissions are requested here only when already agreed; a fresh agreement requests them
        // from the dialog's onAgree in onResume.
        if (AppContext.isAgreed() && AppContext.shouldRequestPermissions()) {
            requestMissingPermissions()
        }
        ContextCompat.checkSelfPermission(applicationContext,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // Runs on every create, regardless of agreement; it only fetches the guide videos and help
        // document that are not yet on disk.
        ensureGuideFiles()

        // 用来关闭屏幕翻转
        requestedOrientation = if (DroneApp.isDjiBrand()) ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE else ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

        noticeText = binding.highestPriorityTitleTextView
        // A tap reopens the notice in its dismissible form; before a notice has loaded,
        // showNoticeDialog returns without showing anything.
        noticeText?.setOnClickListener { v ->
            showNoticeDialog(false)
        }
        connectButton = binding.menu
        // Started after noticeText is assigned because the posted updateNoticeView writes the
        // loaded title into it.
        loadNoticeInBackground()
        CloudClient().checkAppVersion(DeviceInfoCodec.buildDeviceToken(this)) { needUpgrade, title, content, buttonText ->
            if (needUpgrade) handler.post { if (isActivityAlive()) SoftwareUpdateDialog(this).showUpdateDialog(title, content, buttonText) }
            null
        }
    }


    /**
     * Posted one second after registration completes; the callback ignores the reply, and
     * onDestroy's removeCallbacksAndMessages drops the task if the activity is gone first.
     */
    private fun scheduleRegisterCallback() {
        handler.postDelayed({
            RegisterFollowUp.request(NoOpCallback())
        }, 1000)
    }

    /**
     * fetchNoticeJson blocks on a synchronous network call, so loading runs on a plain thread and
     * setNotice hops back through handler for view work.
     */
    private fun loadNoticeInBackground() {
        Thread { loadNotice() }.start()
    }

    /**
     * window may be null when no popup is open, as for the device-connection tap; the selected
     * model travels as the "drone_name" extra, null when droneInfo is unset.
     */
    private fun openConnectGuide(window: PopupWindow?) {
        window?.dismiss()
        val intent = Intent(this, ConnectGuideActivity::class.java)
        intent.putExtra("drone_name", droneInfo?.model?.toString()?.uppercase(Locale.ROOT))
        startActivity(intent)
    }

    private fun initAnalytics() {
        val userProperty = UserProperty.loadFromPreferences()
        AnalyticsHelper.setUserProperty(userProperty)
    }

    /**
     * Lets the throttled, automatic login check proceed at most once per activity instance;
     * checkAccountLogin clears it when it gets past the time check.
     */
    private var firstLogin = true

    /**
     * Permissions checked by hasAllPermissions and requested by requestMissingPermissions.
     */
    private val requiredPermissions = arrayOf(Manifest.permission.VIBRATE,
            Manifest.permission.INTERNET,
            Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.WAKE_LOCK,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.CHANGE_WIFI_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
    )
    /**
     * Shared record of permissions seen as denied: the check methods add denied entries, and
     * hasAllPermissions or onRequestPermissionsResult remove granted ones.
     */
    private val missingPermissions = ArrayList<String>()
    /**
     * Matched in onRequestPermissionsResult so that results of other requests are ignored.
     */
    private val permissionRequestCode = 12345
    private val logTag = ConnectActivity::class.java.simpleName
    /**
     * Main-looper handler that moves SDK and network results onto the UI thread and runs the
     * delayed menu, debounce and follow-up tasks. It is internal so ConnectStateListener can post
     * to it, and onDestroy clears it.
     */
    internal val handler = Handler(Looper.getMainLooper())

    /**
     * Told onFlapStarted on connect and onFlapEnded on disconnect; its reset action goes through
     * resetIfActive so nothing runs on a finishing or destroyed activity.
     */
    private val session: FlapMonitor = FlapMonitor(onFlapThresholdReached = { resetIfActive() })
    /**
     * Current link state read by updateConnectUi, onClick and the enter-camera popup. The SDK
     * callbacks and ConnectStateListener write it, which is why it is internal.
     */
    internal var connected: Boolean = false

    private fun resetIfActive() {
        if (isActivityAlive()) {
            FlapMonitor.showStopDialog(this)
        }
    }

    /**
     * A missing "item_position" extra counts as 0; the value is stored and refreshDroneInfo
     * rereads the catalog's selected item. Always returns false.
     */
    override fun dispatchIntent(intent: Intent?, view: View?, obj: Any?): Boolean {
        if (TextUtils.equals(intent?.action, "select_drone")) {
            intent?.getIntExtra("item_position", 0)?.let {
                SettingsStore.putInt("80e184ed535b74ccddfeb043b1d0dfd6", it)
                refreshDroneInfo()
            }
        }
        return false
    }

    /**
     * Latest parsed notice; stays null until a load succeeds with a non-empty array.
     */
    private var notice: NoticePackageData? = null

    /**
     * Runs on the worker thread started by loadNoticeInBackground. An IOException, from the
     * network call or a non-success status, and a JSONException, from a body that isn't a notice
     * array, are caught, leaving notice unchanged.
     */
    private fun loadNotice() {
        try {
            val rawJson = fetchNoticeJson()
            val responseText = DeviceInfoCodec.decodeText(rawJson)!!
            setNotice(parseNotice(responseText))
        } catch (e: IOException) {
        } catch (e: JSONException) {
        }
    }

    /**
     * Picks the endpoint from DroneApp.isCnVersion, posts a JSON object whose "data" field is the
     * device token, and returns the raw body text for loadNotice to decode.
     */
    private fun fetchNoticeJson(): String {
        val client = OkHttpClient()
        val url = if (!DroneApp.isCnVersion()) {
            System.getProperty("rainbow.cloud.url", "https://www.notice.example") + "/v1/getSortedJsonEnV2"
        } else {
            System.getProperty("rainbow.cloud.url", "https://www.notice.example") + "/v1/getSortedJsonV2"
        }
        val args = DeviceInfoCodec.buildDeviceToken(this)
        val postDataJson = JSONObject().apply {
            put("data", args)
        }
        val requestBody = okhttp3.RequestBody.create(
            "application/json; charset=utf-8".toMediaTypeOrNull(),
            postDataJson.toString()
        )
        val request = Request.Builder().url(url).post(requestBody).build()
        val response = client.newCall(request).execute()
        // isSuccessful covers codes 200 to 299; any other code, e.g. 500, becomes an IOException
        // that loadNotice swallows.
        if (!response.isSuccessful) {
            throw IOException("Unexpected response code: ${response.code}")
        }
        return response.body!!.string()
    }

    /**
     * Stores the result even when null, but only posts a view refresh for a real notice, so
     * otherwise the title view keeps whatever it showed.
     */
    private fun setNotice(notice: NoticePackageData?) {
        this@ConnectActivity.notice = notice
        if (notice != null) {
            handler.post { if (isActivityAlive()) updateNoticeView() }
        }
    }

    /**
     * Runs on the main thread via handler, and the popup field decides the dialog. Empty shows
     * none, "always" shows the forced form on every load, and any other value shows the
     * dismissible form once, remembered by a boolean preference named after that value. For
     * example, "v2" shows once, while a later notice with "v3" shows again.
     */
    private fun updateNoticeView() {
        noticeText?.text = notice?.title
        noticeText?.paint?.flags = Paint.UNDERLINE_TEXT_FLAG
        if (!TextUtils.isEmpty(notice?.popup) && AppContext.isAgreed()) {
            if (TextUtils.equals(notice?.popup, "always")) {
                showNoticeDialog(true)
            } else {
                // 以 popup 值为键，只弹出一次
                val preferences = SettingsStore.getPreferences(applicationContext)
                if (!preferences.getBoolean(notice?.popup, false)) {
                    showNoticeDialog(false)
                    val editor = SettingsStore.getPreferences(applicationContext).edit()
                    // commit writes synchronously, so the shown flag is stored before any later
                    // notice load can read it.
                    editor.putBoolean(notice?.popup, true).commit()
                }
            }
        }
    }

    /**
     * Order of work: refresh permission state and offer the agreement dialog. Once agreed,
     * register the SDK, create folders, run the one-time migration and schedule the menu. The
     * status views are refreshed last in every case.
     */
    override fun onResume() {
        super.onResume()

        // resumeCount++ compares the old value, so without agreement the permission refresh starts
        // on the fourth resume (0, 1 and 2 fail, 3 > 2 passes); with agreement the increment is
        // skipped entirely.
        if (AppContext.isAgreed() || resumeCount++ > 2) {
            hasAllPermissions()
        }

        // Shown on each resume while the user has neither agreed nor a stored acceptance flag;
        // agreeing records both and requests permissions, and declining closes the screen.
        if (!AppContext.isAgreed() && !SettingsStore.getBoolean("9be2b09dd05e01ca953758dfa2f53804bc8f9c16678752b8", false)) {
            val agreementDialog = AgreementDialog(this, object : AgreementDialog.Listener {
                override fun onAgree() {
                    SettingsStore.putBoolean("9be2b09dd05e01ca953758dfa2f53804bc8f9c16678752b8", true)
                    AppContext.agree(applicationContext)
                    requestMissingPermissions()
                }

                override fun onDecline() {
                    finish()
                }
            })
            agreementDialog.show()
        }

        if (AppContext.isAgreed()) {
            // registered stops repeated resumes from re-entering registration; onDestroy resets it
            // after unregistering the receiver.
            if (!registered) {
                registerSdkListener()
                registered = true
            }

            ensureAppDirs()

            // One-time migration on a background thread: it copies the legacy local root and a
            // dot-prefixed folder under the external storage root into the app's external files
            // directory, then relocates files. The flag is written only at the end, so an
            // interrupted run starts over on a later resume.
            if (!SettingsStore.getBoolean("612c1ecfcc2f79f557733212d5705f10", false)) {
                object : Thread() {
                    override fun run() {
                        val videoDir = getExternalFilesDir(null)
                        val oldFileDirPath = RainbowFiles.getLocalRootDirPath()
                        val oldExternalFileDir = File(oldFileDirPath)
                        val oldFileDirPath2 = RainbowFiles.getExternalStorageRoot() + "/.rainbow"
                        val oldExternalFileDir2 = File(oldFileDirPath2)
                        if (oldExternalFileDir.exists()) {
                            RainbowFiles.copyDirectory(RainbowFiles.getLocalRootDirPath(), videoDir!!.absolutePath)
                        }
                        if (oldExternalFileDir2.exists()) {
                            RainbowFiles.copyDirectory(RainbowFiles.getExternalStorageRoot() + "/.rainbow", videoDir!!.absolutePath)
                        }
                        RainbowFiles.relocateRainbowFiles()
                        SettingsStore.putBoolean("612c1ecfcc2f79f557733212d5705f10", true)
                    }
                }.start()
            }
            // Runs on every agreed resume; scheduleMenu itself stops once the menu has been shown
            // three times.
            scheduleMenu()
        }
        // Runs even before agreement so the status views show the disconnected state on a first
        // launch.
        updateConnectUi()
    }

    /**
     * Popup handler: closes the popup, then opens MainActivity from the given activity.
     */
    fun onEnterCameraClick(window: PopupWindow, activity: ConnectActivity, view: View) {
        window.dismiss()
        activity.startActivity(Intent(activity, MainActivity::class.java))
    }

    fun onHowToConnectClick(activity: ConnectActivity, window: PopupWindow, view: View) {
        activity.openConnectGuide(window)
    }

    /**
     * Bottom sheet offered when the user tries to enter the camera with no recorded connection.
     * onClick only opens it while disconnected, so in practice the model check decides whether the
     * guide entry is shown.
     */
    private fun showEnterCameraPopup() {
        val popupView = LayoutInflater.from(this).inflate(R.layout.popupwindow_enter_camera, null)
        val popupWindow = PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        popupWindow.showAtLocation(window.decorView.rootView, Gravity.BOTTOM, 0, 0)

        if (connected || !isSupportedModel()) {
            popupView.findViewById<View>(R.id.how_to_connect).visibility = View.GONE
        }

        val activity = this
        popupView.findViewById<View>(R.id.enter_camera).setOnClickListener { view -> onEnterCameraClick(popupWindow, activity, view) }
        popupView.findViewById<View>(R.id.how_to_connect).setOnClickListener { view -> onHowToConnectClick(activity, popupWindow, view) }
    }

    /**
     * Reapplies system bar and IME insets each time the window regains focus, since the bottom
     * margins depend on them.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            applySystemBarInsets()
        }
    }

    /**
     * Pending menu, debounce, notice and follow-up tasks are all dropped before teardown. Receiver
     * unregistering and speech shutdown only happen when agreed, matching where onResume and
     * onCreate set them up.
     */
    override fun onDestroy() {
        cancelMenuRunnable()
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
        if (AppContext.isAgreed()) {
            if (registered) {
                ConnectionMonitor.getInstance().unregisterReceiver()
                registered = false
            }
            SpeechHelper.getInstance().stop()
            SpeechHelper.getInstance().shutdown()
        }
    }

    /**
     * Acts only when edge-to-edge is enabled. The decor stops fitting system windows, and the
     * listener moves the top bar below the status bar and cutout and lifts the bottom views above
     * the navigation bar, cutout and keyboard, returning the insets unconsumed. requestApplyInsets
     * triggers the first pass, and the two posted calls repeat the work after layout.
     */
    private fun setupEdgeToEdge() {
        if (!EdgeToEdgeHelper.isEdgeToEdgeEnabled()) return
        window.setDecorFitsSystemWindows(false)
        val decorView = window.decorView
        decorView.setOnApplyWindowInsetsListener { _, insets ->
            val topBar = binding.connectTopBar

            // 安全区 / 刘海
            val statusTop = insets.getInsets(
                WindowInsets.Type.statusBars() or WindowInsets.Type.displayCutout()
            ).top

            // 实际要避让(使用)的顶部高度
            val topInset = statusTop

            EdgeToEdgeHelper.applyTopBarInset(
                topBar,
                topInset
            )

            // 底部系统栏 / 虚拟按键 / IME
            val navBottom = insets.getInsets(
                WindowInsets.Type.navigationBars() or WindowInsets.Type.displayCutout() or WindowInsets.Type.ime()
            ).bottom

            applyBottomInset(navBottom)

            insets
        }
        decorView.requestApplyInsets()
        binding.connectTopBar.post {
            EdgeToEdgeHelper.applyWindowInsets(
                window,
                binding.root,
                binding.connectTopBar
            )
        }

        scheduleInsetsApply()
    }

    private fun scheduleInsetsApply() {
        binding.connectTopBar.post { applySystemBarInsets() }

    }

    /**
     * The helper's padding is applied first, even while rootWindowInsets is still null before
     * attachment; the bottom margins wait until insets exist.
     */
    private fun applySystemBarInsets() {
        if (!EdgeToEdgeHelper.isEdgeToEdgeEnabled()) return

        // 先应用顶部与基础 padding，即便还没有 WindowInsets（降级场景）
        EdgeToEdgeHelper.applyWindowInsets(
            window,
            binding.root,
            binding.connectTopBar
        )
        val insets = binding.root.rootWindowInsets ?: return

        // 底部系统栏 / 虚拟按键 / IME
        val navBottom = insets.getInsets(
            WindowInsets.Type.navigationBars() or WindowInsets.Type.displayCutout() or WindowInsets.Type.ime()
        ).bottom

        applyBottomInset(navBottom)
    }

    /**
     * Margins are rebuilt from fixed dimensions on every call rather than added to the current
     * values, so repeated inset passes never stack. Example with a privacy base of 16px, an enter
     * base of 20px, extra spacing of 12px and a 48px inset: privacy gets 16+48=64 and enter gets
     * 20+12+48=80.
     */
    private fun applyBottomInset(bottomInset: Int) {
        // 先确保根 padding 未被重复累加
        binding.privacyLayout.setPadding(
            binding.privacyLayout.paddingLeft,
            binding.privacyLayout.paddingTop,
            binding.privacyLayout.paddingRight,
            0
        )

        // 获取三个容器的LayoutParams
        val privacyLp = binding.privacyLayout.layoutParams as FrameLayout.LayoutParams
        val enterLp = binding.enterCameraContainer.layoutParams as FrameLayout.LayoutParams
        val statusLp = binding.deviceConnectionContainer.layoutParams as FrameLayout.LayoutParams

        // 获取各自的基础底部边距
        val basePrivacyBottom =
            resources.getDimensionPixelSize(R.dimen.connect_privacy_bottom_margin)
        val baseEnterBottom =
            resources.getDimensionPixelSize(R.dimen.connect_enter_bottom_margin)
        val baseStatusBottom =
            resources.getDimensionPixelSize(R.dimen.connect_device_status_bottom_margin)

        // 计算 extraSpacing（导航栏高度 + 额外间距）
        val extraSpacing =
            resources.getDimensionPixelSize(R.dimen.connect_bottom_extra_spacing) + bottomInset

        // 隐私内容：只加导航栏高度
        privacyLp.bottomMargin = basePrivacyBottom + bottomInset

        // 进入按钮和状态区域：基础间隔 + extraSpacing（导航栏高度 + 额外间距）
        enterLp.bottomMargin = baseEnterBottom + extraSpacing
        statusLp.bottomMargin = baseStatusBottom + extraSpacing

        // 应用LayoutParams
        binding.privacyLayout.layoutParams = privacyLp
        binding.enterCameraContainer.layoutParams = enterLp
        binding.deviceConnectionContainer.layoutParams = statusLp
    }


    /**
     * 获取控件引用
     */
    private fun bindViews() {
        droneType = binding.droneType
        droneImage = binding.droneImage
        mEnterView = binding.enterCameraView
        enterText = binding.enterCameraText
        enterIcon = binding.enterCameraIcon
        connectIcon = binding.connectIcon
        connectTitle = binding.connectTitle
        connectText = binding.connectText
        helpText = binding.help
        privacyText = binding.privacyPolicy
        droneLayout = binding.deviceConnection
    }

    /**
     * Configures the shared speech engine with pitch 0.5, rate 1.0 and the language from
     * LocaleManager; this also fills the lateinit locale.
     */
    private fun initZoomAndLocale() {
        SpeechHelper.getInstance().setPitch(0.5f)
        SpeechHelper.getInstance().setSpeechRate(1.0f)
        locale = LocaleManager.getLocale(this)
        SpeechHelper.getInstance().setLanguage(locale)
    }

    private fun setupWindowStyle() {
        window?.let {
            EdgeToEdgeHelper.applyStatusBarColor(it, ContextCompat.getColor(this, R.color.btn_bg_pressed))
        }
        window?.let {
            EdgeToEdgeHelper.setLightStatusBarIcons(it, false)
        }
    }

    /**
     * Touches views, so callers off the main thread post it through handler. When connected it
     * shows the connected texts and a selected enter button, with the simulator label replacing
     * the enter text while a simulation runs. When disconnected it restores the normal texts.
     */
    fun updateConnectUi() {
        if (connected) {
            connectIcon.setImageResource(R.drawable.ic_connect_pressed)
            connectTitle.text = getString(R.string.connect_title)
            connectTitle.setTextColor(resources.getColor(R.color.connect_text))
            connectText.text = getString(R.string.connect_text)
            connectText.setTextColor(resources.getColor(R.color.connect_text))

            mEnterView.isSelected = true
            enterText.text = getString(R.string.connect_enter_text)
            if (SimulatorController.isSimulatorRunning()) {
                enterText.text = getString(R.string.start_simulator_fly)
            }
            enterText.setTextColor(resources.getColor(R.color.white))
        } else {
            connectIcon.setImageResource(R.drawable.ic_connect_normal)
            connectTitle.text = getString(R.string.disconncet_title)
            connectTitle.setTextColor(resources.getColor(R.color.disconnect_text))
            connectText.text = getString(R.string.disconnect_text)
            connectText.setTextColor(resources.getColor(R.color.connect_text))

            mEnterView.isSelected = false
            enterText.text = getString(R.string.disconnect_enter_text)
            enterText.setTextColor(resources.getColor(R.color.btn_bg_pressed))
        }

        enterIcon.setImageResource(R.drawable.ic_next_step_normal)
    }

    /**
     * Requests the logged-in account name; StringSaveCallback stores it.
     */
    private fun fetchAndStoreString() {
        UserAccountHelper.getLoggedInAccountName(StringSaveCallback())
    }

    /**
     * Debounce: each call cancels the pending broadcast and restarts a 500 ms wait, so callbacks
     * at 0, 200 and 400 ms produce a single broadcast at 900 ms.
     */
    private fun debounceUpdateRunnable() {
        // 异步处理sdk状态变化
        handler.removeCallbacks(updateRunnable)
        handler.postDelayed(updateRunnable, 500)
    }

    /**
     * Menu task waiting on handler; kept so cancelMenuRunnable can remove it and so scheduling
     * never stacks two tasks.
     */
    private var pendingMenuRunnable: Runnable? = null

    /**
     * loginNow true, from the menu's login item or the login prompt, skips the throttle; otherwise
     * the check runs only when the stored timestamp is at least two days old and this instance has
     * not tried yet.
     * Errors are reported, with a login prompt only for "Undefined Error". Success triggers the
     * debounced state broadcast and counts the login.
     */
    private fun checkAccountLogin(loginNow: Boolean) {
        if (!loginNow) {
            val currentTimestamp = System.currentTimeMillis()
            // 距离上次记录不足两天，或本次已检测过，则不再检测
            val isTwoDay = currentTimestamp - SettingsStore.getLong("cb573a413e4c70289998d8503bfc6afb", 0) < 2 * 24 * 60 * 60 * 1000L
            if (isTwoDay || !firstLogin) {
                return
            }
            firstLogin = false
        }
        UserAccountHelper.login(this@ConnectActivity, object : ResultCallback4<RainbowUserAccountState?> {
            override fun onError(error: ErrorInfo?) {
                if (error != null) {
                    LoginEventReporter.reportLoginFailure(error.description)
                    if (TextUtils.equals(error.description, "Undefined Error")) {
                        // The prompt dialog is built and shown on the main thread via handler,
                        // whatever thread delivered the error.
                        handler.post {
                            val loginDialog = LoginPromptDialog(this@ConnectActivity)
                            loginDialog.setLoginCallback {
                                checkAccountLogin(true)
                            }
                            loginDialog.show()
                        }
                    }
                }
            }

            override fun onSuccess(userAccountState: RainbowUserAccountState?) {
                debounceUpdateRunnable()

                LoginEventReporter.reportLoginSuccess()
                // Read-increment-write on the stored count; the first success stores 1.
                val loginCount = SettingsStore.getInt("86fbdb013ba85a98d27b18e1c84cf0e0", 0) + 1
                SettingsStore.putInt("86fbdb013ba85a98d27b18e1c84cf0e0", loginCount)
                AnalyticsHelper.setIntProperty("loginCount", loginCount)

                Analytics.logEvent("Login DJI account", null)
            }
        })
    }

    /**
     * Scans the whole list and keeps the last item flagged selected; with none flagged, droneInfo
     * and the views keep their previous values.
     */
    private fun refreshDroneInfo() {
        val list = DeviceCatalog.getDeviceListWithDefault()
        for (item in list) {
            if (item.isSelected) {
                droneInfo = item
                droneType.text = item.model.toString()
                droneImage.setImageResource(item.imageRes)
            }
        }
    }

    /**
     * Full-screen popup anchored at the top of the decor view, with content and window handling
     * delegated to DroneSelectPopup.
     */
    fun showDronePopupWindow(view: View) {
        val item = DroneSelectPopup(this, this)
        val popup = PopupWindow(item.rootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true)
        item.popupWindow = popup
        popup.showAtLocation(window.decorView.rootView, Gravity.TOP, 0, 0)
    }

    /**
     * Runs from the delayed task: it clears the reference because the task has now fired, then
     * does nothing if the activity is finishing or destroyed.
     */
    private fun showMenuAfterDelay(count: Int) {
        pendingMenuRunnable = null
        if (!isActivityAlive()) return
        showMenuIfReady(count)
    }

    /**
     * Shows the menu only while fewer than three automatic shows are recorded and the anchor is
     * enabled, visible and attached. Example: a stored 2 shows the menu and stores 3, after which
     * scheduleMenu stops; if the anchor is not ready, the count stays and a later resume retries.
     */
    private fun showMenuIfReady(count: Int) {
        if (count < 3) {
            val menuView = connectButton
            if (menuView != null && menuView.isEnabled && menuView.visibility == View.VISIBLE && isViewAttached(menuView)) {
                showMenuPopuwindow(menuView)
                SettingsStore.putInt("7ab2cb9dac3d81e5e5927870a1b147fc", count + 1)
            }
        }
    }

    /**
     * The attachment check matters because showAsDropDown on a view without a window token fails
     * with a BadTokenException.
     */
    fun showMenuPopuwindow(view: View) {
        if (!isViewAttached(view)) return

        val orientationFixPopuView = LayoutInflater.from(this).inflate(R.layout.popupwindow_menu, null)
        val orientationFixPopupWindow = PopupWindow(orientationFixPopuView, resources.getDimensionPixelSize(R.dimen.popupwindow_menu_width), ViewGroup.LayoutParams.WRAP_CONTENT, true)
        orientationFixPopupWindow.showAsDropDown(view)

        val activity = this
        orientationFixPopuView.findViewById<View>(R.id.feedback).setOnClickListener { view -> onFeedbackClick(activity, orientationFixPopupWindow, view) }
        orientationFixPopuView.findViewById<View>(R.id.find_aircraft).setOnClickListener { view -> onFindAircraftClick(activity, view) }
        orientationFixPopuView.findViewById<View>(R.id.fly_record).setOnClickListener { view -> onFlyRecordClick(activity, view) }
        orientationFixPopuView.findViewById<View>(R.id.help).setOnClickListener { view -> onHelpClick(activity, view) }
        orientationFixPopuView.findViewById<View>(R.id.official_website).setOnClickListener { view -> onOfficialWebsiteClick(activity, orientationFixPopupWindow, view) }
        orientationFixPopuView.findViewById<View>(R.id.connect_guide).setOnClickListener { view -> onConnectGuideClick(activity, orientationFixPopupWindow, view) }
        orientationFixPopuView.findViewById<View>(R.id.setting).setOnClickListener { view -> onSettingClick(activity, view) }
        // The login item and its separator appear only after at least one recorded aircraft
        // connection, using the counter raised in onConnected.
        if (SettingsStore.getInt("1e2a1db64a5612d707b55b72eee5e2b0", 0) > 0) {
            orientationFixPopuView.findViewById<View>(R.id.login).visibility = View.VISIBLE
            orientationFixPopuView.findViewById<View>(R.id.item_separate).visibility = View.VISIBLE
        }
        orientationFixPopuView.findViewById<View>(R.id.login).setOnClickListener { view -> onLoginClick(activity, view) }
    }

    /**
     * Shows the feedback dialog, then closes the menu popup.
     */
    fun onFeedbackClick(activity: ConnectActivity, window: PopupWindow, view: View) {
        val feedbackDialog = FeedbackDialog(activity)
        feedbackDialog.show()
        window.dismiss()
    }

    fun onFindAircraftClick(activity: ConnectActivity, view: View) {
        activity.startActivity(Intent(activity, FindAircraftActivityEx::class.java))
    }

    fun onFlyRecordClick(activity: ConnectActivity, view: View) {
        activity.startActivity(Intent(activity, FlyRecordActivity::class.java))
    }

    fun onHelpClick(activity: ConnectActivity, view: View) {
        val intent = Intent(activity, SettingActivity::class.java)
        intent.putExtra("openhelp", true)
        activity.startActivity(intent)
    }

    fun onOfficialWebsiteClick(activity: ConnectActivity, window: PopupWindow, view: View) {
        HelpSettingFragment.openUrlOfType(activity, HelpSettingFragment.UrlType.WEBSITE)
        window.dismiss()
    }

    fun onConnectGuideClick(activity: ConnectActivity, window: PopupWindow, view: View) {
        activity.openConnectGuide(window)
    }

    fun onSettingClick(activity: ConnectActivity, view: View) {
        activity.startActivity(Intent(activity, SettingActivity::class.java))
    }

    /**
     * Starts a forced login check, then shows the logged-in toast if the account state read right
     * afterwards is NOT_AUTHORIZED or AUTHORIZED.
     */
    fun onLoginClick(activity: ConnectActivity, view: View) {
        activity.checkAccountLogin(true)
        val helper = UserAccountHelper
        if (helper.getAccountState() == RainbowUserAccountState.NOT_AUTHORIZED || helper.getAccountState() == RainbowUserAccountState.AUTHORIZED) {
            val text = activity.resources.getString(R.string.user_logged_in)
            ToastHelper.showToast(text)
        }
    }

    /**
     * False once the activity is finishing or destroyed; guards delayed tasks that can fire after
     * the screen is going away.
     */
    private fun isActivityAlive(): Boolean {
        if (isFinishing) return false
        return !isDestroyed
    }

    /**
     * Requires a live activity, a window token and attachment before a popup may anchor to the
     * view.
     */
    private fun isViewAttached(view: View?): Boolean {
        if (!isActivityAlive()) return false
        if (view == null) return false
        if (view.windowToken == null) return false
        if (!view.isAttachedToWindow) return false
        return true
    }

    /**
     * Returns false when droneInfo is null; only the listed models get the "how to connect" entry
     * in the enter-camera popup.
     */
    private fun isSupportedModel(): Boolean {
        val model = droneInfo?.model
        return (model == RainbowModel.MAVIC_2 ||
            model == RainbowModel.MAVIC_AIR ||
            model == RainbowModel.Spark ||
            model == RainbowModel.MAVIC_PRO ||
            model == RainbowModel.MAVIC_MINI ||
            model == RainbowModel.MAVIC_AIR_2)
    }

    /**
     * Reads the stored show count now and hands it to the task. Any earlier pending task is
     * cancelled so repeated resumes leave only one, which fires after 500 ms.
     */
    private fun scheduleMenu() {
        val count = SettingsStore.getInt("7ab2cb9dac3d81e5e5927870a1b147fc", 0)
        if (count >= 3) return

        cancelMenuRunnable()
        val activity = this@ConnectActivity
        pendingMenuRunnable = Runnable { activity.showMenuAfterDelay(count) }
        handler.postDelayed(pendingMenuRunnable!!, 500)
    }

    /**
     * Called from onStop and onDestroy so the menu never tries to open on a hidden or dead screen.
     */
    private fun cancelMenuRunnable() {
        pendingMenuRunnable?.let { handler.removeCallbacks(it) }
        pendingMenuRunnable = null
    }

    /**
     * 确保APP需要的目录都已存在
     */
    private fun ensureAppDirs() {
        // 应用内视频路径
        val appVideoFile = File(RainbowFiles.getAppVideoDirPath())
        // mkdirs also creates missing parent folders; existing folders are left alone.
        if (!appVideoFile.exists()) {
            appVideoFile.mkdirs()
        }
        // 图片路径
        val appPhotoFile = File(RainbowFiles.getPictureDirPath())
        if (!appPhotoFile.exists()) {
            appPhotoFile.mkdirs()
        }
        // FreeV2 目录
        val freev2Dir = File(RainbowFiles.getFreeV2DirPath())
        if (!freev2Dir.exists()) {
            freev2Dir.mkdirs()
        }
    }

    /**
     * SDK callbacks keep view work inside handler.post; counters, analytics and the debounced
     * broadcast run directly in the callback.
     */
    private fun registerSdkListener() {
        // 只注册一次
        if (registering.compareAndSet(false, true)) {
            DjiSdkHolder.register(applicationContext, object : SdkRegisterCallback {
                override fun onConnected(model: RainbowModel?) {
                    connectedOnce = true
                    debounceUpdateRunnable()

                    // Connection count, raised on every connect; it unlocks the menu's login item
                    // and lets the enter button open the camera directly. The connect time is
                    // stored right after it.
                    val connectCount = SettingsStore.getInt("1e2a1db64a5612d707b55b72eee5e2b0", 0) + 1
                    SettingsStore.putInt("1e2a1db64a5612d707b55b72eee5e2b0", connectCount)
                    SettingsStore.putLong("3c7f91a82e4b5d601f9e8c2a4b7d0e1133445566778899aabbccddeeff", System.currentTimeMillis())
                    // 记录累计连接次数
                    AnalyticsHelper.setIntProperty("connectCount", connectCount)

                    // A known model is saved as the selected catalog model before the posted
                    // refresh; a null model is logged as "Unknow".
                    val aircraftModel = model?.let {
                        DeviceCatalog.saveSelectedModel(model)
                        model.toString()
                    } ?: "Unknow"

                    handler.post {
                        session.onFlapStarted(model)
                        refreshDroneInfo()
                    }
                    // Hands ConnectStateListener to the bridge so later boolean reports keep
                    // connected and the views in sync.
                    FlightControllerBridge.acceptBooleanCallback(ConnectStateListener(this@ConnectActivity))
                    // connected is set inside the post, so the flag and the status views change
                    // together on the main thread.
                    handler.post {
                        SpeechHelper.getInstance().speak(null, resources.getString(R.string.connect_speech))
                        connected = true
                        updateConnectUi()
                    }
                    val params = HashMap<String, Any>()
                    params["aircraftModel"] = aircraftModel
                    Analytics.logEvent("Connect aircraft", params)

                    // The automatic login check runs only if the screen can still show a dialog:
                    // not finishing or destroyed, and fragment state not yet saved. It is also
                    // skipped in the brand case where the bridge reports a missing controller.
                    if (!isFinishing() && !isDestroyed() && !getSupportFragmentManager().isStateSaved() && !(DroneApp.isDjiBrand() && FlightControllerBridge.isControllerMissing())) {
                        checkAccountLogin(false)
                    }
                }

                // Logs two events: "Register fail", with the reason when there is one, and
                // "Register SDK" with State false.
                override fun onConnectError(error: ErrorInfo?) {
                    // 把数据弹回主线程
                    handler.post {
                        val map = HashMap<String, Any?>()
                        map.put("State", false)
                        val property = HashMap<String, Any?>()
                        if (error != null) {
                            SdkLogger.logError(error.description)
                            property["Reason"] = error.description
                        }
                        Analytics.logEvent("Register fail", property)
                        Analytics.logEvent("Register SDK", map)
                        error?.description?.let { Log.e(logTag, it) }
                    }
                }

                override fun onRegisterProgress(i: Int) {}
                // Runs the same sequence whatever error holds, and the error description is only
                // logged. The sequence starts the receiver and the connection, schedules the
                // follow-up request, fetches the account name and records the registered state.
                override fun onRegisterResult(error: ErrorInfo?) {
                    handler.post {
                        ConnectionMonitor.getInstance().registerReceiver()
                        val params = HashMap<String, Any?>()
                        DjiSdkHolder.startConnection()
                        scheduleRegisterCallback()
                        SdkLogger.logSdkReady()
                        fetchAndStoreString()
                        AnalyticsHelper.setBooleanProperty("registerState", true)
                        params["State"] = true
                        RegisterStateHolder.setRegistered(true)
                        Analytics.logEvent("Register SDK", params)
                        Log.v(logTag, "getDescription : " + error?.description + " pkg " + packageName)
                    }
                }

                override fun onRegisterPending() {
                }

                override fun onDatabaseDownloadProgress(current: Long, total: Long) {
                }

                // Bursts of state updates collapse into one broadcast through the debounce.
                override fun onStateUpdated() {
                    debounceUpdateRunnable()
                }

                override fun onProductDisconnect() {
                    // connected is cleared immediately rather than inside the post, so a tap
                    // handled before the posted refresh already sees the disconnected state.
                    connected = false
                    handler.post {
                        session.onFlapCompleted()
                        SpeechHelper.getInstance().speak(null, resources.getString(R.string.disconnect_speech))
                        updateConnectUi()
                    }
                    FlightControllerBridge.noop()
                    debounceUpdateRunnable()
                    Analytics.logEvent("Disconnect aircraft", null)
                }
            })
        }
    }

    /**
     * One shared instance, so removeCallbacks in debounceUpdateRunnable can find and drop the
     * pending post.
     */
    private val updateRunnable = Runnable { flushSdkState() }

    private fun flushSdkState() {
        ConnectionMonitor.getInstance().sendConnectionChangeBroadcast()
    }


    /**
     * Existence is the only test: each tutorial video and the help document is downloaded only
     * when no file with that name is present. Called from onCreate and when
     * requestMissingPermissions finds nothing missing.
     */
    private fun ensureGuideFiles() {
        val videoGuideDirPath = RainbowFiles.getVideoGuideDirPath()
        val videoGuideDir = File(videoGuideDirPath)
        if (!videoGuideDir.exists()) {
            videoGuideDir.mkdirs()
        }
        for (videoName in TutorialVideos.tutorialVideos) {
            val guideUrl = "http://www.files.example/dji/guide/$videoName"
            val localLivePath = File(videoGuideDirPath, videoName)
            if (!localLivePath.exists()) {
                FileDownloader.download(guideUrl, localLivePath)
            }
        }
        val helpFile = File(RainbowFiles.getHelpDocumentPath())
        if (!helpFile.exists()) {
            val helpFileUrl = "https://files.example/v3/10E13F9c"
            FileDownloader.download(helpFileUrl, helpFile)
        }
    }

    /**
     * Re-syncs missingPermissions with the current grants and returns true when nothing is left
     * missing.
     */
    private fun hasAllPermissions(): Boolean {
        for (permission in requiredPermissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                missingPermissions.add(permission)
            } else if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
                missingPermissions.remove(permission)
            }
        }
        if (missingPermissions.isEmpty()) {
            return true
        }
        return false
    }

    /**
     * When everything is granted it fetches the guide files and returns true. Otherwise it asks
     * for the missing permissions under permissionRequestCode and returns false, leaving the
     * outcome to onRequestPermissionsResult.
     */
    private fun requestMissingPermissions(): Boolean {
        for (permission in requiredPermissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                missingPermissions.add(permission)
            }
        }
        if (missingPermissions.isEmpty()) {
            ensureGuideFiles()
            return true
        }
        ActivityCompat.requestPermissions(this, missingPermissions.toTypedArray(), permissionRequestCode)
        return false
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == permissionRequestCode) {
            // grantResults[i] belongs to permissions[i]; granted entries leave missingPermissions
            // and denied ones stay. An interrupted request delivers empty arrays and changes
            // nothing.
            for (i in grantResults.indices.reversed()) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    missingPermissions.remove(permissions.get(i))
                }
            }
        }
    }

    /**
     * Cancels the automatic menu and, once agreed, tears down the account helper, ignoring any
     * exception it throws.
     */
    override fun onStop() {
        cancelMenuRunnable()
        super.onStop()
        if (AppContext.isAgreed()) {
            try {
                UserAccountHelper.destroy()
            } catch (e: Exception) {
            }
        }

    }

    /**
     * Exiting needs two presses within 2000 ms. A press at 10,000 ms shows the toast and one at
     * 11,500 ms exits, while one at 12,500 ms would show the toast again and restart the window.
     */
    override fun onBackPressed() {
        val currentTime = System.currentTimeMillis()
        if (currentTime - lastBackPressedTime > 2000) {
            Toast.makeText(this, R.string.return_exit, Toast.LENGTH_LONG).show()
            lastBackPressedTime = currentTime
        } else {
            super.onBackPressed()
        }
    }

    fun onClick(view: View) {
        if (!AppContext.isAgreed()) return

        when (view.id) {
            R.id.menu -> showMenuPopuwindow(view)

            R.id.select_drone, R.id.drone_type, R.id.drone_image -> showDronePopupWindow(view)

            R.id.enter_camera_view -> {
                // With no connection now and none ever counted, the popup with the connection
                // guide appears; after any recorded connection the camera screen opens directly,
                // even while disconnected.
                if (!connected && SettingsStore.getInt("1e2a1db64a5612d707b55b72eee5e2b0", 0) <= 0) {
                    showEnterCameraPopup()
                    return
                }
                startActivity(Intent(this, MainActivity::class.java))
            }

            R.id.help -> HelpSettingFragment.openUrlOfType(this, HelpSettingFragment.UrlType.WEBSITE)

            R.id.privacy_policy -> HelpSettingFragment.openUrlOfType(this, HelpSettingFragment.UrlType.PRIVACY)

            R.id.device_connection -> {
                // The connection guide opens only while disconnected; taps are ignored once
                // connected.
                if (!connected) openConnectGuide(null)
            }

            R.id.cloud_link -> HelpSettingFragment.openUrlSafely(this, HelpSettingFragment.getAppUrl())
        }
    }

    /**
     * popup true is the forced form: it has no OK button and cannot be cancelled by a back press
     * or an outside touch. Returns early when no notice has loaded.
     */
    private fun showNoticeDialog(popup: Boolean) {
        if (notice == null) {
            return
        }
        val builder = AlertDialog.Builder(this)
        val messageText = TextView(this)
        val messageSpannableString = SpannableString(notice?.content)
        // 设置Linkify来自动识别链接并转换为可点击的链接
        Linkify.addLinks(messageSpannableString, Linkify.ALL)
        messageText.text = messageSpannableString
        messageText.movementMethod = LinkMovementMethod.getInstance()  // 允许点击链接
        val horizontalPadding = resources.getDimensionPixelSize(R.dimen.dialog_content_horizontal_padding)
        // Side padding comes from a dimension, but top 60 and bottom 120 are raw pixels, so they
        // do not scale with screen density.
        messageText.setPadding(horizontalPadding, 60, horizontalPadding, 120)
        builder.setTitle(notice?.title).setView(messageText)

        if (!popup) {  // 非强制显示时才添加按钮
            builder.setPositiveButton("OK") { dialog, _ -> dialog.dismiss() }
        }

        val dialog = builder.create()
        dialog.setCancelable(!popup)  // 强制显示时不可取消
        dialog.setCanceledOnTouchOutside(!popup)  // 强制显示时点击外部不可取消

        dialog.show()

        // Extra guard for the forced form: any positive button the dialog exposes after show() is
        // kept hidden and disabled.
        if (popup) {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE)?.apply {
                visibility = View.INVISIBLE
                isEnabled = false
            }
        }
    }


    /**
     * Uses only the first array element, and an empty array returns null. title, content,
     * createTime and priority are required keys, since getString and getInt throw JSONException
     * when absent, while popup defaults to empty. Example:
     * [{"title":"A","content":"B","createTime":"t","priority":2}] gives title A, content B, an
     * empty time, priority "2" and an empty popup.
     */
    private fun parseNotice(responseText: String): NoticePackageData? {
        val dataArray = JSONArray(responseText)
        var item: NoticePackageData? = null
        if (dataArray.length() > 0) {
            val itemObject = dataArray.getJSONObject(0)
            val title = itemObject.getString("title")
            val content = itemObject.getString("content")
            // createTime 只读取，不使用
            itemObject.getString("createTime")
            val priority = itemObject.getInt("priority")

            val popup = if (itemObject.has("popup")) itemObject.getString("popup") else ""

            item = NoticePackageData(title, content, "", priority.toString(), popup)
        }
        return item
    }

    /**
     * Plain holder for one notice; parseNotice always leaves time empty and stores priority as
     * text.
     */
    class NoticePackageData(val title: String, val content: String, val time: String, val priority: String, val popup: String)

}
