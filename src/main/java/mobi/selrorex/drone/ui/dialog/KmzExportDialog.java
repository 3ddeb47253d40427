/*
 * Runs the KMZ mission export flow. exportKmzWithChecks first requires a non-empty account id. It
 * then either shows the local export prompt, or runs two steps in order: fetching the remaining
 * export count, then checking paid status. When both complete, it opens the model and point-count
 * dialog. The chosen values go to the shared CloudClient, whose save listener either shares the
 * saved file or hands it to replaceKmzFile, which writes toward a USB device path or the mobile
 * save path. The selectedCount and paid fields carry results between the asynchronous steps, and
 * every dialog is built through runOnMainThread.
 */
package mobi.selrorex.drone.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.usb.UsbDevice;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.rainbow.drone.R;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Function;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import mobi.selrorex.drone.data.LocalMission;
import mobi.selrorex.drone.ui.home.VipManager;
import mobi.selrorex.drone.ui.setting.SettingActivity;
import mobi.selrorex.drone.ui.setting.fragment.HelpSettingFragment;
import mobi.selrorex.drone.util.CloudClient;
import mobi.selrorex.drone.util.KmzReplacementUtil;
import mobi.selrorex.drone.util.ReplaceRequest;

import unnamed.DroneApp;
import unnamed.FileUriHelper;
import unnamed.KmzGroupingAdapter;
import unnamed.Mapper;
import unnamed.Callback2;
import unnamed.SessionManager;
import unnamed.ToastHelper;
import unnamed.UsbDeviceHelper;

public class KmzExportDialog {

    /**
     * Step ids emitted in this order by Observable.fromArray; runStep compares each emitted value
     * against them to decide which check to run.
     */
    public final int stepOne = 1;
    public final int stepTwo = 2;
    /**
     * Prefix to which buildPurchaseDialog appends the user id, then the mercid and weChatId query
     * values.
     */
    public final String payUrl = "https://shop.example/app/pay?userid=";
    /**
     * Written by handleCount only when the fetched count is above zero, and read in onComplete to
     * label the setting dialog; a value from an earlier export stays until overwritten.
     */
    public int selectedCount;
    /**
     * Written by handlePaid in step two; when true the setting dialog hides the remaining-count
     * text.
     */
    public boolean paid;

    /**
     * Bound to the main looper so runOnMainThread can post work from callbacks that arrive on
     * other threads.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * One client serves every export from this object: fetchPointCount and startKmzExport register
     * their listeners on it right before starting the matching request.
     */
    public CloudClient kmzExporter = new CloudClient();

    /**
     * Null-tolerant invoke used for work posted to mainHandler.
     */
    public static void invokeSafely( Callback2<Void> object) {
        if (object != null) {
            object.invoke();
        }
    }

    /**
     * Returns Void (always null) so it fits a NoArgFunction<Void> lambda in runOnMainThread. The
     * checker's isLocked result is treated as first use and switches the title to the discount
     * text.
     */
    private Void buildPurchaseDialog(Context context,  int mercId,  String weChatId,  MissionOpenDialog.CurrentInterface ci) {
        VipManager manager = new VipManager();
        VipManager.Checker checker = manager.getChecker();
        String userid = VipManager.getAndroidId(context);
        boolean isFirstUse = checker.isLocked();
        // Example: userid "abc", mercId 102 and weChatId "w1" give payUrl followed by
        // "abc&mercid=102&weChatId=w1".
        String url = payUrl + userid + "&mercid=" + mercId + "&weChatId=" + weChatId;

        boolean isRestricted = DroneApp.isRestrictedDevice();
        String joinTitle = isFirstUse
                ? context.getString(R.string.discount_30)
                : context.getString(R.string.purchasing_joint_member);

        // True only for a non-first-use Cloud interface in the CN version; PurchaseDialogCallback
        // later passes it to openPurchaseUrl as the cloud flag.
        boolean canShowCancelButton = !isFirstUse &&
                ci == MissionOpenDialog.CurrentInterface.Cloud &&
                DroneApp.isCnVersion();

        // First label: restricted with canShowCancelButton gives associate_member, restricted
        // alone gives the buy-pro title, unrestricted gives plain OK. The second label is
        // non-empty only when both flags hold. PurchaseDialogCallback gets the same flags, so its
        // branches match the labels shown.
        new MaterialDialog.Builder(context)
                .title(context.getResources().getString(R.string.warn_text))
                .content(context.getResources().getString(R.string.please_go_and_purchase) + joinTitle)
                .autoDismiss(false)
                .positiveText(isRestricted
                        ? canShowCancelButton
                        ? context.getString(R.string.associate_member)
                        : context.getResources().getString(R.string.dialog_ok_buypro_title)
                        : context.getString(dji.ux.R.string.ok))
                .negativeText(isRestricted && canShowCancelButton
                        ? context.getResources().getString(R.string.dialog_ok_buypro_title)
                        : "")
                .neutralText(context.getResources().getString(dji.ux.R.string.cancel))
                .neutralColor(Color.GRAY)
                .onAny(new PurchaseDialogCallback(this, isRestricted, context, url, ci, canShowCancelButton, userid, weChatId))
                .build().show();

        return null;
    }


    /**
     * Reads both spinners at click time and strips the "(No Limited)" suffix from the count text,
     * so "1000(No Limited)" is sent as "1000".
     */
    private void exportWithSelection(Spinner modelSpinner, Spinner speedSpinner, Activity activity, ViewGroup group, LocalMission mission, String text, boolean share, DialogInterface dialogInterface, int i) {
        startKmzExport(activity, group, mission, text, modelSpinner.getSelectedItem().toString(),
                speedSpinner.getSelectedItem().toString().replace("(No Limited)", ""), share);
    }

    /**
     * Used as the setting dialog's cancel action; it only closes the dialog.
     */
    public static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Returns null Void for runOnMainThread. cnt and paid come from the two check steps, and the
     * OK action starts the cloud export with the spinner choices.
     */
    private Void buildKmzSettingDialog( Activity activity,  int cnt,  boolean paid,  ViewGroup group,  LocalMission mission,  String text,  boolean share) {
        android.app.AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
        alertDialogBuilder.setTitle(activity.getString(R.string.choose_model_and_count));
        LayoutInflater layoutInflater = activity.getLayoutInflater();
        View dialogView = layoutInflater.inflate(R.layout.kmz_setting_dialog, null);
        alertDialogBuilder.setView(dialogView);

        TextView cntText = dialogView.findViewById(R.id.textview_kmz_count);
        // Shows the label text followed by the raw number, e.g. the label then "5"; paid users do
        // not see it.
        cntText.setText(activity.getResources().getString(R.string.kmz_count) + cnt);
        cntText.setVisibility(paid ? View.GONE : View.VISIBLE);

        final Spinner modelSpinner = dialogView.findViewById(R.id.modelSpinner);
        final Spinner speedSpinner = dialogView.findViewById(R.id.countSpinner);
        final TextView countSpinnerLabel = dialogView.findViewById(R.id.countSpinnerlabel);

        ArrayAdapter<CharSequence> modelAdapter = ArrayAdapter.createFromResource(
                activity,
                R.array.models,
                android.R.layout.simple_spinner_item
        );
        modelAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        modelSpinner.setAdapter(modelAdapter);

        ArrayAdapter<CharSequence> speedAdapter = ArrayAdapter.createFromResource(
                activity,
                R.array.point_counts,
                android.R.layout.simple_spinner_item
        );
        speedAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        speedSpinner.setAdapter(speedAdapter);

        // The count spinner starts hidden; ModelSpinnerListener shows it and picks its position
        // whenever a model is selected.
        speedSpinner.setVisibility(View.GONE);
        modelSpinner.setOnItemSelectedListener(new ModelSpinnerListener(this, activity, speedSpinner, countSpinnerLabel));

        alertDialogBuilder.setPositiveButton(
                activity.getString(dji.ux.R.string.ok),
                (DialogInterface.OnClickListener) (dialog1, i) -> {
                    // The count spinner is read even when hidden, so the position
                    // ModelSpinnerListener set for a non-air model is still sent.
                    exportWithSelection(modelSpinner, speedSpinner, activity, group, mission, text, share, dialog1, i);
                });
        alertDialogBuilder.setNegativeButton(
                activity.getString(dji.ux.R.string.cancel),
                (DialogInterface.OnClickListener) (dialog, which) -> {
                    dismissDialog(dialog, which);
                });
        AlertDialog kmzSettingDialog = alertDialogBuilder.create();
        kmzSettingDialog.show();

        return null;
    }

    /**
     * Chooses where the exported KMZ goes. Only the first USB device in the map supplies a product
     * name; with no devices the name stays empty.
     */
    private Void replaceKmzFile( Context content, Uri uri,  String fileName,  ViewGroup viewGroup) {
        ReplaceRequest.ReplaceCallback usbTreeResolver = new TreeUriResolver(this, content);
        ReplaceRequest.ReplaceCallback mtpUriResolver = new MtpUriResolver(this, content);
        HashMap<String, UsbDevice> usbDevices = UsbDeviceHelper.INSTANCE.getUsbDevices(content);
        String deviceName = "";

        // Presence is judged by the map being non-null, so a non-null empty map still takes the
        // USB branch, with an empty device name.
        if (usbDevices != null) {
            Iterator<UsbDevice> iterator = usbDevices.values().iterator();
            if (iterator.hasNext()) {
                UsbDevice usbDevice = iterator.next();
                deviceName = usbDevice.getProductName();
            }
        }

        // If we plugged in/connected a usb device
        if (usbDevices != null) {
            Log.d("KmzExportDialog", "mpt uri: " + KmzReplacementUtil.INSTANCE.getDeviceSavePath());
            // USB branch: the target comes from replaceRequest.getTargetUri, and MtpUriResolver
            // records the device id once the replace reports back.
            ReplaceRequest replaceRequest = new ReplaceRequest(uri, KmzReplacementUtil.INSTANCE.getDeviceSavePath(), fileName, KmzReplacementUtil.DeviceType.USB, mtpUriResolver, deviceName);
            KmzReplacementUtil.INSTANCE.replaceKmz(uri, fileName, content, viewGroup, replaceRequest.getTargetUri(), replaceRequest);
            Log.d("KmzExportDialog", "kmzReplacement: successful");
        } else {
            // Mobile branch: the mobile save path is passed directly as the target, with
            // TreeUriResolver, whose onReplaced does nothing.
            ReplaceRequest replaceRequest = new ReplaceRequest(uri, KmzReplacementUtil.INSTANCE.getMobileSavePath(), fileName, KmzReplacementUtil.DeviceType.MOBILE, usbTreeResolver, "");
            KmzReplacementUtil.INSTANCE.replaceKmz(uri, fileName, content, viewGroup, KmzReplacementUtil.INSTANCE.getMobileSavePath(), replaceRequest);
        }

        return null;
    }

    /**
     * Builds the prompt offering export or share for a local mission; ExportDialogCallback maps
     * the buttons back into exportKmzWithChecks.
     */
    private Void buildLocalExportDialog( Activity activity,  ViewGroup group,  LocalMission mission,  String text) {
        SpannableString spannableString = new SpannableString(activity.getResources().getString(R.string.local_kmz_export_dialog_content));
        String url = HelpSettingFragment.getAppUrl();
        final String RainbowCloud = "Rainbow Cloud";
        // The resource text must contain this exact phrase; otherwise indexOf returns -1 and
        // setSpan rejects the negative start.
        int startIndex = spannableString.toString().indexOf(RainbowCloud);
        spannableString.setSpan(new URLSpan(url), startIndex, startIndex + RainbowCloud.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        TextView textView = new TextView(activity);
        textView.setText(spannableString);
        // Without a movement method the URLSpan is drawn but taps are not delivered to it.
        textView.setMovementMethod(LinkMovementMethod.getInstance());

        new MaterialDialog.Builder(activity)
                .title(activity.getResources().getString(R.string.warn_text))
                .customView(textView, true)
                .autoDismiss(false)
                .positiveText(activity.getString(R.string.export))
                .negativeText(activity.getResources().getString(R.string.share))
                .neutralText(activity.getResources().getString(dji.ux.R.string.cancel))
                .neutralColor(Color.GRAY)
                .onAny(new ExportDialogCallback(this, activity, group, mission, text))
                .build().show();

        return null;
    }

    /**
     * Registers the listener before starting the fetch so the result reaches it. Errors map to -1,
     * which handleCount treats like a zero count and sends to the purchase dialog; the message is
     * also shown as a toast.
     */
    public final void fetchPointCount( Mapper<Integer, Void> callback) {
        kmzExporter.setRemainingCountListener(new CloudClient.RemainingCountListener() {
            @Override
            public void onCount(int count) {
                if (callback != null) callback.invoke(count);
            }

            @Override
            public void onError(String message) {
                if (callback != null) {
                    callback.invoke(-1);
                }
                ToastHelper.INSTANCE.showToast( message);
            }
        });
        kmzExporter.fetchKmzRemainingCount();
    }

    public final String getStringById(Context context,  int id) {
        return context.getString(id);
    }

    /**
     * The positive action opens SettingActivity with a "login" extra; the negative action only
     * dismisses.
     */
    public final void showLoginDialog(Context context) {
        new MaterialDialog.Builder(context)
                .title(context.getResources().getString(R.string.warn_text))
                .content(R.string.please_log_wechat)
                .positiveText(R.string.login_title)
                .negativeText(dji.ux.R.string.cancel)
                .negativeColor(Color.GRAY)
                .onAny(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick( MaterialDialog dialog,  DialogAction which) {
                        switch (which) {
                            case POSITIVE:
                                dialog.dismiss();
                                Intent i = new Intent(context, SettingActivity.class);
                                i.putExtra("login","login");
                                context.startActivity(i);
                                break;
                            case NEGATIVE:
                                dialog.dismiss();
                                break;
                        }
                    }
                }).build().show();
    }

    /**
     * Compares against localized strings, so the selected item must be the exact text the models
     * array shows in the current locale. The Mavic entries count as air models too, so they also
     * show the count spinner.
     */
    public final boolean isAirModel(Context context,  String selectedItem) {
        return (selectedItem.equals(getStringById(context, R.string.air3)) ||
                selectedItem.equals(getStringById(context, R.string.air3s)) ||
                selectedItem.equals(getStringById(context, R.string.dji_mini_5_pro)) ||
                selectedItem.equals(getStringById(context, R.string.dji_mini_4_pro)) ||
                selectedItem.equals(getStringById(context, R.string.mavic4_pro)) ||
                selectedItem.equals(getStringById(context, R.string.mavic3)) ||
                selectedItem.equals(getStringById(context, R.string.mavic3_pro)) ||
                selectedItem.equals(getStringById(context, R.string.mavic3_cine)) ||
                selectedItem.equals(getStringById(context, R.string.mavic3_classic)));
    }

    /**
     * Default point count per model. The Air and Mini group gives 1000, the Mavic group gives 300,
     * and anything else gives 0; ModelSpinnerListener turns the value into a spinner position via
     * speedToIndex.
     */
    public final int modelToSpeed(Context context,  String selectedItem) {
        int speed;
        if (selectedItem.equals(getStringById(context, R.string.air3)) ||
                selectedItem.equals(getStringById(context, R.string.air3s)) ||
                selectedItem.equals(getStringById(context, R.string.dji_mini_5_pro)) ||
                selectedItem.equals(getStringById(context, R.string.dji_mini_4_pro))) {
            speed = 1000;
        } else if (selectedItem.equals(getStringById(context, R.string.mavic3)) ||
                selectedItem.equals(getStringById(context, R.string.mavic3_classic)) ||
                selectedItem.equals(getStringById(context, R.string.mavic4_pro)) ||
                selectedItem.equals(getStringById(context, R.string.mavic3_pro)) ||
                selectedItem.equals(getStringById(context, R.string.mavic3_cine))) {
            speed = 300;
        } else {
            speed = 0;
        }

        return speed;
    }

    /**
     * Sets the save listener and then starts the download, so the result and any grouping request
     * reach this listener. The account id and the raw spinner strings go to the server unchanged.
     */
    public final void startKmzExport(Context context, ViewGroup group, LocalMission mission, String accountId, String selectedModel, String selectedSpeed, boolean share) {
        CloudClient.KmzSaveListener listener = new CloudClient.KmzSaveListener() {
            @Override
            public void onSaved(File file) {
                if (share) {
                    Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                    intent.putExtra(Intent.EXTRA_STREAM, FileUriHelper.INSTANCE.getUriForFile(context, file));
                    intent.addFlags(android.content.Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.setType("application/vnd.google-earth.kmz");
                    // setFlags replaces the read grant added above, so the grant is added again on
                    // the next line.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    context.startActivity((android.content.Intent.createChooser(intent, context.getResources().getString(R.string.share))));
                } else {
                    // Not sharing: the file's content Uri is handed to replaceKmzFile on the main
                    // thread.
                    Uri fileUri = FileUriHelper.INSTANCE.getUriForFile(context, file);
                    replaceKmzAsync(context, group, fileUri, file.getName());
                }
            }

            // Used when the server reports too many waypoints: the user picks one group of the
            // returned pairs and names it.
            private Void showGroupingDialog( Context context,  List<String> pairs,  String missionName) {
                LayoutInflater layoutInflater = LayoutInflater.from(context);
                View groupingView = layoutInflater.inflate(R.layout.layout_kmz_grouping, null);

                MaterialDialog dialog = new MaterialDialog.Builder(context)
                        .title(context.getResources().getString(R.string.too_many_waypoints))
                        .customView(groupingView, false)
                        .build();
                dialog.show();

                RecyclerView recyclerView = groupingView.findViewById(R.id.recyclerview_kmz_grouping);

                KmzGroupingAdapter adapterView = new KmzGroupingAdapter();
                adapterView.setData(pairs);
                adapterView.setDefaultName(missionName);
                // Confirming asks the client to build the KMZ for the chosen group and name, then
                // closes the dialog.
                adapterView.setOnConfirm((selectedGroup, groupName) -> {
                    kmzExporter.buildKmz(selectedGroup, groupName);
                    if (null != dialog) {
                        dialog.dismiss();
                    }
                });

                recyclerView.setAdapter(adapterView);

                RecyclerView.LayoutManager layoutManager = new GridLayoutManager(context, 1);
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setItemAnimator(null);

                return null;
            }

            @Override
            public void onChooseFile( List<String> pairInfo,  String missionName) {
                // The client may call back off the main thread, so the dialog is built through
                // runOnMainThread.
                runOnMainThread(() -> showGroupingDialog( context, pairInfo, missionName));
            }
        };
        kmzExporter.setKmzSaveListener(listener);
        kmzExporter.downloadKmzMission(mission.getMissionKey(), mission.getDescription(), accountId, selectedModel, selectedSpeed);
    }

     /**
      * Maps a point count to a count-spinner position: 200→0, 300→1, 400→2, 600→3, 800→4, 1000→5;
      * any other value, including the 0 from modelToSpeed, falls back to 0.
      */
     public final int speedToIndex(int speed) {
         int index = 0;

         if (speed == 200) {
             index =0 ;
         } else if (speed == 300) {
             index = 1;
         } else if (speed == 400){
             index = 2;
         } else if (speed == 600){
             index = 3;
         } else if (speed == 800){
             index =4;
         } else if (speed == 1000) {
             index = 5;
         }
         return index;
    }

    public final void showKmzSettingAsync( Activity activity,
                                      final ViewGroup group,
                                      final LocalMission mission,
                                      final String text,
                                     int cnt, boolean paid, boolean share) {
        runOnMainThread(() -> buildKmzSettingDialog(activity, cnt, paid, group, mission, text, share));
    }

    /**
     * Routes the replace through runOnMainThread because onSaved may arrive on another thread.
     */
    public void replaceKmzAsync( Context context, final ViewGroup group, final Uri uri, final String fileName) {
        runOnMainThread(() -> replaceKmzFile( context, uri, fileName, group));
    }

    /**
     * Cloud export without sharing: both checks run, then the setting dialog.
     */
    public void exportKmz( Activity activity, ViewGroup group, LocalMission mission, String text) {
        exportKmzWithChecks(activity, group, mission, text, false, false);
    }

    public void exportKmzWithChecks(Activity activity, ViewGroup group, LocalMission mission, String text, boolean local, boolean share) {
        // An empty account id clears the session and asks the user to log in (WeChat for the CN
        // version, otherwise the other account type) before anything else runs.
        if (TextUtils.isEmpty(text)) {
            SessionManager.startLogin(activity, true);
            ToastHelper.INSTANCE.showToastFromResource( DroneApp.isCnVersion()
                    ? R.string.please_log_in_to_WeChat
                    : R.string.please_log_in_to_dji);
            return;
        }

        if (local) {
            showLocalExportDialog(activity, group, mission, text);
            return;
        }

        // concatMap subscribes to step two only after step one completes. A count of zero or less
        // errors step one, so the paid check and the setting dialog never run; the purchase dialog
        // is shown instead.
        Observable.fromArray(stepOne, stepTwo).concatMap(new Function<Integer, ObservableSource<Integer>>() {
            @Override
            public ObservableSource<Integer> apply(Integer allSteps) {
                // Each step completes or errors without emitting items, so only onComplete and
                // onError of the observer matter.
                return Observable.create(emitter -> {
                    runStep(allSteps, activity, text, emitter);
                });
            }

            private void runStep(Integer step,
                                Activity activity,
                                String text,
                                ObservableEmitter<Integer> emitter) throws Throwable {
                if (step == stepOne) {
                    fetchPointCount(cnt -> handleCount(emitter, activity, text, cnt));
                } else if (step == stepTwo) {
                    kmzExporter.checkVipStatus(text, kmzPaid -> handlePaid(emitter, kmzPaid));
                }
            }

            private Void handleCount(ObservableEmitter<Integer> emitter, Activity activity, String text, Integer cnt) {
                if (cnt > 0) {
                    selectedCount = cnt;
                    emitter.onComplete();
                } else {
                    // 102 is the mercId placed in the purchase URL for this path.
                    showPurchaseDialogIfLoggedIn(activity, text, MissionOpenDialog.CurrentInterface.Kmz, 102);
                    emitter.onError(new Throwable());
                }
                return null;
            }

            private Void handlePaid(ObservableEmitter<Integer> emitter, Boolean kmzPaid) {
                // Unboxes the result, so the client must supply a non-null Boolean.
                paid = kmzPaid;
                emitter.onComplete();
                return null;
            }
        }).subscribe(new Observer<Integer>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {
            }

            @Override
            public void onNext(@NonNull Integer action) {
            }

            @Override
            public void onError(@NonNull Throwable e) {
            }

            @Override
            public void onComplete() {
                // Runs only after both steps completed, so selectedCount and paid hold this run's
                // values.
                showKmzSettingAsync(activity,  group, mission, text, selectedCount,  paid, share);
            }
        });
    }

    public void showLocalExportDialog( Activity activity, ViewGroup group,  LocalMission mission,  String text) {
        runOnMainThread(() -> buildLocalExportDialog(activity, group, mission, text));
    }

    /**
     * For the Cloud interface with the cloud flag set, the URL is rebuilt with mercid 7 (16 in the
     * free version) and the passed url is ignored; otherwise the passed url is opened as is.
     */
    public final void openPurchaseUrl( Context context, MissionOpenDialog.CurrentInterface ci, boolean cloud, String userid, String url, String weChatId) {
        if (ci == MissionOpenDialog.CurrentInterface.Cloud && cloud) {
            String payUrl = "https://shop.example/app/pay?userid=" + userid + "&mercid=" + 7 + "&weChatId=" + weChatId;
            HelpSettingFragment.openUrlSafely(context, DroneApp.isFreeVersion()
                    ? ("https://shop.example/app/pay?userid=" + userid + "&mercid=" + 16 + "&weChatId=" + weChatId)
                    : payUrl);
        } else {
            HelpSettingFragment.openUrlSafely(context, url);
        }
    }

    /**
     * Runs inline on the main thread and otherwise posts to mainHandler; a null function does
     * nothing either way.
     */
    public final void runOnMainThread( Callback2<Void> result) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            if (result != null) {
                result.invoke();
            }
        } else {
            mainHandler.post(() -> invokeSafely(result));
        }
    }

    /**
     * The account id doubles as the weChatId in the purchase URL; an empty one shows a login toast
     * instead of the dialog.
     */
    public void showPurchaseDialogIfLoggedIn( Context context,  String accountId, MissionOpenDialog.CurrentInterface ci, int mercId) {
        if (TextUtils.isEmpty(accountId)) {
            ToastHelper.INSTANCE.showToastFromResource( DroneApp.isCnVersion() ? R.string.please_log_in_to_WeChat : R.string.please_log_in_to_dji);
        } else {
            runOnMainThread(() -> buildPurchaseDialog(context, mercId, accountId, ci));
        }
    }
}
