/*
 * Shows the drone camera's media files in a grid and lets the user preview, multi-select, download
 * or delete them, keeping a copy of the loaded list on disk. onCreate binds views, builds the
 * refresh layout and recycler (possibly showing the cached list at once), then switches the camera
 * to photo mode and registers a file-list listener on the shared MediaManager2 singleton. Results
 * from the manager are posted to mainHandler before they touch mediaList or the views. mediaList
 * holds what the adapter shows, and chosenMediaList holds the multi-select selection. Teardown
 * goes through releaseResources.
 */
package mobi.selrorex.drone.ui.home.mediaManager;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.example.base.dataModel.RainbowCameraMode;
import com.rainbow.drone.R;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;

import java.io.File;
import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import mobi.selrorex.drone.ui.home.waypoint.LandPatchMediaInfo;
import mobi.selrorex.drone.ui.home.waypoint.WayPointMode;
import mobi.selrorex.drone.util.RainbowFiles;

import unnamed.ActivityMediaManagerBinding;
import unnamed.BaseActivity;
import unnamed.CameraController;
import unnamed.ConnectionMonitor;
import unnamed.DroneApp;
import unnamed.ErrorInfo;
import unnamed.FlightControllerBridge;
import unnamed.MediaFileCache;
import unnamed.MediaFileItem;
import unnamed.MediaListCallback;
import unnamed.MediaManager2;
import unnamed.ResultCallback3;
import unnamed.ResultCallback4;
import unnamed.SettingsStore;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

public class RainbowMediaManagerActivity extends BaseActivity
        implements MediaListCallback, MediaPreviewView.MediaPreviewDialogCallback, MediaSaveDialog.SaveCallback {
    public ImageView chooseModeIcon;
    /**
     * Null until enterMultiChooseMode runs; enter and exit each replace it with a new empty list,
     * and the adapter gets this same reference through setSelectedMedia.
     */
    public List<MediaFileItem> chosenMediaList;
    public ImageView cancelIcon;

    public MediaListAdapter mediaAdapter;
    public TextView selectionInfoText;
    public TextView multiChooseView;
    public ImageView refreshIcon;
    public RecyclerView mediaRecyclerView;

    public TextView selectTextView;
    public ImageView chooseBackIcon;
    public Handler mainHandler;
    public ActivityMediaManagerBinding viewBinding;
    /**
     * Assigned from the binding in bindViews and wired with header, footer and listeners in
     * initRefreshLayout.
     */
    public RefreshLayout refreshLayout;
    public CheckBox watermarkCheckBox;

    /**
     * Guards initMediaLoading so the camera-mode switch and listener registration run once per
     * instance. It is set inside the camera-mode callback, so it stays false until that callback
     * fires.
     */
    public boolean mediaLoaded = false;

    public List<MediaFileItem> mediaList = new ArrayList<>();

    /**
     * Media index of the last item used as the anchor of the previous page request; loadMoreMedia
     * compares the current last index against it.
     */
    public int lastLoadedMediaId;
    public MediaSaveDialog downloadView;
    public MediaPreviewView previewView;
    public ProgressBar loadingProgress;
    public boolean multiChooseMode = false;

    /**
     * Set from the signalSuccess result in checkCacheState and cleared by resetPlaybackFlag;
     * handed to each new preview view.
     */
    public boolean playbackEntered = false;

    /**
     * Hidden location under the root directory where MediaFileCache saves and reads the media
     * list.
     */
    public final String cacheFilePath = RainbowFiles.Companion.getAppDirPath()+File.separator+".rainbow"+File.separator+"mediaCache";
    /**
     * Last Boolean reported by the file-list listener. initRecyclerView reads it from onCreate
     * before initMediaLoading runs, so at that point it is still false.
     */
    public boolean needsReload = false;

    /**
     * Single dispatcher for every button: the listeners set in setupClickListeners all forward
     * here and are routed by view id. The close button id finishes the activity, and unknown ids
     * do nothing.
     */
    public void onClick(View view) {
        int id = view.getId();
        if (id != dji.midware.R.id.close_btn) {
            switch (id) {
                case R.id.media_multiple_choose_delete:
                    showDeleteConfirm();
                    return;
                case R.id.media_multiple_choose_download:
                    showDownloadDialog();
                    return;
                case R.id.media_multiple_choose_enter:
                    enterMultiChooseMode();
                    return;
                case R.id.media_multiple_choose_out:
                    exitMultiChooseMode();
                    return;
                default:
                    switch (id) {
                        case R.id.media_refresh_file_list:
                            // Passing true skips the keep-cache question in refreshMediaList and
                            // reloads from the device.
                            refreshMediaList(true);
                            return;
                        case R.id.media_synthesis:
                            WayPointMode.openHelpSettings(this);
                            return;
                        default:
                            return;
                    }
            }
        }
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The shared manager's playback flag starts cleared for this screen; checkCacheState later
        // records whether playback entry succeeded.
        MediaManager2.INSTANCE.setPlaybackFlag(false);
        viewBinding = ActivityMediaManagerBinding.inflate(getLayoutInflater());
        setContentView(viewBinding.getRoot());
        bindViews();
        // The storage location is chosen with the same readiness test that fetchMediaFromSource
        // later uses to pick the internal or SD card list.
        MediaManager2.INSTANCE.updateStorageLocation(isDeviceAndCameraReady());
        // Must exist before initViews and initMediaLoading, because their callbacks post to it;
        // releaseResources also clears it.
        mainHandler = new Handler(Looper.getMainLooper());
        // The adapter and recycler are built before any load callback can call refreshAdapter.
        initViews();
        setupClickListeners();
        initMediaLoading();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseResources();
        // Clears the shared manager's state after this screen's own listeners and tasks have been
        // released.
        MediaManager2.INSTANCE.resetAll();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // When a preview is showing, back only closes the preview; otherwise the activity finishes
        // and releases its manager resources.
        if (previewView != null && previewView.isAttached()) {
            previewView.dismiss();
        } else {
            super.onBackPressed();
            releaseResources();
        }
    }

    /**
     * Each toolbar view forwards its click to onClick; nothing is wired if the binding is null.
     */
    public final void setupClickListeners() {
        if (viewBinding != null) {
            viewBinding.chooseBackIcon.setOnClickListener(this::forwardBackIconClick);
            viewBinding.chooseModeIcon.setOnClickListener(this::forwardChooseModeClick);
            viewBinding.synthesisButton.setOnClickListener(this::forwardSynthesisButtonClick);
            viewBinding.multiChooseView.setOnClickListener(this::forwardClickB);
            viewBinding.cancelIcon.setOnClickListener(this::forwardClickC);
            viewBinding.refreshIcon.setOnClickListener(this::forwardClickD);
            viewBinding.selectTextView.setOnClickListener(this::forwardClickE);
        }
    }

    /**
     * Pages in more files after the pull-up gesture, using the media index of the last shown item
     * as the anchor for a request of 100 files. An empty or null list sends no request. For
     * example, a last index of 250 is stored and requested; if the next pull still ends at 250, no
     * request is sent.
     */
    public final void loadMoreMedia() {
        int lastIndex;
        if (mediaList != null && mediaList.size() > 0) {
            lastIndex = mediaList.get(mediaList.size() - 1).getMediaIndex();
        } else {
            return;
        }
        if (lastLoadedMediaId == lastIndex) {
            // Same last item as the previous request: nothing more to load
            refreshLayout.setNoMoreData(true);
        } else {
            lastLoadedMediaId = lastIndex;
            MediaManager2.INSTANCE.refreshFileList(lastIndex, 100, true, new ResultCallback4<Boolean>() {

                // A result of exactly one item whose index equals anchorIndex means only the
                // anchor came back, so nothing is appended. With anchor 250, a result of [250] is
                // treated as the end, while a result of [251..350] is appended and shown.
                private void onLocated(int anchorIndex) {
                    refreshLayout.finishLoadMore();
                    if (fetchMediaFromSource().size() != 1 || fetchMediaFromSource().get(0).getMediaIndex().intValue() != anchorIndex) {
                        mediaList.addAll(fetchMediaFromSource());
                        refreshAdapter();
                    } else {
                        refreshLayout.setNoMoreData(true);
                    }
                }

                private void onFailed() {
                    refreshLayout.finishLoadMore(false);
                }

                @Override
                public void onSuccess(final Boolean bool) {

                    // Only a true result is acted on, and the list change is posted so it runs on
                    // the main looper.
                    if (bool) {
                        mainHandler.post(() -> onLocated(lastIndex));
                    }
                }

                @Override
                public void onError(@Nullable final ErrorInfo errorInfo) {

                    mainHandler.post(this::onFailed);
                }
            });
        }
    }


    /**
     * Asks for confirmation before deleting the current selection; the dialog's action goes to
     * onDeleteConfirmed.
     */
    public final void showDeleteConfirm() {
        new MaterialDialog.Builder(this).title(getString(R.string.warn_text)).content(getStringById(R.string.sure_delete) + "?").positiveText(getString(dji.ux.R.string.ok)).negativeText(getString(dji.ux.R.string.cancel)).onAny(this::onDeleteConfirmed).build()
                .show();
    }

    private void onDeleteConfirmed(MaterialDialog materialDialog, DialogAction dialogAction) {
        // Only the positive button deletes; any other action just closes the dialog.
        switch (dialogAction) {
            case POSITIVE:
                deleteSelectedMedia();
                return;
            default:
                return;
        }
    }

    /**
     * Only one save view is kept: any earlier one is dismissed first. The new one is attached to
     * the media_manager_view layout and receives the current selection and the watermark checkbox
     * state. This activity is its callback, so onFinished and refresh come back here.
     */
    public final void showDownloadDialog() {
        if (this.downloadView != null) {
            this.downloadView.dismiss();
        }
        this.downloadView = new MediaSaveDialog(this);
        this.downloadView.setRootView((RelativeLayout) findViewById(R.id.media_manager_view));
        this.downloadView.setChooseMediaList(this.chosenMediaList);
        this.downloadView.setMediaMultipleDownloadCallBack(this);
        this.downloadView.setCheckBoxWatermark(this.watermarkCheckBox.isChecked());
        this.downloadView.show();
    }

    /**
     * Follows the same one-at-a-time pattern as showDownloadDialog. The preview gets the whole
     * mediaList plus the tapped item, so it can move between files, and it also gets the current
     * playbackEntered value.
     */
    public final void showPreviewDialog(MediaFileItem mediaFileItem) {
        if (this.previewView != null) {
            this.previewView.dismiss();
        }
        this.previewView = new MediaPreviewView(this);
        this.previewView.setRootView((RelativeLayout) findViewById(R.id.media_manager_view));
        this.previewView.setMediaFileList(this.mediaList);
        this.previewView.setMediaFile(mediaFileItem);
        this.previewView.setEnterPlaybackSuccess(this.playbackEntered);
        this.previewView.setMediaPreviewDialogCallback(this);
        this.previewView.setCheckBoxWatermark(this.watermarkCheckBox.isChecked());
        this.previewView.show2();
    }

    /**
     * Starts a fresh, empty selection, switches the adapter to batch mode, and swaps the normal
     * toolbar for the multi-select controls.
     */
    public final void enterMultiChooseMode() {
        this.multiChooseMode = true;
        this.chosenMediaList = new ArrayList<>();
        this.mediaAdapter.setBatchMode(this.multiChooseMode);
        refreshAdapter();
        this.chooseModeIcon.setVisibility(View.GONE);
        this.chooseBackIcon.setVisibility(View.GONE);
        this.selectTextView.setVisibility(View.GONE);
        this.multiChooseView.setVisibility(View.VISIBLE);
        this.refreshIcon.setVisibility(View.VISIBLE);
        this.cancelIcon.setVisibility(View.VISIBLE);
        updateSelectionText();
    }



    /**
     * These forwarders exist as method references for setupClickListeners; each one passes its
     * view to onClick, which dispatches by id.
     */
    private void forwardBackIconClick(View view) {
        onClick(view);
    }

    private void forwardChooseModeClick(View view) {
        onClick(view);
    }

    private void forwardSynthesisButtonClick(View view) {
        onClick(view);
    }

    private void forwardClickB(View view) {
        onClick(view);
    }

    private void forwardClickC(View view) {
        onClick(view);
    }

    private void forwardClickD(View view) {
        onClick(view);
    }

    private void forwardClickE(View view) {
        onClick(view);
    }

    /**
     * Discards the selection: the adapter gets a new empty list and its own marks are cleared
     * before the normal toolbar returns. Called after a save finishes and after a delete succeeds.
     */
    public final void exitMultiChooseMode() {
        this.multiChooseMode = false;
        this.chosenMediaList = new ArrayList<>();
        this.mediaAdapter.setBatchMode(this.multiChooseMode);
        this.mediaAdapter.setSelectedMedia(this.chosenMediaList);
        this.mediaAdapter.clearSelected();
        refreshAdapter();
        this.chooseModeIcon.setVisibility(View.VISIBLE);
        this.chooseBackIcon.setVisibility(View.VISIBLE);
        this.selectTextView.setVisibility(View.VISIBLE);
        this.multiChooseView.setVisibility(View.GONE);
        this.refreshIcon.setVisibility(View.GONE);
        this.cancelIcon.setVisibility(View.GONE);
        updateSelectionText();
    }

    /**
     * forceReload reloads from the device without asking. A cache counts as present only if it loads without an
     * exception and is non-empty. Without a cache, with forceReload true, or when isNotFreeVersion is false,
     * the list reloads at once; otherwise the user chooses. For example, a 40-item cache with forceReload
     * false in the non-free version shows the question dialog.
     */
    public final void refreshMediaList(boolean forceReload) {

        boolean hasCache;
        try {
            List<MediaFileItem> loadedMedia = MediaFileCache.INSTANCE.loadMediaFileCache(cacheFilePath);
            hasCache = loadedMedia != null && !loadedMedia.isEmpty();
        } catch (Exception e) {
            e.printStackTrace();
            hasCache = false;
        }
        if (!hasCache || forceReload || !DroneApp.isNotFreeVersion()) {
            loadMediaList(forceReload);
        } else {
            // A cache exists: ask whether to reload from the device or keep the cached list
            new AlertDialog.Builder(this).setTitle(getResources().getString(R.string.tip)).setMessage(getResources().getString(R.string.cache_refresh_confirm_message)).setPositiveButton(getResources().getString(R.string.yes), (dialogInterface, i) -> onRefreshConfirmed(dialogInterface, i)).setNegativeButton(getResources().getString(R.string.no), (dialogInterface, i) -> onRefreshCancelled(dialogInterface, i)).setCancelable(false).show();
        }
    }

    /**
     * Yes: clears the shown list and reloads from the device.
     */
    private void onRefreshConfirmed(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        loadMediaList(true);
    }

    /**
     * No: shows the cached list. If reading the cache throws, a first-time tip is shown and the
     * list is reloaded from the device instead.
     */
    private void onRefreshCancelled(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        try {
            this.mediaList = MediaFileCache.INSTANCE.loadMediaFileCache(cacheFilePath);
            refreshAdapter();
        } catch (Exception e) {
            e.printStackTrace();
            showFirstTimeDialog(this);
            loadMediaList(true);
        }
    }


    /**
     * With clearFirst true the current items are cleared and the adapter emptied before the request, so
     * stale files do not stay visible while it runs. The -1 anchor asks for the first page of 100
     * files, the same as the initial listener, while loadMoreMedia passes the last index.
     */
    public final void loadMediaList(boolean clearFirst) {
        this.loadingProgress.setVisibility(View.VISIBLE);
        if (this.mediaList != null && clearFirst) {
            this.mediaList.clear();
            refreshAdapter();
        }
        MediaManager2.INSTANCE.refreshFileList(-1, 100, true, new ResultCallback4<Boolean>() {
            private void onFailed() {
                refreshLayout.finishRefresh(false);
                loadingProgress.setVisibility(View.GONE);
            }

            // Replaces the whole list with what the manager now holds, turns the adapter's batch
            // mode off, and writes the list to the cache.
            private void onLoaded() {
                refreshLayout.finishRefresh();
                exitMultiChooseMode();
                loadingProgress.setVisibility(View.GONE);
                mediaList = fetchMediaFromSource();
                mediaAdapter.setBatchMode(multiChooseMode);
                refreshAdapter();
                // Saving after every full load means the next launch and the refresh question in
                // refreshMediaList see this list.
                MediaFileCache.INSTANCE.saveMediaFileCache(mediaList, cacheFilePath);
                Toast.makeText(RainbowMediaManagerActivity.this, getResources().getString(R.string.update_successful), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(final Boolean bool) {

                if (bool) {
                    mainHandler.post(this::onLoaded);
                }
            }

            @Override
            public void onError(@Nullable final ErrorInfo errorInfo) {

                mainHandler.post(this::onFailed);
            }
        });
    }

    /**
     * Any exception from building or showing the dialog is swallowed, so the reload that follows
     * in onRefreshCancelled still runs.
     */
    public static void showFirstTimeDialog(Context context) {
        try {
            new AlertDialog.Builder(context).setTitle(context.getResources().getString(R.string.tip)).setMessage(context.getResources().getString(R.string.first_time_loading_message)).setPositiveButton(context.getResources().getString(R.string.got_it), (dialog, which) -> dismissDialog(dialog, which)).setCancelable(true).show();
        } catch (Exception ignored) {
        }
    }

    public static void dismissDialog(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }

    /**
     * Called by the save view when it completes: leaves multi-select and drops the selection.
     */
    @Override
    public void onFinished() {
        exitMultiChooseMode();
    }

    @Override
    public void onSectionChecked(List<MediaFileItem> items, boolean checked) {
        if (this.multiChooseMode) {
            for (MediaFileItem mediaFileItem : items) {
                int indexOf = this.chosenMediaList.indexOf(mediaFileItem);
                if (checked) {
                    if (indexOf == -1) {
                        this.chosenMediaList.add(mediaFileItem);
                    }
                } else if (indexOf != -1) {
                    this.chosenMediaList.remove(mediaFileItem);
                }
            }
            this.mediaAdapter.setSelectedMedia(this.chosenMediaList);
            updateSelectionText();
            refreshAdapter();
        }
    }

    @Override
    public void onMediaItemClick(MediaFileItem mediaFileItem) {
        if (this.multiChooseMode) {
            if (this.chosenMediaList.indexOf(mediaFileItem) != -1) {
                this.chosenMediaList.remove(mediaFileItem);
            } else {
                this.chosenMediaList.add(mediaFileItem);
            }
            this.mediaAdapter.setSelectedMedia(this.chosenMediaList);
            mediaAdapter.setMediaList(this.mediaList);
            mediaAdapter.notifyDataSetChanged();
            updateSelectionText();
            return;
        }
        showPreviewDialog(mediaFileItem);
    }

    @Override
    public void refresh() {
        forceRefreshMediaList();
    }

    /**
     * In multi-select mode shows the item count and the total size at 15sp, otherwise the album
     * title at 20sp. For example, two files of 3,145,728 bytes each give 3.00 + 3.00, shown as
     * "6.00 MB".
     */
    public final void updateSelectionText() {
        TextView textView;
        float f;
        if (this.multiChooseMode) {
            this.selectionInfoText.setText(getResources().getString(R.string.item_selection_display_info, Integer.valueOf(this.chosenMediaList.size())) + " (" + new DecimalFormat("0.00").format(calculateSelectedSizeMb()) + " MB)");
            textView = this.selectionInfoText;
            f = 15.0f;
        } else {
            this.selectionInfoText.setText(getStringById(R.string.album));
            textView = this.selectionInfoText;
            f = 20.0f;
        }
        textView.setTextSize(f);
    }


    /**
     * Stays null when the extra is absent or of another type; initRecyclerView passes the result
     * to the adapter as mission info.
     */
    public final void readLandPatchInfo() {
        Serializable intentSerializable = getIntent().getSerializableExtra("land_patch_media_info");
        if (intentSerializable instanceof LandPatchMediaInfo) {
            landPatchInfo = (LandPatchMediaInfo) intentSerializable;
        }
    }

    public LandPatchMediaInfo landPatchInfo = null;


    /**
     * Hands the adapter the current list reference and redraws everything. A null list, for
     * example from a cache read that returned null, is skipped.
     */
    public final void refreshAdapter() {
        if (this.mediaList != null) {
            this.mediaAdapter.setMediaList(this.mediaList);
            this.mediaAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Readiness is evaluated on every call, so the internal storage list is used only while the
     * camera supports it and the connection is up; otherwise the SD card list is used.
     */
    public final List<MediaFileItem> fetchMediaFromSource() {
        if (!isDeviceAndCameraReady()) {
            return MediaManager2.INSTANCE.getSdCardFileList();
        }
        return MediaManager2.INSTANCE.getInternalFileList();
    }

    /**
     * Each size is divided in float arithmetic and then widened to double; for example, 5,242,880
     * bytes adds 5.0.
     */
    public final double calculateSelectedSizeMb() {
        double sum = 0.0d;
        for (MediaFileItem mediaFileItem : this.chosenMediaList) {
            sum += (double) (mediaFileItem.getFileSize().longValue() / 1024.0f / 1024.0f);
        }
        return sum;
    }

    public final String getStringById(int resId) {
        return getResources().getString(resId);
    }

    /**
     * Copies the binding's views into fields; if the binding is null, the fields stay null.
     */
    public final void bindViews() {
        if (viewBinding != null) {
            this.mediaRecyclerView = viewBinding.mediaRecyclerView;
            this.chooseModeIcon = viewBinding.chooseModeIcon;
            this.chooseBackIcon = viewBinding.chooseBackIcon;
            this.multiChooseView = viewBinding.multiChooseView;
            this.refreshIcon = viewBinding.refreshIcon;
            this.cancelIcon = viewBinding.cancelIcon;
            this.selectionInfoText = viewBinding.selectionInfoText;
            this.loadingProgress = viewBinding.loadingProgress;
            this.refreshLayout = viewBinding.refreshLayout;
            this.selectTextView = viewBinding.selectTextView;
            this.watermarkCheckBox = viewBinding.watermarkCheckBox;
        }
    }

    public final void initViews() {
        initRefreshLayout();
        initRecyclerView();
    }

    /**
     * Gives the manager a camera callback that does nothing, so camera results arriving during
     * teardown have no effect here.
     */
    public final void cancelPendingTasks() {
        MediaManager2.INSTANCE.clearCallback(new ResultCallback3() {
            @Override
            public void onResult(@Nullable final ErrorInfo errorInfo) {

            }
        });
    }

    /**
     * The completion clears playbackEntered whether or not an error is reported.
     */
    public final void resetPlaybackFlag() {
        MediaManager2 mediaManager = MediaManager2.INSTANCE;

        mediaManager.clearCallback(new ResultCallback3() {
            @Override
            public void onResult(@Nullable final ErrorInfo errorInfo) {
                playbackEntered = false;
            }
        });
    }

    /**
     * Deletes the chosen files. On success it leaves multi-select before the forced reload, so the
     * selection and toolbar are reset when the new list arrives.
     */
    public final void deleteSelectedMedia() {
        MediaManager2 mediaManager = MediaManager2.INSTANCE;

        mediaManager.deleteFiles(this.chosenMediaList, new ResultCallback3() {
            @Override
            public void onResult(@Nullable final ErrorInfo errorInfo) {

                if (errorInfo == null) {
                    mainHandler.post(this::onDeleteSucceeded);
                } else {
                    Toast.makeText(RainbowMediaManagerActivity.this, getResources().getString(R.string.delete_fail), Toast.LENGTH_SHORT).show();
                }
            }

            private void onDeleteSucceeded() {
                Toast.makeText(RainbowMediaManagerActivity.this, getResources().getString(R.string.delete_success), Toast.LENGTH_SHORT).show();
                exitMultiChooseMode();
                refreshMediaList(true);
            }
        });
    }

    /**
     * Runs once per instance. It switches the camera to photo mode, and in that callback, whatever
     * its error, records playback entry, requests media init and registers the file-list listener
     * that feeds the first page. Separately, the non-free version schedules refreshWhenReady after
     * 2 seconds.
     */
    public final void initMediaLoading() {
        if (!mediaLoaded) {
            CameraController.INSTANCE.setCameraMode(RainbowCameraMode.PHOTO_NORMAL, new ResultCallback3() {
                @Override
                public void onResult(@Nullable final ErrorInfo errorInfo) {
                    checkCacheState();
                    resetCacheState();
                    MediaManager2 mediaManager = MediaManager2.INSTANCE;
                    // Earlier file-list callbacks are removed first, so only this listener feeds
                    // the screen.
                    mediaManager.removeFileListCallbacks();
                    mediaManager.addFileListStateListener(
                            isDeviceAndCameraReady(),
                            -1,
                            100,
                            (new ResultCallback4<Boolean>() {
                                // Saves the fetched list to the cache and then stores the serial
                                // number, so the value initRecyclerView later compares is written
                                // only after a successful save.
                                private void onLoaded() {
                                    loadingProgress.setVisibility(View.GONE);
                                    mediaList = fetchMediaFromSource();
                                    refreshAdapter();
                                    try {
                                        MediaFileCache.INSTANCE.saveMediaFileCache(mediaList, cacheFilePath);
                                        requestAndStoreInfo();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }


                                // A failed load stops the manager and shows a toast.
                                private void onFailed() {
                                    loadingProgress.setVisibility(View.GONE);
                                    MediaManager2.INSTANCE.stopMediaManager();
                                    Toast.makeText(RainbowMediaManagerActivity.this, getResources().getString(R.string.loading_failed), Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onSuccess(final Boolean bool) {

                                    needsReload = bool;

                                    if (bool) {
                                        mainHandler.post(this::onLoaded);
                                    } else if (DroneApp.isFreeVersion() || MediaManager2.INSTANCE.getFileListState()) {
                                        MediaManager2.INSTANCE.refreshFileList(-1, 100, false, new ResultCallback4<Boolean>() {
                                            @Override
                                            public void onError(@Nullable ErrorInfo errorInfo) {

                                            }

                                            @Override
                                            public void onSuccess(Boolean aBoolean) {

                                            }
                                        });
                                    }

                                }

                                @Override
                                public void onError(@Nullable final ErrorInfo errorInfo) {

                                    mainHandler.post(this::onFailed);
                                }

                            })
                    );
                    mediaLoaded = true;
                }
            });

            // The delayed refresh passes readiness as its force flag: with a connected camera that
            // supports internal storage it reloads directly, otherwise the keep-cache question may
            // appear.
            if (DroneApp.isNotFreeVersion() && (!MediaManager2.INSTANCE.getFileListState() || isDeviceAndCameraReady())) {
                mainHandler.postDelayed(this::refreshWhenReady, 2000L);
            }
        }
    }

    /**
     * Records in playbackEntered whether signalSuccess completed without an error.
     */
    public final void checkCacheState() {
        MediaManager2 mediaManager = MediaManager2.INSTANCE;
        mediaManager.completeCallback(new ResultCallback3() {
            @Override
            public void onResult(@Nullable final ErrorInfo errorInfo) {
                playbackEntered = (errorInfo == null);
            }
        });
    }

    /**
     * Requests camera media init and ignores the result.
     */
    public final void resetCacheState() {
        MediaManager2 mediaManager = MediaManager2.INSTANCE;
        mediaManager.requestCameraMediaInit(new ResultCallback3() {
            @Override
            public void onResult(@Nullable final ErrorInfo errorInfo) {

            }
        });
    }


    private void refreshWhenReady(){
        this.refreshMediaList(isDeviceAndCameraReady());
    }

    /**
     * Builds a 5-column grid in which time separator rows span all 5 columns, and the activity
     * serves as both context and callback for the adapter. It then shows the cached list at once
     * or shows the spinner until the listener delivers.
     */
    public final void initRecyclerView() {
        readLandPatchInfo();
        mediaAdapter = new MediaListAdapter(this, this);
        // Two stored values are read under fixed keys; the second is written by
        // requestAndStoreInfo after a successful load.
        String cacheKey = SettingsStore.getString("3f257488af84e885d70e651c9ce93265ba33401e7d0e9f20e01e9b93c514103d", "");
        String uploadedKey = SettingsStore.getString("3f257488af84e885d70e651c9ce93265ba33401e7d0e9f20ef115431af5311f0", "");
        mediaAdapter.setMissionInfo(landPatchInfo);

        GridLayoutManager layoutManager = new GridLayoutManager(this, 5);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Time separator rows take the full grid width
                if (mediaAdapter.getItemViewType(position) == RainbowMediaFilePackage.MediaFileType.TIME_SEPARATE.getValue()) {
                    return 5;
                }
                return 1;
            }
        });

        mediaRecyclerView.setLayoutManager(layoutManager);
        // Item animations are off, so the frequent full notifyDataSetChanged calls redraw without
        // animating.
        mediaRecyclerView.setItemAnimator(null);
        mediaRecyclerView.setAdapter(mediaAdapter);

        try {
            // Show the cached list only when no reload is pending and both stored values match
            List<MediaFileItem> cachedItems = MediaFileCache.INSTANCE.loadMediaFileCache(cacheFilePath);
            // The cache is shown only when no reload is flagged, the two stored values match and
            // the cache read is non-null. Any exception while reading is only logged, so the list
            // stays empty and no spinner is shown.
            if (!needsReload && uploadedKey.equals(cacheKey) && cachedItems != null) {
                mediaList = MediaFileCache.INSTANCE.loadMediaFileCache(cacheFilePath);
                refreshAdapter();
            } else {
                loadingProgress.setVisibility(View.VISIBLE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Configures the refresh layout only in the non-free version, then sets the classic header and
     * footer. The listener given to d reloads with force, and the one given to e pages more files.
     */
    public final void initRefreshLayout() {
        if (!DroneApp.isFreeVersion()) {
            refreshLayout.setEnableRefresh(false);
            refreshLayout.setEnableLoadMore(false);
        }
        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                refreshMediaList(true);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadMoreMedia();
            }
        });
    }

    /**
     * Ready only when the camera supports internal storage and the connection monitor reports
     * connected.
     */
    public final boolean isDeviceAndCameraReady() {
        return CameraController.INSTANCE.isInternalStorageSupported() && ConnectionMonitor.getInstance().isConnected();
    }



    /**
     * Teardown order: camera and playback callbacks are neutralised, listeners removed, download
     * mode exited and fetch tasks removed, then pending posts dropped, with the manager stopped
     * last. It runs from onBackPressed and from onDestroy.
     */
    public final void releaseResources() {
        cancelPendingTasks();
        resetPlaybackFlag();
        MediaManager2 mediaManager = MediaManager2.INSTANCE;
        mediaManager.removePlaybackStateListener();
        mediaManager.removeFileListCallbacks();
        mediaManager.exitDownloadMode();
        mediaManager.removeAllFetchTasks();
        // A null token removes every pending post, including the 2-second refreshWhenReady and any
        // posted list update, so none of them run after teardown.
        mainHandler.removeCallbacksAndMessages(null);
        mediaManager.stopMediaManager();
    }

    public final void forceRefreshMediaList() {
        this.refreshMediaList(true);
    }
    /**
     * Stores the flight controller's serial number under the key that initRecyclerView compares; a
     * failure leaves the stored value unchanged.
     */
    public final void requestAndStoreInfo(){
        FlightControllerBridge.INSTANCE.getSerialNumber(new ResultCallback4<String>() {
            @Override
            public void onError(@Nullable final ErrorInfo errorInfo) {

            }

            @Override
            public void onSuccess(String serialNumber) {

                SettingsStore.putString("3f257488af84e885d70e651c9ce93265ba33401e7d0e9f20ef115431af5311f0", serialNumber);
            }

        });
    }
}
