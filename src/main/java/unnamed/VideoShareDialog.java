/*
 * Wraps a MaterialDialog that previews a downloaded video and offers play, share, delete and
 * close. The constructor inflates the binding and wires the play button once. Each showDialog call
 * then builds a new dialog around the same root view. Play and share both parse videoUri and
 * launch an intent only when MediaStoreUtils.helper.canAccess allows it, so setVideoUri must come
 * first and the context must be an Activity. The listener is told about deletions and is cleared
 * whenever the dialog is hidden or released.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.rainbow.drone.R;

import mobi.selrorex.drone.data.mission.DownloadTask;
import mobi.selrorex.drone.ui.home.RainbowMode;
import mobi.selrorex.drone.util.MediaStoreUtils;

public class VideoShareDialog {

    public Context context;
    public MaterialDialog dialog;
    public View rootView;
    public ShareDialogListener listener;
    public ImageView playButton;
    public ImageView previewImage;
    public ShareDialogLayoutBinding binding;
    public String videoUri;

    public VideoShareDialog(Context ctx) {
        context = ctx;
        initView();
    }

    public final void initView() {
        binding = ShareDialogLayoutBinding.inflate(LayoutInflater.from(context), null, false);
        rootView = binding.getRoot();
        bindViews();
        bindClickListeners();
    }

    public final void bindViews() {
        if (binding != null) {
            previewImage = binding.previewImage;
            playButton = binding.playButton;
        }
    }

    public final void bindClickListeners() {
        if (binding != null) {
            binding.playButton.setOnClickListener(view -> onViewClicked(view));
        }
    }

    /**
     * Drops the context and the listener, so show, play and share can no longer run on this
     * instance.
     */
    public void release() {
        if (dialog != null) {
            dialog.dismiss();
        }
        dialog = null;
        context = null;
        listener = null;
    }

    /**
     * Hides the dialog without dismissing it, but still clears the listener, so the listener must
     * be set again before the next show.
     */
    public void hideDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.hide();
        }
        listener = null;
    }

    private void onViewClicked(View view) {
        playVideo(view);
    }

    public void playVideo(View view) {
        int i = view.getId();
        // Reacts only to the play_video id. Parse and launch errors, including a context that is
        // not an Activity, are caught and printed.
        if (i == R.id.play_video) {
            try {
                Uri path = Uri.parse(videoUri);
                if (MediaStoreUtils.MediaHelper.canOpenUri((Activity) context, path)) {
                    Intent intent = new Intent("android.intent.action.VIEW");
                    intent.setDataAndType(path, "video/*");
                    context.startActivity(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setListener(ShareDialogListener listener) {
        this.listener = listener;
    }

    /**
     * 设置视频的路径信息
     */
    public void setVideoUri(String uri) {
        videoUri = uri;
    }

    /**
     * show dialog
     */
    public void showDialog(final DownloadTask task, final RainbowMode type) {
        if (dialog != null) {
            dialog.dismiss();
        }
        if (rootView.getParent() instanceof ViewGroup) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        dialog = new MaterialDialog.Builder(this.context)
                .canceledOnTouchOutside(false)
                .customView(rootView, true)
                .positiveText(R.string.share)
                .neutralText(R.string.delete)
                .negativeText(R.string.close)
                .autoDismiss(false).onAny(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction action) {
                        switch (action) {
                            case POSITIVE:
                                shareVideo();
                                break;
                            case NEUTRAL:
                                // The listener is called before the fall-through into hideDialog,
                                // which nulls it. State 0 is sent before onTaskDeleted.
                                DownloadReporter.INSTANCE.removeTask(task, type);
                                if (VideoShareDialog.this.listener != null) {
                                    VideoShareDialog.this.listener.onStateChanged(0);
                                    VideoShareDialog.this.listener.onTaskDeleted(task, type);
                                }
                                // falls through to close the dialog
                            case NEGATIVE:
                                hideDialog();
                                break;
                        }
                    }
                })
                .build();
        dialog.show();
    }

    /**
     * 执行分享操作
     */
    public final void shareVideo() {
        Uri path = Uri.parse(videoUri);
        // Unlike in playVideo, errors here are not caught, so a null videoUri or a context that is
        // not an Activity throws to the caller.
        if (MediaStoreUtils.MediaHelper.canOpenUri((Activity) this.context, path)) {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.SEND");
            intent.putExtra("android.intent.extra.STREAM", path);
            intent.setType("video/*");
            context.startActivity(Intent.createChooser(intent, context.getString(R.string.share)));
        }
    }

    public void setThumbnail(Bitmap thumb) {
        // A null thumbnail leaves the current preview image unchanged.
        if (thumb != null) {
            previewImage.setImageBitmap(thumb);
        }
    }
}
