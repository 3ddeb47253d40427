/*
 * Overlay for one DownloadTask's panorama. It shows a preview image and lets the user switch
 * between the low and high quality results, share, delete, close, or start stitching through the
 * PanoramaActions callback or PanoUploader's cloud flow. The constructor turns the task's paths
 * into Uris, where null means that version doesn't exist. loadContent inflates the layout,
 * attaches it to parentView, binds the views, picks a radio button and calls refreshPanorama.
 * refreshPanorama decodes the chosen image and updates the create button, compositeReady and the
 * picture. The create button opens a prompt whose answers go to onStitchConfirm or onStitchCancel.
 * CompositeCallback may call uploadImageFolder, and callback must be set before any action that
 * uses it.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.rainbow.drone.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

import mobi.selrorex.drone.data.mission.DownloadTask;
import mobi.selrorex.drone.ui.home.panorama.PanoramaPreviewActivity;
import mobi.selrorex.drone.ui.home.view.CustomImageView;
import mobi.selrorex.drone.ui.setting.fragment.HelpSettingFragment;
import mobi.selrorex.drone.util.RainbowFiles;
import mobi.selrorex.drone.util.MediaStoreUtils;

/**
 * Acts as the click listener for every button, with one switch in onClick, and as the touch
 * listener that passes picture touches to the gesture detector.
 */
public class PanoramaDialog extends BaseOverlayView implements View.OnTouchListener,
        View.OnClickListener {

    /**
     * Receives close, delete and stitch requests. It is only set through setCallback, so it must
     * be set before those buttons are used.
     */
    public PanoramaActions callback;
    public Activity activity;
    public ImageView closeButton;
    public ImageView shareButton;
    public ImageView deleteButton;
    public RadioButton lowRadio;
    public RadioButton highRadio;
    public DownloadTask task;
    public LinearLayout selectLayout;
    public CustomImageView pictureView;
    public Button createButton;
    // 全景图生成完成 可以进行预览
    public static boolean compositeReady = false;
    public Bitmap panoramaBitmap;

    /**
     * Each Uri stays null when the task's matching path is null. The rest of the class treats null
     * as "that image is not available".
     */
    public Uri coverUri;
    public Uri lowUri;
    public Uri highUri;
    public GestureDetector gestureDetector;

    public PanoramaDialog(Context context, DownloadTask task) {
        super(context);
        this.task = task;
        // The base class context must be an Activity, or this cast throws ClassCastException.
        this.activity = (Activity) this.context;
        if (task.getFilePath() != null) {
            highUri = Uri.parse(task.getFilePath());
        }
        if (task.getFilePathLow() != null) {
            lowUri = Uri.parse(task.getFilePathLow());
        }
        if (task.getFileCoverPath() != null) {
            coverUri = Uri.parse(task.getFileCoverPath());
        }
    }

    public static boolean isJpegFile(File dir, String name) {
        // Filter for listFiles. It accepts any name ending in .jpg regardless of case.
        return name.toLowerCase().endsWith(".jpg") || name.endsWith(".JPG");
    }

    /**
     * Compares names with plain String ordering, so "img10.jpg" sorts before "img2.jpg".
     */
    public static int compareFileNames(File a, File b) {
        return a.getName().compareTo(b.getName());
    }

    /**
     * 上传图片到云端拼接
     *
     * @param imageFolderPath 图片文件夹路径
     */
    public void uploadImageFolder(String imageFolderPath, DownloadTask task, boolean isLow) {
        // Checks run in order: empty path, a missing folder or non-directory, no JPG files, then
        // fewer than 10 JPGs. Each failure shows a toast and returns before any upload starts.
        if (imageFolderPath.isEmpty()) {
            Toast.makeText(context, "No images found", Toast.LENGTH_SHORT).show();
            return;
        }
        File folder = new File(imageFolderPath);
        if (!folder.exists() || !folder.isDirectory()) {
            Toast.makeText(context, "Invalid path", Toast.LENGTH_SHORT).show();
            return;
        }
        File[] jpgs = folder.listFiles(PanoramaDialog::isJpegFile);
        if (jpgs != null) {
            // The sort runs before the count checks. listFiles may return null, which is treated
            // the same as an empty folder.
            Arrays.sort(jpgs, PanoramaDialog::compareFileNames);
        }
        if (jpgs == null || jpgs.length == 0) {
            Toast.makeText(context, "No JPG images found in the folder", Toast.LENGTH_SHORT).show();
            return;
        }
        if (jpgs.length < 10) {
            Toast.makeText(context, "At least 10 JPG images are required", Toast.LENGTH_SHORT).show();
            return;
        }
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setTitle(R.string.uploading);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // The bar is scaled 0 to 100, so PanoUploader's onProgress values are used directly as a
        // percentage.
        progressDialog.setMax(100);
        progressDialog.show();

        PanoUploader panoUploader = new PanoUploader(context, new PanoUploader.UploadListener() {
            @Override
            public void onProgress(int progress) {
                progressDialog.setProgress(progress);
            }

            @Override
            public void onSuccess(String folderName) {
                progressDialog.dismiss();
                Toast.makeText(context, context.getString(R.string.panorama_upload_success), Toast.LENGTH_LONG).show();
                Intent intent = new Intent("android.intent.action.VIEW");
                Uri url = Uri.parse(HelpSettingFragment.getAppUrl());
                intent.setData(url);
                context.startActivity(intent);
                // After a successful upload the app URL is opened and the overlay is closed. On
                // error the overlay stays open.
                dismiss();
            }

            @Override
            public void onError(String errorMsg) {
                progressDialog.dismiss();
                Toast.makeText(context, "Upload failed: " + errorMsg, Toast.LENGTH_SHORT).show();
            }
        });
        panoUploader.uploadImages(imageFolderPath, task.getName(), task.getName(), "");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.panorama_close:
                dismiss();
                // Hides the overlay first and then tells the callback, so callback must not be
                // null here.
                callback.close();
                break;
            case R.id.panorama_delete:
                new AlertDialog.Builder(activity)
                        .setMessage(activity.getResources().getString(R.string.sure_delete) + "?")
                        .setNegativeButton(activity.getResources().getString(dji.ux.R.string.cancel),
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                        .setPositiveButton(activity.getResources().getString(dji.ux.R.string.ok),
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Deletion is passed to the callback as a one-element list
                                        // only after the user confirms. This overlay is not closed
                                        // here.
                                        callback.deleteTasks(Arrays.asList(task));
                                        dialog.dismiss();
                                    }

                                }).create().show();
                break;
            case R.id.panorama_share:
                sharePanorama();
                break;
            case R.id.panorama_low:
                // The radio buttons are set by hand in both directions, so exactly one stays
                // checked.
                lowRadio.setChecked(true);
                highRadio.setChecked(false);
                if (lowUri != null) {
                    // The button is shown here, but for tasks whose getPano360() is not 1,
                    // refreshPanorama then hides it again when the image exists.
                    createButton.setVisibility(View.VISIBLE);
                }
                try {
                    // IOException from decoding is only printed, and the previous bitmap and
                    // button state stay on screen.
                    refreshPanorama();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.panorama_high:
                highRadio.setChecked(true);
                lowRadio.setChecked(false);
                if (highUri != null) {
                    createButton.setVisibility(View.VISIBLE);
                }
                try {
                    refreshPanorama();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.panorama_create_panorama:
                int dialogConfirmMsg;
                // The task's download state chooses the positive button's label, and
                // onStitchConfirm checks the same value of 3 again.
                if (task.isDownloaded() == 3) {
                    dialogConfirmMsg = R.string.panorama_cloud_stitching;
                } else {
                    dialogConfirmMsg = R.string.panorama_rainbow_cloud_confirm;
                }
                new AlertDialog.Builder(getContext())
                        .setTitle(R.string.panorama_rainbow_cloud_title)
                        .setMessage(R.string.panorama_rainbow_cloud_message)
                        .setPositiveButton(dialogConfirmMsg, this::onStitchConfirm)
                        .setNegativeButton(R.string.panorama_rainbow_cloud_cancel, this::onStitchCancel)
                        .show();
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    private void onStitchConfirm(DialogInterface dialog, int which) {
        // When the state is 3, the local folder is the panorama directory plus the task name, with
        // "low" added when low quality is selected; for example, task "P1" gives ".../P1low". The
        // cloud task's status is then fetched for that folder. Any other state just opens the app
        // URL.
        if (task.isDownloaded() == 3) {
            boolean isLow = lowRadio.isChecked();
            String panoDir = RainbowFiles.Companion.getPanoramaDirPath() + File.separator + task.getName() + (isLow ? "low" : "");
            PanoUploader mUploader = new PanoUploader(context, null);
            String panoName = PanoUploader.readOrCreateFolderName(panoDir);
            mUploader.fetchTaskStatus(panoName, new CompositeCallback(this, panoName, panoDir, isLow));
        } else {
            Intent intent = new Intent("android.intent.action.VIEW");
            Uri url = Uri.parse(HelpSettingFragment.getAppUrl());
            intent.setData(url);
            context.startActivity(intent);
        }
    }

    private void onStitchCancel(DialogInterface dialog, int which) {
        // For a 360 task whose composite image is already loaded, the negative answer opens the
        // preview. Otherwise it starts stitching through the callback.
        if (task.getPano360() == 1 && compositeReady) {
            openPreview();
        } else {
            submitTask();
        }
    }

    /**
     * Opens the app URL in a viewer and closes the overlay, without changing the saved prompt
     * count.
     */
    private void onCloudHelpConfirm(DialogInterface dialogInterface, int i) {
        Intent intent = new Intent("android.intent.action.VIEW");
        Uri url = Uri.parse(HelpSettingFragment.getAppUrl());
        intent.setData(url);
        context.startActivity(intent);
        PanoramaDialog.this.dismiss();
    }

    private void onCloudDialogCancel(SharedPreferences sp, int showCloudDialogCount, DialogInterface dialogInterface, int i) {
        // Each cancel adds one to the stored count and then shows the overlay. Once the count
        // reaches 2, show2 stops showing the prompt.
        sp.edit().putInt("show_cloud_dialog_count", showCloudDialogCount + 1).apply();
        PanoramaDialog.this.setVisibility(View.VISIBLE);
    }

    public final void submitTask() {
        // The overlay is closed before stitching starts, and the quality passed to the callback
        // follows the low radio button.
        dismiss();
        if (lowRadio.isChecked()) {
            callback.stitchTask(task, true);
        } else {
            callback.stitchTask(task, false);
        }
    }

    public final void loadPanoramaBitmap() throws IOException {
        // Fallback used when the selected quality has no image. It shows the cover image if there
        // is one, or a placeholder drawable otherwise.
        if (coverUri != null) {
            panoramaBitmap = decodeScaledBitmap(activity, coverUri);
        } else {
            panoramaBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_not_recognized, null);
        }
    }

    /**
     * Must run before any method that touches these views. All the buttons share this overlay as
     * their click listener, and onClick tells them apart by id.
     */
    public final void bindViews(View view) {
        pictureView = view.findViewById(R.id.panorama_picture);
        closeButton = view.findViewById(R.id.panorama_close);
        shareButton = view.findViewById(R.id.panorama_share);
        deleteButton = view.findViewById(R.id.panorama_delete);
        lowRadio = view.findViewById(R.id.panorama_low);
        highRadio = view.findViewById(R.id.panorama_high);
        createButton = view.findViewById(R.id.panorama_create_panorama);
        selectLayout = view.findViewById(R.id.panorama_select_layout);
        closeButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        lowRadio.setOnClickListener(this);
        highRadio.setOnClickListener(this);
        createButton.setOnClickListener(this);
    }

    public final void openPreview() {
        String path;
        // Uses the raw file path, not the parsed Uri. If the selected quality has no path, a null
        // extra is sent.
        if (lowRadio.isChecked()) {
            path = task.getFilePathLow();
        } else {
            path = task.getFilePath();
        }
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(activity, PanoramaPreviewActivity.class));
        intent.putExtra("image_path", path);
        activity.startActivity(intent);
    }

    public final void refreshViews() {
        pictureView.setImageBitmap(panoramaBitmap);
        // The controls are raised above the picture after each image change so it cannot cover
        // them.
        closeButton.bringToFront();
        shareButton.bringToFront();
        deleteButton.bringToFront();
        selectLayout.bringToFront();
        createButton.bringToFront();
    }

    public final void sharePanorama() {
        // Sharing always uses the selected quality's Uri. If it is null, a toast asks for a
        // composite image. The chooser opens only when MediaStoreUtils.canOpenUri returns
        // true; otherwise nothing happens.
        Uri uri = (lowRadio.isChecked()) ? lowUri : highUri;
        if (uri != null) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            if (MediaStoreUtils.MediaHelper.canOpenUri((Activity) context, uri)) {
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                shareIntent.setType("image/jpeg");
                context.startActivity(Intent.createChooser(shareIntent, context.getString(R.string.share)));
            }
        } else {
            Toast.makeText(activity, activity.getResources().getString(R.string.Please_composite_image), Toast.LENGTH_SHORT).show();
        }
    }

    public final void refreshPanorama() throws IOException {
        Uri uri = null;
        // Non-360 tasks show or hide the create button. 360 tasks keep it visible and change its
        // label between compositing and viewing, which also sets compositeReady.
        if (task.getPano360() != 1) {
            if (highRadio.isChecked()) {
                if (highUri == null) {
                    createButton.setVisibility(View.VISIBLE);
                    loadPanoramaBitmap();
                } else {
                    panoramaBitmap = decodeScaledBitmap(activity, highUri);
                    createButton.setVisibility(View.GONE);
                }
            } else {
                if (lowUri == null) {
                    createButton.setVisibility(View.VISIBLE);
                    loadPanoramaBitmap();
                } else {
                    panoramaBitmap = decodeScaledBitmap(activity, lowUri);
                    createButton.setVisibility(View.GONE);
                }
            }
        } else {
            if (highRadio.isChecked()) {
                uri = highUri;
                if (uri == null) {
                    compositeReady = false;
                    createButton.setText(activity.getResources().getString(R.string.panorama_download_dialog_title_composite));
                    loadPanoramaBitmap();
                } else {
                    compositeReady = true;
                    panoramaBitmap = decodeScaledBitmap(activity, uri);
                    createButton.setText(activity.getResources().getString(R.string.view));
                }
            } else {
                uri = lowUri;
                if (uri == null) {
                    compositeReady = false;
                    createButton.setText(activity.getResources().getString(R.string.panorama_download_dialog_title_composite));
                    loadPanoramaBitmap();
                } else {
                    compositeReady = true;
                    panoramaBitmap = decodeScaledBitmap(activity, uri);
                    createButton.setText(activity.getResources().getString(R.string.view));
                }
            }
        }
        // Runs on every path, so the picture always shows whatever panoramaBitmap now holds, even
        // if decoding returned null.
        refreshViews();
    }

    @Override
    public void dismiss() {
        // Hides the view before the base dismissal runs.
        setVisibility(View.GONE);
        super.dismiss();
    }

    @Override
    public void loadContent() {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.dialog_panorama, this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);

        // The overlay is added to parentView filling it, and the view lookups below only work
        // after this inflate.
        parentView.addView(this, params);

        bindViews(view);
        // Low is selected when it exists or when neither version exists. High is selected only
        // when high exists and low does not.
        if (lowUri != null || highUri == null) {
            lowRadio.setChecked(true);
            highRadio.setChecked(false);
        } else {
            lowRadio.setChecked(false);
            highRadio.setChecked(true);
        }
        try {
            refreshPanorama();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The detector is created after refreshPanorama. Touches on the picture reach it only
        // through onTouch, which is hooked up on the next line.
        gestureDetector = new GestureDetector(new PanoramaGestureListener());
        pictureView.setOnTouchListener(this);
    }

    /**
     * Sets the dialog callback.
     *
     * @param callback the callback to set
     */
    public void setCallback(PanoramaActions callback) {
        this.callback = callback;
    }

    @Override
    public void show2() {
        // The cloud prompt appears while the stored count is below 2. For example, with a count of
        // 0, cancel makes it 1, the next show prompts again, and a second cancel makes it 2, after
        // which the overlay shows straight away. Confirming leaves the count as it is.
        SharedPreferences sp = context.getSharedPreferences("panorama_dialog_pref", Context.MODE_PRIVATE);
        int showCloudDialogCount = sp.getInt("show_cloud_dialog_count", 0);
        if (showCloudDialogCount < 2) {
            new AlertDialog.Builder(getContext())
                    .setTitle(R.string.panorama_rainbow_cloud_title)
                    .setMessage(R.string.panorama_rainbow_cloud_message)
                    .setPositiveButton(R.string.panorama_rainbow_cloud_confirm, this::onCloudHelpConfirm)
                    .setNegativeButton(R.string.panorama_rainbow_cloud_cancel, (dialogInterface, i) -> onCloudDialogCancel(sp, showCloudDialogCount, dialogInterface, i))
                    .show();
        } else {
            this.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Decodes in two passes. The first pass reads only the bounds, and the second decodes with a
     * sample size. Returns null if the bounds could not be read.
     */
    public static Bitmap decodeScaledBitmap(Activity activity, Uri uri) throws IOException {
        InputStream stream = activity.getContentResolver().openInputStream(uri);
        Bitmap selectedImage;
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        o.inDither = true;
        o.inPreferredConfig = Bitmap.Config.ARGB_8888;
        BitmapFactory.decodeStream(stream, null, o);
        stream.close();

        int imageWidth = o.outWidth;
        int imageHeight = o.outHeight;
        int widthStandard = 480;
        int heightStandard = 800;

        if (imageWidth == -1 || imageHeight == -1) {
            return null;
        }

        // A landscape image wider than 480 is scaled by its width, and a portrait image taller
        // than 800 by its height. For example, 4000x3000 gives 4000 / 480 = 8, about 500x375. A
        // square image fits neither branch and is decoded at full size.
        int be = 1;//be=1表示不缩放
        if (imageWidth > imageHeight && imageWidth > widthStandard) {//如果宽度大的话根据宽度固定大小缩放
            be = imageWidth / widthStandard;
        } else if (imageWidth < imageHeight && imageHeight > heightStandard) {//如果高度高的话根据高度固定大小缩放
            be = imageHeight / heightStandard;
        }
        if (be <= 0) be = 1;

        o = new BitmapFactory.Options();
        o.inSampleSize = be;//设置缩放比例
        o.inDither = true;
        o.inPreferredConfig = Bitmap.Config.ARGB_8888;

        // The stream was closed after the bounds pass, so the Uri is opened again for the real
        // decode.
        stream = activity.getContentResolver().openInputStream(uri);
        selectedImage = BitmapFactory.decodeStream(stream, null, o);
        stream.close();
        return selectedImage;
    }

    /**
     * The callback for the panorama dialog.
     */
    public interface PanoramaActions {

        /**
         * Starts to create composite image.
         *
         * @param task       the task
         * @param takeLowPic whether the low quality image is used
         */
        void stitchTask(DownloadTask task, boolean takeLowPic);

        /**
         * Performs close event.
         */
        void close();

        /**
         * Deletes the given tasks.
         *
         * @param tasks the task list
         */
        void deleteTasks(List<DownloadTask> tasks);
    }

    /**
     * A double tap on the picture opens the preview only for 360 tasks. It returns true, so the
     * detector treats the tap as handled either way.
     */
    public class PanoramaGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if (task.getPano360() == 1 && compositeReady) {
                openPreview();
            }
            return true;
        }
    }
}
