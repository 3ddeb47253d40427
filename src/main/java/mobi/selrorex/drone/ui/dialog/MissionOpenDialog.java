/*
 * Runs a mission picker with four tabs (local, cloud, KMZ and model) that all share one row list,
 * `missions`, from the base class. Tab taps go through onViewClick. It calls selectTab to save the
 * old tab's scroll position and recolour the tabs, then a loader that clears `missions`, sets
 * base-class flags and ends in applyMissionList, setMissionList and refreshList. Cloud and model
 * replies arrive on other threads and are posted through `handler`, which exists only after
 * loadContent, so loadContent must run before any tab switch. Actions that change files or leave
 * the dialog go to the MissionActionListener. The callback classes reach private state through the
 * static accessors at the end.
 */
package mobi.selrorex.drone.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AlignmentSpan;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.rainbow.drone.R;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import mobi.selrorex.drone.cloud.RainbowCloudActivity;
import mobi.selrorex.drone.data.LocalMission;
import mobi.selrorex.drone.data.mission.LocalMissionManager;
import mobi.selrorex.drone.data.mission.MissionRepository;
import mobi.selrorex.drone.ui.home.waypoint.WayPointMode;
import mobi.selrorex.drone.ui.setting.fragment.HelpSettingFragment;
import mobi.selrorex.drone.util.CloudClient;
import mobi.selrorex.drone.util.RainbowFiles;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppContext;
import unnamed.CloudMissionItem;
import unnamed.CloudNavigator;
import unnamed.Coordinate;
import unnamed.DeviceUtils;
import unnamed.DroneActionHandler;
import unnamed.DroneApp;
import unnamed.ImportCallback;
import unnamed.LoadCallback;
import unnamed.MapGeoHelper;
import unnamed.MissionInfo;
import unnamed.PathUtils;
import unnamed.PreviewItem;
import unnamed.SessionManager;
import unnamed.SettingsStore;
import unnamed.TaskInfo;
import unnamed.ToastHelper;

/**
 * 打开任务的对话框
 */
public class MissionOpenDialog extends MissionManageDialog {
    /**
     * Sent as the target when a finished model is opened by openModelTask. The browser branch
     * there always uses this value, whatever `type` it was given.
     */
    public static String MODEL_PREVIEW_TARGET = "modelPreview";
    /**
     * Listener for callers such as openCloudTabIn that have no host to receive actions. Every call
     * the dialog makes on actionListener then does nothing, so copy, delete, open and import
     * requests are dropped.
     */
    public static final MissionActionListener EMPTY_ACTION_LISTENER = new MissionActionListener() {
        @Override
        public void onClearAll() {
        }

        @Override
        public void onHelp() {
        }

        @Override
        public void onCopy(LocalMission mission, int index, boolean isCloud) {
        }

        @Override
        public void onShapeImport() {
        }

        @Override
        public void onShare(List<LocalMission> missions, boolean isCloud) {
        }

        @Override
        public void onOpen(LocalMission mission, boolean isCloud, String from) {
        }

        @Override
        public void onImportSource() {
        }

        @Override
        public void onImportKml() {
        }

        @Override
        public void onRename(LocalMission mission, String name, boolean isCloud) {
        }

        @Override
        public void onDelete(List<LocalMission> missions, boolean isCloud) {
        }

        @Override
        public void onDismiss() {
        }

        @Override
        public void onTypeChanged(LocalMissionManager.MissionType type) {
        }

        @Override
        public void onCache(LocalMission mission) {
        }
    };
    /**
     * Read only by updateTabVisibility. The flag can make the tab texts visible but never hides
     * them.
     */
    public boolean showTabTexts = false;
    public boolean showCloudIcon = false;
    public String payUrl = "https://app.example/app/pay?userid=";
    public ImageView missionIcon;
    public ImageView modelStatusIcon;
    public TextView titleText;
    /**
     * Visible while the title area is collapsed (initExtras, onDismissTitle) and hidden by
     * updateInterfaceViews.
     */
    public TextView titleView2;

    /**
     * The current tab decides which loader fills the list, which help links and tip key apply, and
     * what a tapped row or row menu does.
     */
    public enum CurrentInterface {
        Local, // 本地任务
        Cloud, // 云端任务
        Kmz, // Kmz任务
        Model // 模型任务
    }

    /**
     * The download progress popup is centred over this layout.
     */
    public LinearLayout popupAnchorLayout;

    /**
     * Written only in selectTab. Before it changes, the outgoing tab's first visible row is stored
     * under it in scrollPositions.
     */
    public CurrentInterface activeInterface = CurrentInterface.Local; // 默认为本地

    /**
     * Called without a null check in onViewClick, onDeleteConfirmed and the row menu, so
     * setCallback must run before the user can tap.
     */
    public MissionActionListener actionListener;
    public DroneActionHandler actionHandler;
    /**
     * Must be non-null before loadContent, because loadLocalMissions iterates it. insertMission
     * and removeMission change it together with the matching rows.
     */
    public List<LocalMission> localMissions; // 该界面的所有本地任务信息

    // 分类菜单的UI
    public TextView kmzTab;
    public TextView cloudTab;
    public TextView webTab;
    public TextView modelTab;
    public TextView localTab;
    public TextView helpTextView;
    public TextView refreshView;

    public ImageView cloudIcon;

    /**
     * The `what` code of the delayed refresh message. scheduleRefreshTimeout and selectTab remove
     * pending messages by this code, so at most one is queued.
     */
    public final int requestCode = 1000;
    /**
     * Created in loadContent with the calling thread's looper. Cloud, geocode and model callbacks
     * post through it to get back onto that thread, and it also carries the model-tab refresh
     * message.
     */
    public Handler handler;

    /**
     * The client for cloud mission, model task, token and upload requests. Each request sets its
     * listener on it just before starting.
     */
    public CloudClient cloudManager = new CloudClient();
    /**
     * Placed first in buildMissionList's type order and passed to importAllMissions. Set by
     * setMissionType before loading.
     */
    public LocalMissionManager.MissionType missionType;
    /**
     * Holds the first visible position per tab. resetScrollPositions sets every tab to 0 on each
     * loadContent.
     */
    public HashMap<CurrentInterface, Integer> scrollPositions = new HashMap<>(); // 滚动位置记录
    /**
     * Created lazily by loadLocalMissions. getCloudDownloadMissions and loadMissions(true) skip
     * their work while it is null.
     */
    public MissionRepository missionRepository;
    public TextView successCountText;
    public TextView failCountText;
    /**
     * When true, the new-task toast, the tab tip dialogs and the progress failure toast are
     * suppressed, and the flag is passed on to CloudClient.loadMissions.
     */
    public boolean importKmz = false;
    /**
     * Holds the latest onLimitChecked result from a cloud mission load.
     */
    public boolean taskDownloadFinished = false;
    /**
     * Each entry is the mission type's toString() followed by the mission key, so the same key
     * under two types gives two entries. Rebuilt by getCloudDownloadMissions.
     */
    public HashSet<String> existingMissionKeys = new HashSet<>();
    public ProgressBar progressBar;
    /**
     * Built on the first progress report and reused after that. dismiss closes it.
     */
    public PopupWindow progressPopup;

    public MissionOpenDialog(Context context) {
        super(context);
    }

    /**
     * Uses the activity's content view as the dialog root. If that view is not a FrameLayout, no
     * dialog is created.
     */
    public static void openCloudTab(Activity activity) {
        View view = activity.findViewById(android.R.id.content);
        if (!(view instanceof FrameLayout)) {
            return;
        }
        openCloudTabIn(activity, (FrameLayout) view);
    }

    // 在指定根布局中直接打开云端任务界面
    public static void openCloudTabIn(Activity activity, FrameLayout layout) {
        // The order matters. Both lists are set before loadContent, which iterates localMissions.
        // loadContent creates `handler` before setCurrentInterface, whose tab switch calls
        // selectTab and handler.removeMessages.
        MissionOpenDialog dialog = new MissionOpenDialog(activity);
        dialog.setFrameLayoutRootView(layout);
        dialog.setMissionList(new ArrayList<>());
        dialog.setLocalMissionsInfo(new ArrayList<>());
        dialog.setMissionType(LocalMissionManager.MissionType.WAYPOINT_MISSION);
        dialog.setTabFlags(true, true);
        dialog.setNeedCreateItem(true);
        dialog.setShowAllMissionLayout(true);
        dialog.setIsCloudMission(false);
        dialog.setCallback(EMPTY_ACTION_LISTENER);
        dialog.loadContent();
        dialog.show2();
        // The cloud tab is opened last through the same onViewClick path as a user tap, so it gets
        // the login check, the reload and the tip dialog.
        dialog.setCurrentInterface(CurrentInterface.Cloud);
    }

    @Override
    public void bindViews() {
        super.bindViews();
        if (this.binding != null) {
            this.missionIcon = this.binding.missionIcon;
            this.modelStatusIcon = this.binding.modelStatusIcon;
            this.titleText = this.binding.titleText;
            this.titleView2 = this.binding.titleView2;
            this.popupAnchorLayout = this.binding.popupAnchorLayout;
            this.localTab = this.binding.localTab;
            this.cloudTab = this.binding.cloudTab;
            this.cloudIcon = this.binding.cloudIcon;
            this.kmzTab = this.binding.kmzTab;
            this.webTab = this.binding.webTab;
            this.modelTab = this.binding.modelTab;
            this.helpTextView = this.binding.helpTextView;
            this.refreshView = this.binding.refreshView;
        }
    }

    @Override
    public void bindClickListeners() {
        super.bindClickListeners();
        if (this.binding != null) {
            this.binding.titleView2.setOnClickListener(MissionOpenDialog.this::onViewClick);
            this.binding.titleText.setOnClickListener(MissionOpenDialog.this::onViewClick);
            this.binding.localTab.setOnClickListener(MissionOpenDialog.this::onViewClick);
            this.binding.cloudTab.setOnClickListener(MissionOpenDialog.this::onViewClick);
            this.binding.cloudIcon.setOnClickListener(MissionOpenDialog.this::onViewClick);
            this.binding.kmzTab.setOnClickListener(MissionOpenDialog.this::onViewClick);
            this.binding.webTab.setOnClickListener(MissionOpenDialog.this::onViewClick);
            this.binding.modelTab.setOnClickListener(MissionOpenDialog.this::onViewClick);
            this.binding.helpTextView.setOnClickListener(MissionOpenDialog.this::onViewClick);
            this.binding.refreshView.setOnClickListener(MissionOpenDialog.this::onViewClick);
        }
    }

    public void setCallback(MissionActionListener listener) {
        this.actionListener = listener;
    }

    public void setIActionHandlerCallback(DroneActionHandler handlerCallback) {
        this.actionHandler = handlerCallback;
    }

    @Override
    public void initExtras() {
        super.initExtras();
        updateTabVisibility();
        titleView2.setVisibility(View.VISIBLE);
    }

    @Override
    public String getMissionManageTitle() {
        return "";
    }

    @Override
    public void loadContent() {
        super.loadContent();
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(@NonNull Message msg) {
                // Each timeout redraws the list and queues the next one, so the redraw repeats
                // every 10 s. It stops when selectTab picks a non-model tab or dismiss clears the
                // handler.
                if (msg.what == requestCode) {
                    refreshAfterTimeout(MissionOpenDialog.this);
                    startRefreshTimer(MissionOpenDialog.this);
                }
                return false;
            }
        });
        // activeInterface defaults to Local, so only the local tab starts blue.
        localTab.setTextColor(getResources().getColor(R.color.blue));
        // Fills the cover and location of the rows already built from localMissions.
        loadLocalMissions();
        if (!importKmz)
            Toast.makeText(AppContext.getContext(), AppContext.getContext().getString(R.string.please_click_to_create_a_new_task), Toast.LENGTH_LONG).show();
        // 打开界面时先删除本地缓存的分享文件
        LocalMissionManager.deleteDirectory(new File(RainbowFiles.Companion.getExternalFilesPath() + File.separator + "copyShareMission"));
        // Runs after loadLocalMissions, which has just made sure missionRepository exists. Without
        // it this step would be skipped.
        getCloudDownloadMissions();
        resetScrollPositions();
    }

    @Override
    public void onViewClick(View v) {
        super.onViewClick(v);
        int viewId = v.getId();
        if (viewId == R.id.image_search) {
            showSearchDialog();
        } else if (viewId == R.id.mission_local) {
            selectTab(R.id.mission_local);
            setNeedCreateItem(true);
            setShowAllMissionLayout(true);
            setIsCloudMission(false);
            setInterface(CurrentInterface.Local);
            // The list is cleared and refilled because setMissionList only appends entries past
            // the current row count. For example, with 3 cloud rows left and 5 local missions, no
            // clear would add only local items 3 and 4 after the cloud rows.
            if (missions != null) {
                missions.clear();
            }
            setMissionList(localMissions);
            refreshList();
            loadLocalMissions();
            // Returns to the position saved for the local tab when it was last left.
            restartScrollPosition();
        } else if (viewId == R.id.mission_web) {
            // On the cloud tab, the list is reloaded with both flags false, so requestMissionLoad
            // runs only with a cloud id. The tip shows unless a KMZ import is in progress and the
            // user has not turned it off.
            selectTab(R.id.mission_web);
            actionListener.onDismiss();
            reloadMissions(false, false);
            if (!importKmz)
                showTipDialog("1. " + context.getString(R.string.rainbow_cloud_guidance_cloud) + "\n2. " + context.getString(R.string.rainbow_cloud_vip_tip), context.getString(R.string.help_video), "NewTask");
        } else if (viewId == R.id.mission_kmz) {
            // The KMZ tab uses the same reload as the cloud tab. activeInterface is now Kmz, so
            // loadMissions and buildMissionList add the KMZ rows.
            selectTab(R.id.mission_kmz);
            actionListener.onDismiss();
            reloadMissions(false, false);
            if (!importKmz)
                showTipDialog("1. " + context.getString(R.string.rainbow_cloud_guidance_kmz) + "\n2. " + context.getString(R.string.rainbow_cloud_kmz_tip), context.getString(R.string.help_document), "NewTask");
        } else if (viewId == R.id.mission_model) {
            // Unlike the other tabs, the model tab calls onDismiss before selectTab.
            // getModelTaskList then clears the list and starts the 10 s redraw.
            actionListener.onDismiss();
            selectTab(R.id.mission_model);
            getModelTaskList();
            if (!importKmz)
                showTipDialog("1. " + context.getString(R.string.rainbow_cloud_guidance_model) + "\n2. " + context.getString(R.string.rainbow_cloud_model_vip_tip), context.getString(R.string.help_video), "NewTask");
        } else if (viewId == R.id.mission_synthesis) {
            WayPointMode.openHelpSettings(context);
        } else if (viewId == R.id.mission_help_document) {
            showHelpForMenuItem(R.id.mission_help_document);
        } else if (viewId == R.id.mission_common_problem) {
            showHelpForMenuItem(R.id.mission_common_problem);
        } else if (viewId == R.id.mission_file_import_enter) { // 导入栏目
            showImportPopup(v);
        } else if (viewId == R.id.mission_kml_import_enter) {
            // Closes this dialog and hands control to the host through onClearAll.
            dismiss();
            actionListener.onClearAll();
        }
    }

    public final void selectTab(int id) {
        // 记录当前TAB的滚动位置
        scrollPositions.put(activeInterface, getRecyclerViewIndex());
        switch (id) {
            case R.id.mission_web:
                cloudTab.setTextColor(getResources().getColor(R.color.blue));
                localTab.setTextColor(getResources().getColor(R.color.disconnect_text));
                kmzTab.setTextColor(getResources().getColor(R.color.disconnect_text));
                modelTab.setTextColor(getResources().getColor(R.color.disconnect_text));
                activeInterface = CurrentInterface.Cloud;
                break;
            case R.id.mission_local:
                localTab.setTextColor(getResources().getColor(R.color.blue));
                cloudTab.setTextColor(getResources().getColor(R.color.disconnect_text));
                kmzTab.setTextColor(getResources().getColor(R.color.disconnect_text));
                modelTab.setTextColor(getResources().getColor(R.color.disconnect_text));
                activeInterface = CurrentInterface.Local;
                break;
            case R.id.mission_kmz:
                kmzTab.setTextColor(getResources().getColor(R.color.blue));
                cloudTab.setTextColor(getResources().getColor(R.color.disconnect_text));
                localTab.setTextColor(getResources().getColor(R.color.disconnect_text));
                modelTab.setTextColor(getResources().getColor(R.color.disconnect_text));
                activeInterface = CurrentInterface.Kmz;
                break;
            case R.id.mission_model:
                modelTab.setTextColor(getResources().getColor(R.color.blue));
                localTab.setTextColor(getResources().getColor(R.color.disconnect_text));
                cloudTab.setTextColor(getResources().getColor(R.color.disconnect_text));
                kmzTab.setTextColor(getResources().getColor(R.color.disconnect_text));
                activeInterface = CurrentInterface.Model;
                // Returns early, so the pending refresh message is kept. getModelTaskList, which
                // runs next, replaces it anyway through scheduleRefreshTimeout.
                return;
            default:
                // An unknown id changes nothing, not even the pending refresh. The scroll position
                // is still saved under the current tab.
                return;
        }
        // 切换标签时移除定时刷新
        handler.removeMessages(requestCode);
    }

    public final void scheduleRefreshTimeout() {
        // Removing first keeps a single message pending, so repeated calls restart the 10 s delay
        // instead of stacking redraws.
        handler.removeMessages(requestCode);
        handler.sendEmptyMessageDelayed(requestCode, 10 * 1000L);
    }

    public final void restartScrollPosition() {
        // Scrolls to the position saved for the current tab, or 0 when none is stored. Offset 0
        // puts that item at the top edge.
        LinearLayoutManager layoutManager = (LinearLayoutManager) missionRecycler.getLayoutManager();
        if (layoutManager == null) {
            return;
        }
        Integer i = scrollPositions.get(activeInterface);
        if (i == null) {
            i = 0;
        }
        // 恢复之前滚动的位置
        layoutManager.scrollToPositionWithOffset(i, 0);
    }

    public final void resetScrollPositions() {
        // 每次打开任务弹框时重置各界面的滚动位置
        scrollPositions.put(CurrentInterface.Local, 0);
        scrollPositions.put(CurrentInterface.Cloud, 0);
        scrollPositions.put(CurrentInterface.Kmz, 0);
        scrollPositions.put(CurrentInterface.Model, 0);
    }

    public final void updateTabVisibility() {
        // The tabs and cloud icon are only ever made visible here, never hidden.
        if (showTabTexts) {
            localTab.setVisibility(View.VISIBLE);
            cloudTab.setVisibility(View.VISIBLE);
            kmzTab.setVisibility(View.VISIBLE);
            modelTab.setVisibility(View.VISIBLE);
        }
        if (showCloudIcon)
            cloudIcon.setVisibility(View.VISIBLE);
    }

    public void setTabFlags(boolean showTabTexts, boolean showCloudIcon) {
        // Only stores the flags. They take effect when initExtras calls updateTabVisibility.
        this.showTabTexts = showTabTexts;
        this.showCloudIcon = showCloudIcon;
    }

    public void setCurrentInterface(CurrentInterface currentInterface) {
        // Switches tabs by handing the tab view to onViewClick, so the result matches a user tap.
        // The tab fields must be bound first, and a null argument throws from the switch.
        TextView view;
        switch (currentInterface) {
            case Kmz:
                view = kmzTab;
                break;
            case Cloud:
                view = cloudTab;
                break;
            case Model:
                view = modelTab;
                break;
            case Local:
                view = localTab;
                break;
            default:
                return;
        }
        onViewClick(view);
    }

    public void setImportKmz(boolean importKmz) {
        // Must be set before loadContent to suppress the opening toast there.
        this.importKmz = importKmz;
    }

    public final void showTipDialog(String message, String linkText, String types) {
        // The tip shows only while this tab's flag in SettingsStore is still true.
        // isPurchaseAllowed returns false on the local tab, so the tip never appears there.
        if (isPurchaseAllowed()) {
            final String text = message + "\n\n" + linkText;
            SpannableString spannableString = new SpannableString(text);
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    showHelpForInterface(MissionOpenDialog.this, getCurrentInterface(MissionOpenDialog.this), null);
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(ContextCompat.getColor(MissionOpenDialog.this.context, R.color.blue));
                    ds.setUnderlineText(true);
                }
            };

            // Both spans cover the first occurrence of linkText in the joined text. For example, a
            // 10-character message puts linkText at index 12, after the two newlines.
            spannableString.setSpan(clickableSpan, text.indexOf(linkText), text.indexOf(linkText) + linkText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER), text.indexOf(linkText), text.indexOf(linkText) + linkText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // 模型界面提示
            if (activeInterface == CurrentInterface.Model && message.contains(context.getString(R.string.go_to_receive))) {
                // The second link is added only on the model tab, and only when message contains the
                // go-to-receive string. Tapping it requests a VIP token and toasts success or the
                // error text.
                String clickableText = context.getString(R.string.go_to_receive);
                ClickableSpan clickableSpan2 = new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        cloudManager.fetchAppVipToken(new CloudClient.VoidResultListener() {
                            @Override
                            public void onSuccess2() {
                                ToastHelper.INSTANCE.showToastFromResource(R.string.successfully_claimed);
                            }

                            @Override
                            public void onError(String error) {
                                ToastHelper.INSTANCE.showToast(error);
                            }
                        });
                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(ContextCompat.getColor(MissionOpenDialog.this.context, R.color.blue));
                        ds.setUnderlineText(true);
                    }
                };

                // This span also uses the first occurrence of the phrase in the text.
                spannableString.setSpan(clickableSpan2, text.indexOf(clickableText), text.indexOf(clickableText) + clickableText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            MaterialDialog builder = new MaterialDialog.Builder(context).title(R.string.tip).content(spannableString).positiveText(R.string.create_cloud_mission).negativeText(dji.ux.R.string.cancel).neutralText(R.string.dont_show_again).onAny(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    // POSITIVE opens cloud mission creation with this dialog's cloud id and the
                    // given types. NEUTRAL saves the don't-show-again flag, then falls through to
                    // NEGATIVE so both dismiss.
                    switch (which) {
                        case POSITIVE:
                            CloudNavigator.INSTANCE.createCloudMission(MissionOpenDialog.this.context, getCloudIdOf(MissionOpenDialog.this), types, null);
                            dialog.dismiss();
                            break;
                        case NEUTRAL:
                            saveHelpState(MissionOpenDialog.this);
                        case NEGATIVE:
                            dialog.dismiss();
                            break;
                    }
                }
            }).build();
            // The action buttons are restyled on the built dialog: 14sp for positive, grey 12sp
            // for negative and neutral, none in all caps.
            TextView positiveBtn = builder.getActionButton(DialogAction.POSITIVE);
            positiveBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            positiveBtn.setAllCaps(false);
            TextView negBtn = builder.getActionButton(DialogAction.NEGATIVE);
            negBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            negBtn.setTextColor(context.getColor(R.color.camera_capture_gray));
            negBtn.setAllCaps(false);
            TextView neutralBtn = builder.getActionButton(DialogAction.NEUTRAL);
            neutralBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            neutralBtn.setTextColor(context.getColor(R.color.camera_capture_gray));
            neutralBtn.setAllCaps(false);
            //设置内容是否可以点击
            TextView content = builder.getContentView();
            if (content != null) {
                // Without LinkMovementMethod, the TextView would not send taps to the
                // ClickableSpans.
                content.setMovementMethod(LinkMovementMethod.getInstance());
                content.setClickable(true);
            }
            builder.show();
        }
    }

    /**
     * 打开某个界面的对应任务类型的帮助
     *
     * @param currentInterface 哪个界面
     * @param textFileName     哪一种类型
     */
    public final void openHelpForInterface(CurrentInterface currentInterface, LocalMissionManager.MissionType textFileName) {
        // Picks the help URL by tab, and on the local tab also by mission type. The _CN constant
        // is used whenever DroneApp.isCnVersion() is true. On the local tab textFileName must be
        // non-null, because the nested switch would throw on null. Every other local type falls to
        // the general mission guide.
        String url;
        switch (currentInterface) {
            case Local:
                switch (textFileName) {
                    case WAYPOINT_MISSION:
                        if (DroneApp.isCnVersion()) {
                            url = HelpSettingFragment.WAYPOINT_GUIDE_CN;
                        } else {
                            url = HelpSettingFragment.WAYPOINT_GUIDE;
                        }
                        break;
                    case AREA_PLAN_MISSION:
                        if (DroneApp.isCnVersion()) {
                            url = HelpSettingFragment.AREA_PLAN_GUIDE_CN;
                        } else {
                            url = HelpSettingFragment.AREA_PLAN_GUIDE;
                        }
                        break;
                    case CROSS_OBLIQUE_MISSION:
                        if (DroneApp.isCnVersion()) {
                            url = HelpSettingFragment.CROSS_OBLIQUE_GUIDE_CN;
                        } else {
                            url = HelpSettingFragment.CROSS_OBLIQUE_GUIDE;
                        }
                        break;
                    case ORBIT_OBLIQUE_MISSION:
                        if (DroneApp.isCnVersion()) {
                            url = HelpSettingFragment.ORBIT_OBLIQUE_GUIDE_CN;
                        } else {
                            url = HelpSettingFragment.ORBIT_OBLIQUE_GUIDE;
                        }
                        break;
                    case OBLIQUE_MISSION:
                        if (DroneApp.isCnVersion()) {
                            url = HelpSettingFragment.OBLIQUE_GUIDE_CN;
                        } else {
                            url = HelpSettingFragment.OBLIQUE_GUIDE;
                        }
                        break;
                    default:
                        if (DroneApp.isCnVersion()) {
                            url = HelpSettingFragment.MISSION_GUIDE_CN;
                        } else {
                            url = HelpSettingFragment.MISSION_GUIDE;
                        }
                        break;
                }
                break;
            case Cloud:
                if (DroneApp.isCnVersion()) {
                    url = HelpSettingFragment.CLOUD_GUIDE_CN;
                } else {
                    url = HelpSettingFragment.CLOUD_GUIDE;
                }
                break;
            case Kmz:
                if (DroneApp.isCnVersion()) {
                    url = HelpSettingFragment.KMZ_GUIDE_CN;
                } else {
                    url = HelpSettingFragment.KMZ_GUIDE;
                }
                break;
            case Model:
                if (DroneApp.isCnVersion()) {
                    url = HelpSettingFragment.MODEL_GUIDE_CN;
                } else {
                    url = HelpSettingFragment.MODEL_GUIDE;
                }
                break;
            default:
                url = "";
                break;
        }
        // url is empty only in the default branch, and then nothing opens.
        if (!TextUtils.isEmpty(url)) {
            HelpSettingFragment.openUrlSafely(context, url);
        }
    }

    // 帮助文档、常见问题菜单
    public final void showHelpForMenuItem(int id) {
        // Picks a URL from the current tab and the menu id. The CN build shares COMMON_PROBLEM_CN
        // across all tabs. Any id other than the two menu ids leaves url empty, so nothing opens.
        String url = "";
        switch (activeInterface) {
            case Local:
                if (id == R.id.mission_common_problem) {
                    url = DroneApp.isCnVersion() ? HelpSettingFragment.COMMON_PROBLEM_CN : HelpSettingFragment.faqUrl;
                } else if (id == R.id.mission_help_document) {
                    url = DroneApp.isCnVersion() ? HelpSettingFragment.HELP_DOC_CN : HelpSettingFragment.helpDocumentUrl;
                }
                break;
            case Cloud:
                if (id == R.id.mission_common_problem) {
                    url = DroneApp.isCnVersion() ? HelpSettingFragment.COMMON_PROBLEM_CN : HelpSettingFragment.faqUrl;
                } else if (id == R.id.mission_help_document) {
                    url = DroneApp.isCnVersion() ? HelpSettingFragment.HELP_DOC_CN : HelpSettingFragment.CLOUD_HELP_DOC;
                }
                break;
            case Kmz:
                if (id == R.id.mission_common_problem) {
                    url = DroneApp.isCnVersion() ? HelpSettingFragment.COMMON_PROBLEM_CN : HelpSettingFragment.faqUrl;
                } else if (id == R.id.mission_help_document) {
                    url = DroneApp.isCnVersion() ? HelpSettingFragment.KMZ_HELP_DOC_CN : HelpSettingFragment.KMZ_HELP_DOC;
                }
                break;
            case Model:
                if (id == R.id.mission_common_problem) {
                    url = DroneApp.isCnVersion() ? HelpSettingFragment.COMMON_PROBLEM_CN : HelpSettingFragment.faqUrl;
                } else if (id == R.id.mission_help_document) {
                    url = DroneApp.isCnVersion() ? HelpSettingFragment.MODEL_HELP_DOC_CN : HelpSettingFragment.MODEL_HELP_DOC;
                }
                break;
            default:
                break;
        }
        if (!TextUtils.isEmpty(url)) {
            HelpSettingFragment.openUrlSafely(context, url);
        }
    }

    /**
     * Starts one detail query per local mission on the io scheduler, with results delivered on the
     * main thread. Errors go to onDetailError, which drops them.
     */
    @SuppressLint("CheckResult")
    public void loadLocalMissions() {
        // Created lazily here. The cloud loaders and getCloudDownloadMissions skip their work
        // while it is null.
        if (missionRepository == null)
            missionRepository = new MissionRepository(context);
        for (LocalMission localMission : localMissions) {
            // The row is looked up before the async query, so the callback updates the row that
            // existed when the query began. If no row matched, only the location step and the
            // redraw still run.
            PreviewItem previewItem = findModelRow(localMission);
            missionRepository.queryMissionDetail(localMission, localMission.getType(), false).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(o -> applyMissionInfo(previewItem, localMission, o), MissionOpenDialog::onDetailError);
        }
    }

    /**
     * Sets the cover. If no location text is saved but a coordinate is, it reverse-geocodes the
     * coordinate; otherwise it copies the saved text. The list is redrawn at once, and again after
     * geocoding finishes.
     */
    private void applyMissionInfo(PreviewItem previewItem, LocalMission mission, MissionInfo info) throws Throwable {
        if (previewItem != null) {
            previewItem.setBitmap(RainbowFiles.Companion.decodeBitmap(info.getCoverPath()));
        }
        // 没有位置描述时根据坐标反查地址
        if (TextUtils.isEmpty(info.getMissionLocation()) && info.getLocationPoint() != null) {
            Coordinate locationPoint = info.getLocationPoint();
            MapGeoHelper.INSTANCE.reverseGeocode(locationPoint, (Activity) context, location -> applyMissionLocation(previewItem, mission, location));
        } else if (previewItem != null) {
            previewItem.setPath(info.getMissionLocation());
        }
        refreshList();
    }

    /**
     * Stores the geocoded name on the row and writes it back to the mission file. The redraw is
     * posted through `handler`, so it runs on the handler's thread whatever thread the geocoder
     * called back on.
     */
    private void applyMissionLocation(PreviewItem previewItem, LocalMission mission, String location) {
        if (previewItem != null) {
            previewItem.setPath(location);
        }
        saveMissionLocation(mission, location, isCloudMission);
        handler.post(this::refreshList);
    }

    // 把反查到的位置写回任务文件
    public final void saveMissionLocation(LocalMission mission, String location, boolean isCloud) {
        // Runs in two async steps. writeMissionFiles produces the mission's files, then
        // writeLocationToFile edits the first file and saves it through updateMissionStatus.
        missionRepository.exportMissionFiles(Arrays.asList(mission), mission.getType(), isCloud, false).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(files -> writeLocationToFile(location, mission, files), MissionOpenDialog::onUploadError);
    }

    /**
     * Reads the first file as JSON, sets mission_location and stores the whole object. An empty
     * file list stops here. Content that is not JSON throws, and RxJava routes the throw to
     * onUploadError.
     */
    private void writeLocationToFile(String location, LocalMission mission, List<File> files) throws Throwable {
        if (files.size() == 0) {
            return;
        }
        File file = files.get(0);
        String content = RainbowFiles.Companion.readTextFile(file.getAbsolutePath());
        JSONObject object = new JSONObject(content);
        object.put("mission_location", location);
        // Both the Boolean result and any error go to empty static handlers.
        missionRepository.createMission(mission.getMissionKey(), object.toString(), mission.getType(), true, false).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(MissionOpenDialog::onSaveResult, MissionOpenDialog::onSaveError);
    }

    public void setMissionList(List<LocalMission> missionList) {
        // Appends a row only for each entry past the current row count, so it assumes the first
        // missions.size() entries are already shown. For example, 2 rows and a 5-item list add
        // rows for items 2 to 4, while a list of 2 or fewer adds nothing. Each row takes the key
        // as its name, the formatted timestamp and the LocalMission as data. It does not redraw.
        List<PreviewItem> list = new ArrayList<>();
        if (missionList.size() > missions.size()) {
            int startIndex = missions.size();
            int endIndex = missionList.size();
            // 只为新增的任务创建PreviewItem
            for (int i = startIndex; i < endIndex; i++) {
                PreviewItem tempItem = new PreviewItem();
                tempItem.setTitle(missionList.get(i).getMissionKey());
                tempItem.setSubtitle(PathUtils.formatTime(missionList.get(i).getTimestamp()));
                tempItem.setTag(missionList.get(i));
                list.add(tempItem);
            }
            missions.addAll(list);
        }
    }

    public void insertMission(LocalMission mission, int index) {
        // The mission goes in at the same index in both lists, so row positions keep matching
        // localMissions. index must be within 0 and the size of both lists, or add throws.
        localMissions.add(index, mission);
        PreviewItem previewItem = new PreviewItem();
        previewItem.setTitle(mission.getMissionKey());
        previewItem.setSubtitle(PathUtils.formatTime(mission.getTimestamp()));
        previewItem.setTag(mission);
        missions.add(index, previewItem);
        refreshList();
    }

    public void removeMission(LocalMission mission) {
        // Removes from localMissions by equals, but finds the row by identity through
        // findModelRow. A mission with no row is removed only from localMissions.
        localMissions.remove(mission);
        PreviewItem previewItem = findModelRow(mission);
        if (previewItem != null)
            missions.remove(previewItem);
        refreshList();
    }

    public void renameMissionItem(LocalMission newLocalMission, String missionName) {
        // Matches the row by object identity and renames only the first match. The mission key
        // itself is changed too.
        for (PreviewItem previewItem : missions) {
            if (previewItem.getTag() == newLocalMission) {
                previewItem.setTitle(missionName);
                break;
            }
        }
        newLocalMission.setMissionKey(missionName);
        refreshList();
    }

    @Override
    public void onDeleteConfirmed() {
        // On the local tab, all selected rows go to the listener as one batch. On the model tab,
        // each row is deleted in the cloud, and a row whose data is not a LocalMission shows a
        // failure toast. The cloud and KMZ tabs do nothing here.
        if (this.activeInterface == CurrentInterface.Local) {
            List<LocalMission> localMissions = new ArrayList<>();
            for (PreviewItem missionItem : selectedMissions) { // selectedMissions 从基类中得到
                LocalMission localMission = (LocalMission) missionItem.getTag();
                localMissions.add(localMission);
            }
            actionListener.onDelete(localMissions, isCloudMission);
            // Redraws now. The rows change only if the listener updates the lists.
            refreshList();
        } else if (this.activeInterface == CurrentInterface.Model) {
            for (PreviewItem missionItem : selectedMissions) {
                try {
                    LocalMission mission = (LocalMission) missionItem.getTag();
                    deleteModelTask(mission); // 调用云端接口，根据返回结果刷新列表。
                } catch (ClassCastException e) {
                    e.printStackTrace();
                    ToastHelper.INSTANCE.showToastFromResource(R.string.fail);
                }
            }
        }
    }

    @Override
    public void onShareSelected() {
        List<LocalMission> localMissions = new ArrayList<>();
        for (PreviewItem missionItem : selectedMissions) { // selectedMissions 从基类中得到
            LocalMission localMission = (LocalMission) missionItem.getTag();
            localMissions.add(localMission);
        }
        actionListener.onShare(localMissions, isCloudMission);
    }

    public void setLocalMissionsInfo(List<LocalMission> localMissionsInfo) {
        // Keeps the caller's list rather than a copy, so insertMission and removeMission also
        // change the caller's list.
        localMissions = localMissionsInfo;
    }

    @Override
    public void onMissionSelected(PreviewItem previewItem) {
        LocalMission missionSelected = (LocalMission) previewItem.getTag();
        // Timestamp -100001 marks the rows reloadMissions adds while logged out. They act only
        // while no default uuid is set; otherwise they fall through to the tab handling below.
        if (missionSelected != null && missionSelected.getTimestamp() == -100001L && TextUtils.isEmpty(DroneApp.getDefaultUuid())) {
            if (!TextUtils.isEmpty(missionSelected.getMissionKey()) && missionSelected.getMissionKey().equals(context.getString(R.string.more_route_planning))) {
                // 航线规划：跳转介绍页面
                HelpSettingFragment.openUrlOfType(context, HelpSettingFragment.UrlType.ROUTE_PLANNING);
            } else if (!TextUtils.isEmpty(missionSelected.getMissionKey()) && missionSelected.getMissionKey().equals(context.getString(R.string.login_to_weChat))) {
                // 登录项
                CloudNavigator.INSTANCE.loginWeChat(context);
            }
            return;
        }
        // A row with this fixed key opens the help for its type instead of a mission.
        if (missionSelected != null && TextUtils.equals(missionSelected.getMissionKey(), "5c76ca7f64df78f3148fb434337dc999")) {
            openHelpForInterface(activeInterface, missionSelected.getType());
            return;
        }
        // KMZ import-record rows reopen their stored file. Other KMZ rows and all cloud rows first
        // fetch their details, then open through openMissionByInterface.
        if (activeInterface == CurrentInterface.Kmz) {
            if (missionSelected != null && missionSelected.getType() == LocalMissionManager.MissionType.KMZ_IMPORT_RECORD) {
                openKmzRecord(missionSelected);
            } else {
                openMissionByInterface(missionSelected, activeInterface);
            }
        } else if (activeInterface == CurrentInterface.Cloud) {
            openMissionByInterface(missionSelected, activeInterface);
        } else if (activeInterface == CurrentInterface.Model) {
            // The payload is cast without a check, so it must be a TaskInfo or null. The fixed
            // create row has no payload and gets the failed-to-obtain toast; only status 40 with a
            // uuid opens the preview.
            TaskInfo task = (TaskInfo) missionSelected.getPayload();
            if (missionSelected.getType() == LocalMissionManager.MissionType.Model) {
                if (null == task) {
                    ToastHelper.INSTANCE.showToastFromResource(R.string.failed_obtain_task);
                } else if (task.getStatus() == 40 && !TextUtils.isEmpty(task.getUuid())) {
                    openModelTask(MODEL_PREVIEW_TARGET, task.getUuid());
                } else {
                    ToastHelper.INSTANCE.showToastFromResource(R.string.model_not_synthesized);
                }
            }
        } else {
            super.onMissionSelected(previewItem);
            // Saves the content as a recent local record, then the host opens it with the row name
            // as `from`.
            saveLocalRecord(missionSelected);
            actionListener.onOpen(missionSelected, isCloudMission, previewItem.getTitle());
        }
    }

    @Override
    public void onMissionPositionClick(PreviewItem mission, int position) {
        // Row menus exist only on the local and model tabs.
        if (activeInterface == CurrentInterface.Kmz || activeInterface == CurrentInterface.Cloud) {
            return;
        }
        LocalMission localMission = (LocalMission) mission.getTag();
        if (localMission == null)
            return;
        // Logged-out rows ignore the menu while no default uuid is set. Once one exists, they get
        // the normal menu.
        if (localMission.getTimestamp() == -100001L) {
            if (TextUtils.isEmpty(DroneApp.getDefaultUuid())) // 未登录时屏蔽该项的响应事件
                return;
        }
        if (TextUtils.equals(localMission.getMissionKey(), "5c76ca7f64df78f3148fb434337dc999")) {
            // 帮助项不需要显示该弹框
            return;
        }
        // Model rows offer delete and download. Web-mode types also get cache. Every other row
        // gets copy, rename, share and delete.
        boolean isModelType = localMission.getType() == LocalMissionManager.MissionType.Model;
        int[] menuTexts;
        if (isModelType) {
            menuTexts = new int[]{R.string.delete, R.string.download};
        } else if (LocalMissionManager.MissionType.isWebModeMission(localMission.getType())) {
            menuTexts = new int[]{R.string.copy, R.string.rename, R.string.share, R.string.cache, R.string.delete};
        } else {
            menuTexts = new int[]{R.string.copy, R.string.rename, R.string.share, R.string.delete};
        }
        // The click handler switches on the string id at index `which`, so the menu only has to
        // follow menuTexts. For example, tapping index 1 on a model row gives R.string.download.
        final int[] menuItems = menuTexts;
        String[] menu = new String[menuItems.length];
        for (int i = 0; i < menuItems.length; i++) {
            menu[i] = context.getResources().getString(menuItems[i]);
        }
        new AlertDialog.Builder(context).setTitle(localMission.getMissionKey()).setItems(menu, (dialog, which) -> {
                    switch (menuItems[which]) {
                        case R.string.cache:
                            actionListener.onCache(localMission);
                            break;
                        case R.string.copy:
                            actionListener.onCopy(localMission, position, isCloudMission);
                            break;
                        case R.string.delete:
                            // Model rows are deleted in the cloud, and the delete callback reloads
                            // the tab. Other rows go to the listener and are redrawn at once.
                            if (isModelType) {
                                deleteModelTask(localMission);
                                break;
                            }
                            actionListener.onDelete(Arrays.asList(localMission), isCloudMission);
                            refreshList();
                            break;
                        case R.string.download: // 下载压缩包
                            if (isModelType) {
                                // Download asks for confirmation first. confirmModelDownload shows
                                // a failure toast unless the task is finished.
                                confirmModelDownload((TaskInfo) localMission.getPayload());
                            }
                            break;
                        case R.string.rename: {
                            // Blank input is dropped. Otherwise the listener receives the new name
                            // and does the rename.
                            EditText editText = new EditText(context);
                            new AlertDialog.Builder(context).setTitle(context.getResources().getString(R.string.please_enter))
                                    .setView(editText)
                                    .setPositiveButton(dji.ux.R.string.ok, (renameDialog, button) -> {
                                        String name = editText.getText().toString();
                                        if (!TextUtils.isEmpty(name)) {
                                            actionListener.onRename(localMission, name, isCloudMission);
                                        }
                                    })
                                    .setNegativeButton(dji.ux.R.string.cancel, null).show();
                            break;
                        }
                        case R.string.share:
                            actionListener.onShare(Arrays.asList(localMission), isCloudMission);
                            break;
                        default:
                            break;
                    }
                }
        ).show();
    }

    /**
     * Matches case-insensitively in both directions: a row matches when its name contains the
     * input or the input contains its name. For example, input "route 12" matches a row named
     * "Route". Rows with an empty name or either fixed key are skipped. Matches go to
     * setMissionsFiltered and turn on manageMode; no match only shows a toast, and empty input
     * does nothing.
     */
    public final void filterMissions(String input) {
        if (!TextUtils.isEmpty(input)) {
            List<PreviewItem> findMissions = new ArrayList<>();
            for (int i = 0; i < missions.size(); i++) {
                String missionName = missions.get(i).getTitle().toUpperCase();
                String text = input.toUpperCase(); // 不区分大小写
                if (!TextUtils.isEmpty(missionName) && !missionName.equals("f50b9cc6007b57be5f79e750b73d95f3".toUpperCase()) && !missionName.equals("161210553f27cc82913a6f617c29b9ab".toUpperCase())) {
                    if (text.contains(missionName) || missionName.contains(text)) {
                        findMissions.add(missions.get(i));
                    }
                }
            }
            if (findMissions.size() > 0) {
                setMissions(findMissions);
                manageMode = true;
            } else {
                ToastHelper.INSTANCE.showToast(context.getResources().getString(R.string.not_found));
            }
        }
    }

    @Override
    public void refreshList() {
        super.refreshList();
    }

    public void applyMissionList(List<LocalMission> missionList) {
        // An empty list on the cloud or KMZ tab gets one create-mission row under the fixed key,
        // so the tab is never blank. The caller's list is changed in place.
        if (missionList != null && missionList.isEmpty()) {
            // 云端和Kmz界面没有任务时显示新建项
            if (activeInterface == CurrentInterface.Cloud || activeInterface == CurrentInterface.Kmz) {
                LocalMission createCloudMission = new LocalMission("161210553f27cc82913a6f617c29b9ab", 0L, LocalMissionManager.MissionType.CREATE_CLOUD_MISSION);
                missionList.add(createCloudMission);
            }
        }
        setMissionList(missionList);
        // The redraw is posted through `handler` and is skipped while handler is null, that is,
        // before loadContent.
        if (handler != null)
            handler.post(this::refreshList);
    }

    public final void refreshListNow() {
        // Called by the timed refresh message on the model tab.
        refreshList();
    }

    /**
     * 模型任务
     */
    private void getModelTaskList() {
        // Clears and redraws first, so the previous tab's rows disappear before the async load.
        if (missions != null) {
            missions.clear();
        }
        refreshList();
        setNeedCreateItem(true);
        setShowAllMissionLayout(true);
        setIsCloudMission(false);
        setInterface(CurrentInterface.Model);
        List<LocalMission> list = new ArrayList<>();
        // The list starts with one Model row under the fixed create key, and loaded tasks are
        // appended to this same list. For example, with 3 tasks the list grows to 4, and
        // setMissionList adds only rows 1 to 3.
        list.add(new LocalMission("161210553f27cc82913a6f617c29b9ab", 0L, LocalMissionManager.MissionType.Model));
        applyMissionList(list);
        // Without a cloud id, it asks for login and schedules no redraw. With one, it fetches the
        // tasks and starts the 10 s redraw.
        if (TextUtils.isEmpty(getCloudId())) {
            SessionManager.startLogin(context, true);
            ToastHelper.INSTANCE.showToastFromResource(DroneApp.isCnVersion() ? R.string.please_log_in_to_WeChat : R.string.please_log_in_to_dji);
        } else {
            loadModelTasks(list);
            scheduleRefreshTimeout();
        }
    }

    /**
     * 只针对删除模型任务
     */
    public final void deleteModelTask(LocalMission mission) {
        // Needs a TaskInfo payload with a uuid; otherwise it shows only a failure toast. On
        // success the whole model tab is reloaded, which also restarts its redraw timer.
        if (mission != null) {
            TaskInfo task = (TaskInfo) mission.getPayload();
            if (null != task && !TextUtils.isEmpty(task.getUuid())) {
                cloudManager.deleteModelTask(task.getUuid(), task.getUrl(), new CloudClient.BooleanResultListener() {
                    private void showDeleteResult(boolean result) {
                        if (result) {
                            ToastHelper.INSTANCE.showToast(context.getString(R.string.delete_success));
                            reloadModelTasks(MissionOpenDialog.this);
                        } else {
                            ToastHelper.INSTANCE.showToast(context.getString(R.string.delete_fail));
                        }
                    }

                    @Override
                    public void onResult(boolean result) {
                        // The result is posted through `handler`, so the toast and the reload run
                        // on the handler's thread.
                        getHandler(MissionOpenDialog.this).post(() -> showDeleteResult(result));
                    }
                });
                return;
            }
        }
        ToastHelper.INSTANCE.showToast(context.getString(R.string.fail));
    }

    @Override
    public void updateInterfaceViews() {
        // Shows both icons on the local tab and only the mission icon on the model tab. On other
        // tabs their visibility is left unchanged.
        super.updateInterfaceViews();
        if (activeInterface == CurrentInterface.Local) {
            missionIcon.setVisibility(View.VISIBLE);
            modelStatusIcon.setVisibility(View.VISIBLE);
        } else if (activeInterface == CurrentInterface.Model) {
            missionIcon.setVisibility(View.VISIBLE);
        }
        titleView2.setVisibility(View.GONE);
    }

    @Override
    public void onDismissTitle() {
        // Reverses updateInterfaceViews: the icons hide and titleView2 returns.
        super.onDismissTitle();
        missionIcon.setVisibility(View.GONE);
        modelStatusIcon.setVisibility(View.GONE);
        titleView2.setVisibility(View.VISIBLE);
    }

    @Override
    public void onTypeChanged(LocalMissionManager.MissionType type) {
        if (activeInterface == CurrentInterface.Model) {
            WayPointMode.openHelpSettings(context);
        } else if (activeInterface != CurrentInterface.Cloud && activeInterface != CurrentInterface.Kmz) {
            actionListener.onTypeChanged(type);
            dismiss();
        } else {
            CloudNavigator.INSTANCE.createMissionOfType(context, type, getCloudId());
        }
    }

    /**
     * Builds an info that has only a name and a type ordinal, with blank content. It is used for
     * the fixed-key rows.
     */
    public final CloudMissionItem createMissionInfo(String key, int type) {
        CloudMissionItem missionInfo = new CloudMissionItem();
        missionInfo.setPayload("");
        missionInfo.setType(type);
        missionInfo.setTitle(key);
        return missionInfo;
    }

    /**
     * 按任务类型分组整理云端任务列表，当前任务类型排在最前
     */
    public final List<CloudMissionItem> buildMissionList(List<CloudMissionItem> itemList) {
        // Sorting the input first keeps each type's missions newest first, because they are copied
        // in input order.
        sortByTimeDesc(itemList);
        List<CloudMissionItem> list = new ArrayList<>();
        // KMZ界面需要先加导入记录项和本地的kmz任务
        if (activeInterface == CurrentInterface.Kmz) {
            list.add(createMissionInfo("f50b9cc6007b57be5f79e750b73d95f3", LocalMissionManager.MissionType.KMZ_IMPORT_RECORD.ordinal()));
            List<CloudMissionItem> missionInfos = LocalMissionManager.getInstance(context).listKmzMissions(context);
            sortByTimeDesc(missionInfos);
            list.addAll(missionInfos);
        }

        // Types are ordered with missionType first, then the rest in enum order. For example, if
        // missionType has ordinal 2, the order is 2, 0, 1, 3 and so on.
        List<LocalMissionManager.MissionType> missionTypes = new ArrayList<>();
        missionTypes.add(missionType);
        for (int i = 0; i < LocalMissionManager.MissionType.values().length; i++) {
            if (LocalMissionManager.MissionType.values()[i] != missionType) {
                missionTypes.add(LocalMissionManager.MissionType.values()[i]);
            }
        }
        LocalMissionManager.MissionType[] missionTypesArray = missionTypes.toArray(new LocalMissionManager.MissionType[missionTypes.size()]);
        for (int i = 0; i < missionTypesArray.length; i++) {
            // Hidden types get no rows, so cloud missions of a hidden type are left out.
            if (LocalMissionManager.getInstance(context).isHiddenMissionType(missionTypesArray[i])) {
                continue;
            }
            // Each shown type adds its two fixed-key rows, then its missions. The inner loop scans
            // the whole input for every type.
            list.add(createMissionInfo("f50b9cc6007b57be5f79e750b73d95f3", missionTypesArray[i].ordinal()));
            list.add(createMissionInfo("161210553f27cc82913a6f617c29b9ab", missionTypesArray[i].ordinal()));
            for (int j = 0; j < itemList.size(); j++) {
                if (missionTypesArray[i].ordinal() == itemList.get(j).getType())
                    list.add(itemList.get(j));
            }
        }
        return list;
    }

    public final void sortByTimeDesc(List<CloudMissionItem> list) {
        // Newest first: -1 when o1 has the larger time, 0 on a tie. Times are parsed from JSON on
        // every comparison, and content that fails to parse counts as 0.
        Collections.sort(list, new Comparator<CloudMissionItem>() {
            @Override
            public int compare(CloudMissionItem o1, CloudMissionItem o2) {
                long time1 = getMissionTime(MissionOpenDialog.this, o1);
                long time2 = getMissionTime(MissionOpenDialog.this, o2);
                if (time1 == time2) {
                    return 0;
                }
                return (time1 > time2) ? -1 : 1;
            }
        });
    }

    /**
     * Reads data.time from the content JSON and parses it. Bad JSON, a missing key or an
     * unparsable time all return 0.
     */
    public final long readMissionTime(CloudMissionItem missionInfo) {
        try {
            String time = new JSONObject(missionInfo.getPayload()).getJSONObject("data").getString("time");
            return LocalMissionManager.getInstance(context).parseMissionTime(time);
        } catch (JSONException | ParseException e) {
            e.printStackTrace();
            return 0L;
        }
    }

    public void setMissionType(LocalMissionManager.MissionType mType) {
        missionType = mType;
    }

    public final void reloadMissions(boolean shouldLoadAutomatically, boolean omitPreCache) {
        // Clears the list and switches the base class to cloud mode without the create row. It
        // loads only when a cloud id exists.
        if (missions != null) {
            missions.clear();
        }
        refreshList();
        this.setNeedCreateItem(false);
        this.setShowAllMissionLayout(true);
        this.setIsCloudMission(true);
        this.setInterface(activeInterface);
        if (!TextUtils.isEmpty(getCloudId())) { // 加载云端任务的前提是必须要登录
            requestMissionLoad(shouldLoadAutomatically, omitPreCache);
        }
        // Logged out, it asks for login and shows a route-planning row, plus a WeChat login row on
        // the CN build. Both rows use timestamp -100001, which onMissionSelected and
        // onMissionPositionClick check for.
        if (TextUtils.isEmpty(getCloudId())) {
            SessionManager.startLogin(context, true);
            ToastHelper.INSTANCE.showToastFromResource(DroneApp.isCnVersion() ? R.string.please_log_in_to_WeChat : R.string.please_log_in_to_dji);
            // 未登录时显示提示项
            List<LocalMission> localMissions = new ArrayList<>();
            LocalMission localMission = new LocalMission(AppContext.getContext().getString(R.string.more_route_planning), -100001L, LocalMissionManager.MissionType.WAYPOINT_MISSION);
            localMissions.add(localMission);
            if (DroneApp.isCnVersion()) {
                LocalMission localMission2 = new LocalMission(AppContext.getContext().getString(R.string.login_to_weChat), -100001L, LocalMissionManager.MissionType.WAYPOINT_MISSION);
                localMissions.add(localMission2);
            }
            setMissionList(localMissions);
            if (handler != null)
                handler.post(this::refreshList);
        }
    }

    public final void requestMissionLoad(boolean shouldLoadAutomatically, boolean omitPreCache) {
        // onProgress shows the fail string followed by the number, unless a KMZ import is running,
        // then reloads from the repository. onSuccess reloads from the cached list. onCountUpdate
        // drives the progress popup.
        cloudManager.setMissionStatusListener(new CloudClient.KmzProgressListener() {
            @Override
            public void onProgress(int progress) {
                if (!isImportKmz(MissionOpenDialog.this)) {
                    ToastHelper.INSTANCE.showToastWithDuration(MissionOpenDialog.this.getResources().getString(R.string.fail) + progress, Toast.LENGTH_SHORT);
                }
                loadMissionsOf(MissionOpenDialog.this, true);
            }

            @Override
            public void onLimitChecked(boolean result) {
                setJustDownloaded(MissionOpenDialog.this, result);
            }

            @Override
            public void onCountUpdate(int succeed, int failed) {
                updateProgress(MissionOpenDialog.this, succeed, failed);
            }

            @Override
            public void onSuccess() {
                loadMissionsOf(MissionOpenDialog.this, false);
            }
        });
        // missionRepository may still be null here; it is passed to the client unchanged.
        cloudManager.loadMissions(missionRepository, shouldLoadAutomatically, omitPreCache, importKmz);
    }

    public final void exportMissionToKmz(LocalMission localMission) {
        // Used for KMZ rows other than import records.
        new KmzExportDialog().exportKmz((Activity) context, parentView, localMission, getCloudId());
    }

    // 是否仍需显示当前界面的提示弹框
    public final boolean isPurchaseAllowed() {
        // Each tab has its own settings key with a default of true, so its tip shows until
        // don't-show-again is chosen. The local tab never shows it.
        String key;
        switch (activeInterface) {
            case Cloud:
                key = "d3227f0a0f6724a46f1b386be6b3dcbce291d1e052ffac4885696817cc927925";
                break;
            case Kmz:
                key = "49b4b3fd63b5dcd183fdcf15255d3b2a8e295e08c261727b";
                break;
            case Model:
                key = "b4dd2f7ec20666385265d34344e513b6e291d1e052ffac4885696817cc927925";
                break;
            default:
                return false;
        }
        return SettingsStore.getBoolean(key, true);
    }

    // 不再显示提示弹框
    public final void savePurchaseFlag() {
        // Writes false under the same key isPurchaseAllowed reads. The local tab has no key, so
        // nothing is saved for it.
        String key;
        switch (activeInterface) {
            case Cloud:
                key = "d3227f0a0f6724a46f1b386be6b3dcbce291d1e052ffac4885696817cc927925";
                break;
            case Kmz:
                key = "49b4b3fd63b5dcd183fdcf15255d3b2a8e295e08c261727b";
                break;
            case Model:
                key = "b4dd2f7ec20666385265d34344e513b6e291d1e052ffac4885696817cc927925";
                break;
            default:
                return;
        }
        SettingsStore.putBoolean(key, false);
    }

    public final void showPurchaseDialog(int callbackCount) {
        // callbackCount is passed through unchanged. CheckTaskCallback calls this with 101 when
        // the task count is not positive.
        new KmzExportDialog().showPurchaseDialogIfLoggedIn(context, getCloudId(), activeInterface, callbackCount);
    }

    public void replaceKmz(Uri targetUri, String missionKey) {
        // Used to reopen a KMZ import record from its stored uri.
        new KmzExportDialog().replaceKmzAsync(context, parentView, targetUri, missionKey);
    }

    // 通过系统下载管理器下载文件
    public void downloadFile(Context context, String fileURL, String fileName) {
        // Allows Wi-Fi and mobile data, including roaming. The file is saved to the public
        // Downloads folder under fileName, and the notification stays visible while downloading
        // and after completion.
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(fileURL));
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
        request.setAllowedOverRoaming(true);
        request.setTitle(fileName);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        downloadManager.enqueue(request);
    }

    //任务导入弹窗
    public void showImportPopup(View anchorView) {
        // Every entry closes the popup. The web entry then reloads cloud missions with both flags
        // true. The other entries also close this dialog and hand off to the host listener.
        PopupWindow importPopupWindow = new PopupWindow();
        importPopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        importPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_import_tasks, null);
        importPopupWindow.setContentView(view);
        importPopupWindow.setOutsideTouchable(false);
        importPopupWindow.setFocusable(true);
        importPopupWindow.showAsDropDown(anchorView, -10, 20);
        TextView textViewWeb = view.findViewById(R.id.popupWindow_textview_web);
        textViewWeb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reloadMissionsOf(MissionOpenDialog.this, true, true);
                if (importPopupWindow != null)
                    importPopupWindow.dismiss();
            }
        });
        TextView textViewKml = view.findViewById(R.id.popupWindow_textview_kml);
        textViewKml.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                importPopupWindow.dismiss();
                MissionOpenDialog.this.dismiss();
                getActionListener(MissionOpenDialog.this).onImportKml();
            }
        });
        TextView textViewTask = view.findViewById(R.id.popupWindow_textview_task);
        textViewTask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                importPopupWindow.dismiss();
                MissionOpenDialog.this.dismiss();
                getActionListener(MissionOpenDialog.this).onHelp();
            }
        });
        TextView textViewShp = view.findViewById(R.id.popupWindow_textview_shp);
        textViewShp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                importPopupWindow.dismiss();
                MissionOpenDialog.this.dismiss();
                getActionListener(MissionOpenDialog.this).onShapeImport();
            }
        });
        TextView textViewKmz = view.findViewById(R.id.popupWindow_textview_kmz);
        textViewKmz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                importPopupWindow.dismiss();
                MissionOpenDialog.this.dismiss();
                getActionListener(MissionOpenDialog.this).onImportSource();
            }
        });
    }

    // 展示任务下载的进度条
    public final void showProgressPopup(int successProgress, int totalCount) {
        // The first call builds the popup with max set to totalCount, shows it and sets the
        // counts. Later calls show it again and update the counts, and the max is never changed
        // after the first call.
        if (progressPopup == null) {
            progressPopup = new PopupWindow();
            progressPopup.setWidth(DeviceUtils.dpToPx(context, 260.0F));
            progressPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_webtask_progressbar, null);
            progressPopup.setContentView(view);
            progressPopup.setOutsideTouchable(false);
            progressPopup.setFocusable(true);
            progressPopup.showAtLocation(popupAnchorLayout, Gravity.CENTER, 0, 0);
            progressBar = view.findViewById(R.id.progressBar_task_save);
            progressBar.setMax(totalCount);
            successCountText = view.findViewById(R.id.progressBar_task_success);
            failCountText = view.findViewById(R.id.progressBar_task_fail);
            updateProgressCounts(successProgress, totalCount);
        } else {
            progressPopup.showAtLocation(popupAnchorLayout, Gravity.CENTER, 0, 0);
            updateProgressCounts(successProgress, totalCount);
        }
    }

    public final void updateProgressCounts(int succeed, int count) {
        // The second number shown is count minus succeed. For example, 7 of 10 shows 7 and 3. When
        // the two are equal, the popup closes and a success toast appears.
        int progress = succeed;
        progressBar.setProgress(progress);
        successCountText.setText(progress + "");
        failCountText.setText((count - progress) + "");
        if (progress == count) {
            if (progressPopup != null) {
                progressPopup.dismiss();
            }
            Toast.makeText(context, context.getResources().getString(R.string.successful), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void dismiss() {
        // Requires `handler`, so loadContent must have run. Removing all callbacks and messages
        // stops the model redraw and any queued posts after close.
        super.dismiss();
        handler.removeCallbacksAndMessages(null);
        if (progressPopup != null) {
            progressPopup.dismiss();
        }
    }

    /**
     * 记录已下载到本地的云端任务
     */
    private void getCloudDownloadMissions() {
        // Rebuilt from scratch each time. Only the MissionListCallback adds keys; the fallback
        // ignores its list.
        existingMissionKeys.clear();
        if (missionRepository != null) {
            LocalMissionManager.getInstance(context).importAllMissions(missionRepository, missionType, true, new ImportCallback() {
                @Override
                public void onImported(List<LocalMission> list) {
                    for (int i = 0; i < list.size(); i++) {
                        existingMissionKeys.add(list.get(i).getType().toString() + list.get(i).getMissionKey());
                    }
                }
            }, new LoadCallback() {
                @Override
                public void onLoaded(List<LocalMission> list) {
                }
            });
        }
    }

    public final void requestTaskCheck(LocalMission mission) {
        // Starts the chain in which CheckTaskCallback compares the local and cloud copies and
        // UploadTaskCallback saves and opens the mission.
        cloudManager.setTaskStatusListener(new MissionOpenDialog$CheckTaskCallback(this, mission));
        cloudManager.fetchCloudRemainingCount();
    }

    public final void saveLocalRecord(LocalMission mission) {
        // Writes the content under the mission key in the local record folder, then calls
        // deleteOldestFiles with 5 on that folder.
        RainbowFiles.Companion.writeTextFileInDir(mission.getDescription(), LocalMissionManager.localRecordPath, mission.getMissionKey());
        RainbowFiles.Companion.deleteOldestFiles(LocalMissionManager.localRecordPath, 5);
    }

    public final void openKmzRecord(LocalMission mission) {
        // The content must be JSON whose data.uri names the KMZ file. A parse failure returns null
        // and shows a failure toast.
        Uri uri = parseDownloadUri(mission.getDescription());
        if (null != uri) {
            replaceKmz(uri, mission.getMissionKey());
        } else {
            ToastHelper.INSTANCE.showToastFromResource(R.string.failed_to_obtain_file);
        }
    }

    // 从任务内容的 data.uri 中取出文件地址
    public final Uri parseDownloadUri(String missionFilePath) {
        // Any JSON error returns null. Uri.parse does not validate, so a malformed uri string
        // still becomes a Uri.
        try {
            JSONObject missionData = new JSONObject(missionFilePath);
            missionData = missionData.getJSONObject("data");
            String missionRecordUri = missionData.getString("uri");
            return Uri.parse(missionRecordUri);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public final void saveCloudRecord(LocalMission mission) {
        // Same as saveLocalRecord, but for the cloud record folder.
        RainbowFiles.Companion.writeTextFileInDir(mission.getDescription(), LocalMissionManager.cloudRecordPath, mission.getMissionKey());
        RainbowFiles.Companion.deleteOldestFiles(LocalMissionManager.cloudRecordPath, 5);
    }

    public final void openKmzMission(LocalMission mission) {
        // Requires a cloud id. Import records reopen their file; any other mission goes to the KMZ
        // export dialog.
        if (TextUtils.isEmpty(getCloudId())) {
            ToastHelper.INSTANCE.showToastFromResource(DroneApp.isCnVersion() ? R.string.please_log_in_to_WeChat : R.string.please_log_in_to_dji);
            return;
        }
        if (mission != null && mission.getType() == LocalMissionManager.MissionType.KMZ_IMPORT_RECORD) {
            openKmzRecord(mission);
            return;
        }
        exportMissionToKmz(mission);
    }

    public final void openModelTask(String type, String modelId) {
        // With the integer setting above 0 and both ids present, this opens RainbowCloudActivity
        // with the cloud uuid, target and model uuid. With the setting above 0 on the CN build but
        // an id missing, it goes to WeChat login. In every other case a non-empty model id opens
        // the model URL, which always uses MODEL_PREVIEW_TARGET.
        if (SettingsStore.getInt("1e2a1db64a5612d707b55b72eee5e2b0", 0) > 0 && !TextUtils.isEmpty(getCloudId()) && !TextUtils.isEmpty(modelId)) {
            Intent i = new Intent(context, RainbowCloudActivity.class);
            i.putExtra("uuid", getCloudId());
            i.putExtra("target", type);
            i.putExtra("modelUuid", modelId);
            context.startActivity(i);
        } else if (SettingsStore.getInt("1e2a1db64a5612d707b55b72eee5e2b0", 0) > 0 && DroneApp.isCnVersion()) {
            // 登录
            CloudNavigator.INSTANCE.loginWeChat(context);
        } else if (!TextUtils.isEmpty(modelId)) {
            HelpSettingFragment.openUrlSafely(context, DroneApp.buildModelUrl(getCloudId(), MODEL_PREVIEW_TARGET, modelId));
        }
    }

    public final void confirmModelDownload(TaskInfo task) {
        // Only a finished task (status 40) with a uuid and a name can be downloaded. The URL is
        // built from the uuid, and the zip file is named after the task.
        if (task != null && !TextUtils.isEmpty(task.getUuid()) && !TextUtils.isEmpty(task.getName()) && task.getStatus() == 40) {
            String url = "https://app.example/download/" + task.getUuid() + "/results.zip?download=" + task.getName() + ".zip";
            new MaterialDialog.Builder(context).title(context.getString(R.string.download)).content(context.getString(R.string.confirm_download)).positiveText(dji.ux.R.string.ok).negativeText(dji.ux.R.string.cancel).onAny(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    if (which == DialogAction.POSITIVE) {
                        downloadFile(MissionOpenDialog.this.context, url, task.getName() + ".zip");
                        ToastHelper.INSTANCE.showToast(MissionOpenDialog.this.context.getString(R.string.start_downloading));
                    }
                    // Every button closes the dialog; only the positive one starts the download.
                    dialog.dismiss();
                }
            }).build().show();
        } else {
            ToastHelper.INSTANCE.showToastFromResource(R.string.file_download_fail);
        }
    }

    public final void showSearchDialog() {
        // Not cancelable by back or an outside tap, so it closes only through OK, which runs the
        // filter, or Cancel.
        EditText editText = new EditText(context);
        editText.setHint(context.getResources().getString(R.string.please_enter_task_name));
        new AlertDialog.Builder(context).setTitle(context.getResources().getString(R.string.search)).setView(editText)
                .setCancelable(false).setPositiveButton(dji.ux.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        searchMissions(MissionOpenDialog.this, editText.getText().toString());
                    }
                }).setNegativeButton(dji.ux.R.string.cancel, null).create().show();
    }

    public final void showCloudMissionTypeDialog(LocalMission mission) {
        // Logged-out users get only a toast. KML starts the task check and upload chain, and KMZ
        // opens or exports the mission. Both close the dialog, while the two help links leave it
        // open.
        if (TextUtils.isEmpty(getCloudId())) {
            ToastHelper.INSTANCE.showToastFromResource(DroneApp.isCnVersion() ? R.string.please_log_in_to_WeChat : R.string.please_log_in_to_dji);
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(context);
        View myLayout = inflater.inflate(R.layout.dialog_select_cloud_mission_type, null);
        MaterialDialog builder = new MaterialDialog.Builder(context).title(context.getResources().getString(R.string.tip)).customView(myLayout, false).autoDismiss(false).positiveText(context.getResources().getString(dji.ux.R.string.cancel)).positiveColor(0xff888888).onAny(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                dialog.dismiss();
            }
        }).build();
        builder.show();
        Button btnKml = myLayout.findViewById(R.id.cloud_kml);
        Button btnKmz = myLayout.findViewById(R.id.cloud_kmz);
        TextView btnCommonProblem = myLayout.findViewById(R.id.cloud_common_problem);
        TextView btnKmzHelp = myLayout.findViewById(R.id.cloud_help_kmz);
        btnKml.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestTaskCheckOf(MissionOpenDialog.this, mission);
                builder.dismiss();
            }
        });
        btnKmz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openKmzMissionOf(MissionOpenDialog.this, mission);
                builder.dismiss();
            }
        });
        btnCommonProblem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HelpSettingFragment.openUrlSafely(MissionOpenDialog.this.context, HelpSettingFragment.faqUrl);
            }
        });

        btnKmzHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showHelpForInterface(MissionOpenDialog.this, CurrentInterface.Kmz, null);
            }
        });
    }

    public final PreviewItem findModelRow(LocalMission mission) {
        // Compares by identity (==), not equals, so a copy of the mission finds no row. Returns
        // the first match, or null.
        for (PreviewItem missionItem : missions) {
            if (missionItem.getTag() == mission) {
                return missionItem;
            }
        }
        return null;
    }

    public final void loadModelTasks(List<LocalMission> list) {
        // The callback appends the tasks to `list` itself, so this must be the same list already
        // applied to the view.
        cloudManager.fetchModelTasks(new MissionOpenDialog$LoadModelTasksCallback(this, list));
    }

    // 先获取任务详情，再按界面打开
    public final void openMissionByInterface(LocalMission mission, CurrentInterface currentInterface) {
        // Once the details arrive, the mission is opened on the handler's thread, using the tab
        // captured at call time. If handler is null, the result is dropped. The cloud target opens
        // the KML/KMZ choice dialog.
        cloudManager.syncMissionInfo(mission, new CloudClient.MissionCallback() {
            private void openByInterface(CurrentInterface target, LocalMission loaded) {
                if (target == CurrentInterface.Kmz) {
                    openKmzMissionOf(MissionOpenDialog.this, loaded);
                } else if (target == CurrentInterface.Cloud) {
                    openCloudMissionTypeOf(MissionOpenDialog.this, loaded);
                }
            }

            @Override
            public void onMission(LocalMission loaded) {
                if (getHandler(MissionOpenDialog.this) != null) {
                    getHandler(MissionOpenDialog.this).post(() -> openByInterface(currentInterface, loaded));
                }
            }
        });
    }

    @Override
    public Bitmap getDefaultMissionCover() {
        return BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_mission_default_cover, null);
    }

    private String getCloudId() {
        // An empty id makes every cloud action in this class ask for login or show a toast.
        return DroneApp.getCloudUuid();
    }

    private Integer getRecyclerViewIndex() {
        // Returns the first visible position, or 0 when there is no layout manager or no item is
        // visible (-1).
        LinearLayoutManager layoutManager = (LinearLayoutManager) missionRecycler.getLayoutManager();
        return layoutManager != null && layoutManager.findFirstVisibleItemPosition() != -1
                ? layoutManager.findFirstVisibleItemPosition() : 0;
    }

    /**
     * With true, it rebuilds from the repository on the cloud tab or from the local KMZ list on
     * the KMZ tab, and only once missionRepository exists. With false, it uses
     * CloudClient.cachedMissions, with the locally recorded cloud missions first on the cloud tab;
     * an empty cache changes nothing. It never clears `missions`, so it relies on the clear in
     * reloadMissions.
     */
    public final void loadMissions(boolean shouldLoadAutomatically) {
        List<LocalMission> allMissions = new ArrayList<>();
        if (shouldLoadAutomatically) {
            if (missionRepository != null) {
                if (activeInterface == CurrentInterface.Cloud) {
                    LocalMissionManager.getInstance(context).importAllMissions(missionRepository, missionType, true, this::applyCloudMissions, this::collectCloudMissions);
                } else if (activeInterface == CurrentInterface.Kmz) {
                    List<CloudMissionItem> missionInfos = new ArrayList<>();
                    // Here the KMZ tab gets only the import-record row and the local KMZ missions,
                    // unsorted and without per-type rows.
                    missionInfos.add(createMissionInfo("f50b9cc6007b57be5f79e750b73d95f3", LocalMissionManager.MissionType.KMZ_IMPORT_RECORD.ordinal()));
                    missionInfos.addAll(LocalMissionManager.getInstance(context).listKmzMissions(context));
                    appendCloudMissions(allMissions, missionInfos);
                    applyMissionList(allMissions);
                }
            }
        } else {
            List<CloudMissionItem> cachedMissions = CloudClient.cachedMissions;
            if (cachedMissions != null && !cachedMissions.isEmpty()) {
                if (this.activeInterface == CurrentInterface.Cloud) { // 本地记录
                    allMissions.addAll(LocalMissionManager.getInstance(context).listCloudMissions());
                }
                List<CloudMissionItem> missionInfos = buildMissionList(CloudClient.cachedMissions);
                if (!missionInfos.isEmpty()) {
                    appendCloudMissions(allMissions, missionInfos);
                    applyMissionList(allMissions);
                    // The scroll position is restored only after the cached rows are applied.
                    restartScrollPosition();
                }
            }
        }
    }

    private void applyCloudMissions(List<LocalMission> missionList) {
        // Recorded cloud missions come first, then the imported ones.
        List<LocalMission> allMissions = new ArrayList<>();
        allMissions.addAll(LocalMissionManager.getInstance(context).listCloudMissions());
        allMissions.addAll(missionList);
        applyMissionList(allMissions);
    }

    private void collectCloudMissions(List<LocalMission> missionList) {
        List<LocalMission> allMissions = new ArrayList<>();
        allMissions.addAll(LocalMissionManager.getInstance(context).listCloudMissions());
        allMissions.addAll(missionList);
    }

    public final void appendCloudMissions(List<LocalMission> list, List<CloudMissionItem> missionInfos) {
        // Converts each info into a LocalMission of the type at that ordinal, with the time read
        // from its content. An ordinal outside the enum throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < missionInfos.size(); i++) {
            CloudMissionItem info = missionInfos.get(i);
            LocalMission mission = new LocalMission(info.getTitle(), 0L, LocalMissionManager.MissionType.values()[info.getType()]);
            mission.setDescription(info.getPayload());
            mission.setTimestamp(readMissionTime(info));
            list.add(mission);
        }
    }

    /**
     * Host side of the dialog: every file change, open, import and type switch is delegated here.
     * isCloud carries the dialog's isCloudMission flag at the time of the call.
     */
    public interface MissionActionListener {

        void onClearAll();

        void onHelp();

        void onCopy(LocalMission mission, int index, boolean isCloud);

        void onShapeImport();

        /**
         * @param missions 需要分享的任务
         * @param isCloud  是否是云端任务
         */
        void onShare(List<LocalMission> missions, boolean isCloud);

        /**
         * @param mission 打开任务
         * @param isCloud 是否是云端任务
         */
        void onOpen(LocalMission mission, boolean isCloud, String from);

        void onImportSource();

        void onImportKml();

        void onRename(LocalMission localMission, String name, boolean isCloud);

        /**
         * @param missions 需要删除的任务
         */
        void onDelete(List<LocalMission> missions, boolean isCloud);

        void onDismiss();

        void onTypeChanged(LocalMissionManager.MissionType type);

        /**
         * @param mission 需要缓存的任务
         */
        void onCache(LocalMission mission);
    }

    /**
     * These static accessors let the lambdas and the separate callback classes reach this dialog's
     * fields and methods.
     */
    public static MissionActionListener getActionListener(MissionOpenDialog dialog) {
        return dialog.actionListener;
    }

    public static String getCloudIdOf(MissionOpenDialog dialog) {
        return dialog.getCloudId();
    }

    public static void reloadModelTasks(MissionOpenDialog dialog) {
        dialog.getModelTaskList();
    }

    public static void updateProgress(MissionOpenDialog dialog, int succeed, int count) {
        dialog.showProgressPopup(succeed, count);
    }

    public static void setJustDownloaded(MissionOpenDialog dialog, boolean justDownload) {
        dialog.taskDownloadFinished = justDownload;
    }

    public static void loadMissionsOf(MissionOpenDialog dialog, boolean shouldLoadAutomatically) {
        dialog.loadMissions(shouldLoadAutomatically);
    }

    public static MissionRepository getMissionRepository(MissionOpenDialog dialog) {
        return dialog.missionRepository;
    }

    public static void openKmzMissionOf(MissionOpenDialog dialog, LocalMission mission) {
        dialog.openKmzMission(mission);
    }

    public static void saveCloudRecordOf(MissionOpenDialog dialog, LocalMission mission) {
        dialog.saveCloudRecord(mission);
    }

    public static boolean isImportKmz(MissionOpenDialog dialog) {
        return dialog.importKmz;
    }

    public static long getMissionTime(MissionOpenDialog dialog, CloudMissionItem missionInfo) {
        return dialog.readMissionTime(missionInfo);
    }

    public static void searchMissions(MissionOpenDialog dialog, String text) {
        dialog.filterMissions(text);
    }

    public static void showPurchaseDialogOf(MissionOpenDialog dialog, int callbackCount) {
        dialog.showPurchaseDialog(callbackCount);
    }

    public static CurrentInterface getCurrentInterface(MissionOpenDialog dialog) {
        return dialog.activeInterface;
    }

    /**
     * Called from the handler's timeout message to queue the next 10 s redraw.
     */
    public static void startRefreshTimer(MissionOpenDialog dialog) {
        dialog.scheduleRefreshTimeout();
    }

    public static void refreshAfterTimeout(MissionOpenDialog dialog) {
        dialog.refreshListNow();
    }

    public static Handler getHandler(MissionOpenDialog dialog) {
        return dialog.handler;
    }

    public static void showHelpForInterface(MissionOpenDialog dialog, CurrentInterface currentInterface, LocalMissionManager.MissionType textFileName) {
        dialog.openHelpForInterface(currentInterface, textFileName);
    }

    public static void saveHelpState(MissionOpenDialog dialog) {
        dialog.savePurchaseFlag();
    }

    /**
     * The detail, save and upload handlers below are empty, so those errors and the save results
     * are dropped without notice.
     */
    public static void onDetailError(Throwable throwable) throws Throwable {
    }

    public static void onSaveError(Throwable throwable) throws Throwable {
    }

    public static void onSaveResult(Boolean result) throws Throwable {
    }

    public static void onUploadError(Throwable throwable) throws Throwable {
    }

    public static void reloadMissionsOf(MissionOpenDialog dialog, boolean shouldLoadAutomatically, boolean omitPreCache) {
        dialog.reloadMissions(shouldLoadAutomatically, omitPreCache);
    }

    public static void requestTaskCheckOf(MissionOpenDialog dialog, LocalMission missionRecord) {
        dialog.requestTaskCheck(missionRecord);
    }

    public static void openCloudMissionTypeOf(MissionOpenDialog dialog, LocalMission localMission) {
        dialog.showCloudMissionTypeDialog(localMission);
    }
}
