/*
 * Lists the drone's downloaded panorama or time-lapse tasks as preview items on top of the shared
 * mission-management dialog. setRainbowMode must be called first, because the title, item building
 * and click handling all switch on that mode. reloadTaskList or setDownloadTaskList turns a
 * DownloadTaskList into PreviewItem entries whose tag is the task itself, with panorama covers
 * decoded later through the handler. Deletions drop the task from the local list and its preview
 * item, and hand the task objects to Callback2.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rainbow.drone.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mobi.selrorex.drone.data.mission.DownloadTask;
import mobi.selrorex.drone.data.mission.DownloadTaskList;
import mobi.selrorex.drone.ui.dialog.MissionManageDialog;
import mobi.selrorex.drone.ui.home.RainbowMode;
import mobi.selrorex.drone.ui.setting.fragment.HelpSettingFragment;
import mobi.selrorex.drone.util.RainbowFiles;

public class DronePanoramaDialog extends MissionManageDialog {
    /**
     * Chooses panorama or time-lapse behaviour; null until setRainbowMode, and the switches on it
     * throw a NullPointerException while it is null.
     */
    public RainbowMode rainbowMode;
    public ImageView chooseDeleteIcon;
    public TextView chooseEnterView;
    public RelativeLayout privacyLayout;
    public TextView synthesisView;

    /**
     * Called on every delete path without a null check, so it must be set before the user can
     * delete.
     */
    public Callback2 callback;
    /**
     * Holds the listed tasks; replaced whole by setDownloadTaskList and shrunk by removeTask.
     */
    public DownloadTaskList downloadTaskList = new DownloadTaskList();
    /**
     * Bound to the constructing thread's looper, so cover decoding posted here runs after the
     * current list-building call returns.
     */
    public Handler handler = new Handler();

    public DronePanoramaDialog(Context context) {
        super(context);
    }

    @Override
    public void bindViews() {
        super.bindViews();
        if (binding != null) {
            chooseDeleteIcon = binding.deleteButton;
            chooseEnterView = binding.chooseText;
            synthesisView = binding.webTab;
            privacyLayout = binding.privacyLayout;
        } else {
            chooseDeleteIcon = findViewById(R.id.mission_multiple_choose_delete);
            chooseEnterView = findViewById(R.id.mission_multiple_choose_enter);
            synthesisView = findViewById(R.id.mission_synthesis);
            privacyLayout = findViewById(R.id.privacy_layout);
        }
    }

    @Override
    public String getMissionManageTitle() {
        // A null mode makes this switch throw; modes other than the two handled give an empty
        // title.
        switch (rainbowMode) {
            case PANORAMA:
                return context.getResources().getString(R.string.panorama_photo);
            case TIME_LAPSE:
                return context.getResources().getString(R.string.time_lapse_video);
            default:
                return "";
        }
    }

    @Override
    public void onMissionSelected(PreviewItem item) {
        // The tag is the DownloadTask the item was built from; only the callback is told, and the
        // item stays in the list.
        DownloadTask task = (DownloadTask) item.getTag();
        callback.deleteTask(task);
    }

    @Override
    public void onDeleteConfirmed() {
        // Each selected task is removed locally first, with one refresh per task, then the whole
        // batch goes to the callback in one call.
        final List<DownloadTask> tasks = new ArrayList<>();
        for (PreviewItem item : selectedMissions) {
            tasks.add((DownloadTask) item.getTag());
            removeTask((DownloadTask) item.getTag());
        }
        callback.deleteTasks(tasks);
    }

    @Override
    public void onShareSelected() {
    }

    @Override
    public void enterMultiChoose() {
        super.enterMultiChoose();
        chooseDeleteIcon.setVisibility(View.VISIBLE);
    }

    @Override
    public void exitMultiChoose() {
        super.exitMultiChoose();
        chooseDeleteIcon.setVisibility(View.GONE);
    }

    @Override
    public void onMissionPositionClick(PreviewItem item, int position) {
        if (rainbowMode == RainbowMode.PANORAMA) {
            final DownloadTask task = (DownloadTask) item.getTag();
            if (task == null) {
                return;
            }
            // The option list holds resource ids so the clicked index maps back to an action; with
            // one entry, index 0 means delete.
            final int[] opts = {R.string.delete};
            String[] strItems = {context.getResources().getString(opts[0])};
            new AlertDialog.Builder(context).setTitle(task.getName())
                    .setItems(strItems,
                            (dialog, which) -> onDeleteChosen(opts, task, dialog, which))
                    .show();
        }
    }

    private void onDeleteChosen(int[] opts, final DownloadTask task, DialogInterface dialog,
                                int which) {
        if (opts[which] == R.string.delete) {
            callback.deleteTasks(Arrays.asList(task));
            removeTask(task);
        }
    }

    /**
     * Matching is by reference and only the first matching item is removed; the break ends the
     * loop right after the removal, and the list is refreshed even when nothing matched.
     */
    public void removeTask(DownloadTask task) {
        downloadTaskList.getTaskList().remove(task);
        for (PreviewItem item : missions) {
            if (item.getTag() == task) {
                missions.remove(item);
                break;
            }
        }
        refreshList();
    }

    /**
     * Schedules a decode of the full file as the cover for the first item holding this exact task;
     * nothing happens if the task is absent or has no file path.
     */
    public void refreshCover(final DownloadTask task) {
        for (PreviewItem item : missions) {
            if (item.getTag() == task) {
                if (task.getFilePath() != null) {
                    handler.post(() -> loadCoverFromPath(task, item));
                }
                break;
            }
        }
    }

    /**
     * A matching time-lapse item is updated in place: the new task object becomes its tag, and its
     * bitmap is replaced only when the task has a cover path. No match, a null task or another
     * mode falls back to a full reload.
     */
    public void updateTimeLapseTask(DownloadTask task) {
        if (rainbowMode == RainbowMode.TIME_LAPSE && task != null) {
            boolean isContain = false;
            for (PreviewItem item : missions) {
                DownloadTask curTask = (DownloadTask) item.getTag();
                if (curTask != null && isSameTask(curTask, task)) {
                    item.setTag(task);
                    isContain = true;
                    if (task.getCoverPath() != null) {
                        item.setBitmap(RainbowFiles.Companion.decodeBitmap(task.getCoverPath()));
                    }
                    break;
                }
            }
            if (isContain) {
                refreshList();
            } else {
                reloadTaskList();
            }
        } else {
            reloadTaskList();
        }
    }

    /**
     * Tasks match when start time, end time and name all agree, two null names counting as equal:
     * times 100 and 200 with names "a" and "a" give true, with "a" and null give false.
     */
    public static boolean isSameTask(DownloadTask item1, DownloadTask item2) {
        if (item1 == item2) {
            return true;
        }
        if (item1 == null || item2 == null) {
            return false;
        }
        if (item1.getStartTime() == item2.getStartTime()
                && item1.getEndTime() == item2.getEndTime()) {
            if (item1.getName() != null) {
                return item1.getName().equals(item2.getName());
            }
            return item2.getName() == null;
        } else {
            return false;
        }
    }

    /**
     * Without a mode nothing can be loaded; otherwise the stored list for this mode replaces the
     * current one.
     */
    public void reloadTaskList() {
        if (rainbowMode == null) {
            return;
        }
        setDownloadTaskList(DownloadReporter.INSTANCE.loadTaskList(rainbowMode));
        refreshList();
    }

    @Override
    public void loadContent() {
        super.loadContent();
        // Runs after the base content is loaded, so turning off item creation and hiding these two
        // views overrides the base layout.
        setNeedCreateItem(false);
        synthesisView.setVisibility(View.GONE);
        privacyLayout.setVisibility(View.GONE);
    }

    /**
     * The context must be an Activity. A failed open leaves a null bitmap on the item, and the
     * list is refreshed either way.
     */
    private void loadCoverFromPath(DownloadTask task, PreviewItem item) {
        Bitmap out = null;
        try {
            out = loadScaledBitmap((Activity) context, Uri.parse(task.getFilePath()));
        } catch (IOException exception) {
            exception.printStackTrace();
        }
        item.setBitmap(out);
        refreshList();
    }

    private void loadCoverFromFileOrLow(DownloadTask task, PreviewItem item) {
        Bitmap out = null;
        try {
            // Source priority is the full file, then the low-resolution file, then the cover path
            // that setDownloadTaskList has already checked for null.
            if (task.getFilePath() != null) {
                out = loadScaledBitmap((Activity) context, Uri.parse(task.getFilePath()));
            } else if (task.getFilePathLow() != null) {
                out =
                        loadScaledBitmap((Activity) context,
                                Uri.parse(task.getFilePathLow()));
            } else {
                out =
                        loadScaledBitmap((Activity) context,
                                Uri.parse(task.getFileCoverPath()));
            }
        } catch (IOException exception) {
            exception.printStackTrace();
        }
        item.setBitmap(out);
        refreshList();
    }

    /**
     * Decodes in two passes over the same URI: the first reads only the dimensions, the second
     * decodes with a subsample factor. The stream is reopened because the first pass consumed it.
     */
    public static Bitmap loadScaledBitmap(Activity activity, Uri location) throws IOException {
        InputStream is = activity.getContentResolver().openInputStream(location);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        options.inDither = true;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        BitmapFactory.decodeStream(is, null, options);
        is.close();
        int width = options.outWidth;
        int height = options.outHeight;

        // -1 dimensions mean the header could not be decoded, so no bitmap is returned.
        if (width == -1 || height == -1) {
            return null;
        }

        int scale = 1;

        // Landscape images are measured against 480 pixels of width, portrait ones against 800 of
        // height, truncating: 4000x2000 gives 8, 1000x3000 gives 3. Square images keep scale 1.
        if (width > height && width > 480) {
            scale = (int) (width / (float) 480);
        } else if (width < height && height > 800) {
            scale = (int) (height / (float) 800);
        }

        if (scale <= 0) {
            scale = 1;
        }

        BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
        // BitmapFactory rounds this factor down to a power of two, so 8 decodes at 1/8 and 3 at
        // 1/2 per side.
        decodeOptions.inSampleSize = scale;
        decodeOptions.inDither = true;
        decodeOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
        is = activity.getContentResolver().openInputStream(location);
        Bitmap bm = BitmapFactory.decodeStream(is, null, decodeOptions);
        is.close();
        return bm;
    }

    public void setCallback(Callback2 callback) {
        this.callback = callback;
    }

    /**
     * A null list is ignored. Each task becomes one item with title, start-time subtitle, location
     * and the task as tag; time-lapse covers load synchronously here. No refresh happens, so
     * callers refresh afterwards, as reloadTaskList does.
     */
    public void setDownloadTaskList(DownloadTaskList list) {
        if (list == null) {
            return;
        }
        downloadTaskList = list;
        List<PreviewItem> missionList = new ArrayList<>();
        for (DownloadTask downloadTask : downloadTaskList.getTaskList()) {
            PreviewItem item = new PreviewItem();
            switch (rainbowMode) {
                case PANORAMA:
                    if (downloadTask.getFileCoverPath() != null) {
                        handler.post(() -> loadCoverFromFileOrLow(downloadTask, item));
                    }

                    item.setType(downloadTask.getPano360());
                    break;
                case TIME_LAPSE:
                    if (downloadTask.getCoverPath() != null) {
                        item.setBitmap(RainbowFiles.Companion.decodeBitmap(downloadTask.getCoverPath()));
                    }
                    break;
            }
            item.setTitle(downloadTask.getName());
            item.setSubtitle(PathUtils.formatTime(downloadTask.getStartTime()));
            item.setPath(downloadTask.getTaskLocation());
            item.setTag(downloadTask);
            missionList.add(item);
        }
        missions = missionList;
    }

    @Override
    public Bitmap getDefaultMissionCover() {
        return BitmapFactory.decodeResource(context.getResources(),
                R.drawable.ic_not_recognized, null);
    }

    public void setRainbowMode(RainbowMode rainbowMode) {
        this.rainbowMode = rainbowMode;
    }

    @Override
    public void show2() {
        // Only panorama mode can show the cloud reminder; other modes open the list at once.
        if (rainbowMode != RainbowMode.PANORAMA) {
            setVisibility(View.VISIBLE);
            return;
        }

        // The cloud reminder is shown at most three times before the list opens directly
        final SharedPreferences pref = context.getSharedPreferences("panorama_dialog_pref",
                Context.MODE_PRIVATE);
        // With a stored count of 2, choosing cancel stores 3, and later calls open the list
        // directly.
        final int showCount = pref.getInt("show_download_dialog_count", 0);
        if (showCount >= 3) {
            setVisibility(View.VISIBLE);
            return;
        }

        new AlertDialog.Builder(getContext())
                .setTitle(R.string.panorama_rainbow_cloud_title)
                .setMessage(R.string.panorama_rainbow_cloud_message)
                .setPositiveButton(R.string.panorama_rainbow_cloud_confirm,
                        (dialog, which) -> onHelpClicked(dialog, which))
                .setNegativeButton(R.string.panorama_rainbow_cloud_cancel,
                        (dialog, which) -> onReminderDismissed(pref, showCount, dialog,
                                which)).show();
    }

    /**
     * Opens the help page and dismisses this dialog without touching the stored count, so this
     * choice does not use up a reminder.
     */
    private void onHelpClicked(DialogInterface dialog, int which) {
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(HelpSettingFragment.getAppUrl()));
        context.startActivity(intent);
        dismiss();
    }

    private void onReminderDismissed(SharedPreferences pref, int showCount,
                                     DialogInterface dialog, int which) {
        pref.edit().putInt("show_download_dialog_count", showCount + 1).apply();
        setVisibility(View.VISIBLE);
    }

    /**
     * deleteTask receives single selections; deleteTasks receives batch and per-item menu
     * deletions.
     */
    public interface Callback2 {
        void deleteTask(DownloadTask task);

        void deleteTasks(List<DownloadTask> tasks);
    }
}
