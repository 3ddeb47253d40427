/*
 * Shows one drone media file at a time in an overlay. It shows a still image in an ImageSwitcher
 * and, for MP4/MOV files, plays the video on a SurfaceView through a decoder fed with bytes from
 * MediaManager2. initView inflates the binding, wires the listeners, starts the video feed and
 * fills the preview. Horizontal swipes step through mediaFileList, wrapping at both ends, and
 * openMedia refreshes the view for the new item. Playback state arrives through MediaManager2
 * callbacks and is posted to handler before any view is touched; mediaFile, currentIndex,
 * playState and decoder are shared by all these paths. Downloads are handed to DownloadCallback,
 * which reads this view through the static accessors, and dismiss tears the playback down.
 */
package mobi.selrorex.drone.ui.home.mediaManager;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.example.sdk.mediaManager.RainbowDecoderState;
import com.example.sdk.mediaManager.RainbowMediaFileType;
import com.example.sdk.mediaManager.RainbowVideoPlayState;
import com.rainbow.drone.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import mobi.selrorex.drone.util.CloudClient;
import mobi.selrorex.drone.util.MediaStoreUtils;
import mobi.selrorex.drone.util.RainbowFiles;

import unnamed.BaseOverlayView;
import unnamed.Callback2;
import unnamed.ByteDataListener;
import unnamed.CodecWrapper;
import unnamed.MediaFileItem;
import unnamed.MediaManager2;
import unnamed.MediaPreviewBinding;
import unnamed.PlaybackStateCallback;
import unnamed.PlaybackStateEvent;
import unnamed.ResultCallback3;
import unnamed.ToastHelper;
import unnamed.VideoFeedManager;
import unnamed.ErrorInfo;

public class MediaPreviewView extends BaseOverlayView
        implements SeekBar.OnSeekBarChangeListener,
        View.OnTouchListener,
        ViewSwitcher.ViewFactory,
        SurfaceHolder.Callback {

    /**
     * No-argument Handler, bound to the looper of the thread that builds this view; manager
     * callbacks post view updates here.
     */
    public Handler handler = new Handler();
    public MediaPreviewDialogCallback previewCallback;
    /**
     * currentIndex is the position of mediaFile in this list, or -1 when the list is empty; the
     * setters below keep the two in step.
     */
    public List<MediaFileItem> mediaFileList = new ArrayList<>();
    public int currentIndex;
    /**
     * Records whether signalSuccess has already succeeded; playMedia sends that request only while
     * this is false.
     */
    public boolean enterPlaybackSuccess;
    public MediaFileItem mediaFile;
    /**
     * Created when the surface is created, released and nulled when it is destroyed; incoming
     * video bytes are dropped while it is null.
     */
    public CodecWrapper decoder;
    /**
     * Horizontal positions of the last touch down and up, compared in onTouch to detect a swipe.
     */
    public float touchDownX;
    public float touchUpX;
    public MediaPreviewBinding binding;

    public TextView titleText;
    public TextView downloadProgressText;
    public ImageSwitcher imageSwitcher;
    public ImageView previewImage;
    public ImageView downloadIcon;
    public TextView fileTypeText;
    public SurfaceView surfaceView;
    public LinearLayout imageControls;

    public ImageView playPauseButton;
    public LinearLayout bottomLayout;

    public TextView resolutionText;
    public TextView currentTimeText;
    public TextView durationText;
    public AppCompatSeekBar progressBar;
    public RelativeLayout touchLayout;
    /**
     * Last playback state reported by MediaManager2; the play button and the seek bar use it
     * to choose pause, resume or play.
     */
    public RainbowVideoPlayState playState;
    /**
     * Makes initPlayer register its listeners and start the feed at most once for this view.
     */
    public boolean playerStarted = false;
    public Context hostContext;
    /**
     * Read by DownloadCallback to decide whether a downloaded image goes through the watermark
     * step before the gallery save.
     */
    public boolean watermarkEnabled = false;
    public CloudClient watermarkHelper = new CloudClient();

    public MediaPreviewView(final Context context) {
        super(context);
        this.hostContext = context;
    }

    /**
     * Static accessors that give DownloadCallback and WatermarkCallback, in the same package,
     * access to this view's state and helpers.
     */
    public static boolean isWatermarkEnabled(MediaPreviewView view) {
        return view.watermarkEnabled;
    }

    public static Context getHostContext(MediaPreviewView view) {
        return view.hostContext;
    }

    public static Handler getMainHandler(MediaPreviewView view) {
        return view.handler;
    }

    public static MediaFileItem getCurrentMediaFile(MediaPreviewView view) {
        return view.mediaFile;
    }

    public static MediaPreviewDialogCallback getPreviewCallback(MediaPreviewView view) {
        return view.previewCallback;
    }

    public static CodecWrapper getDecoder(MediaPreviewView view) {
        return view.decoder;
    }

    public static CloudClient getWatermarkHelper(MediaPreviewView view) {
        return view.watermarkHelper;
    }

    public static void markEnterPlaybackSuccess(MediaPreviewView view, boolean success) {
        view.enterPlaybackSuccess = success;
    }

    public static void setPlayState(MediaPreviewView view, RainbowVideoPlayState state) {
        view.playState = state;
    }

    public static void showError(MediaPreviewView view, String message) {
        view.postToast(message);
    }

    public static boolean isVideoFileStatic(MediaPreviewView view) {
        return view.isVideoFile();
    }

    public static void saveBitmap(MediaPreviewView view, Bitmap bitmap, String path) {
        view.saveBitmapToGallery(bitmap, path);
    }

    public static void updateProgress(MediaPreviewView view, PlaybackStateEvent event) {
        view.updateProgressUi(event);
    }

    public void setCheckBoxWatermark(boolean enable) {
        this.watermarkEnabled = enable;
    }

    public void setEnterPlaybackSuccess(final boolean success) {
        this.enterPlaybackSuccess = success;
    }

    /**
     * Keeps currentIndex in step with the list. A file that is not in a non-empty list is replaced
     * by the first item: with list [a, b], passing c gives index 0 and mediaFile a. With an empty
     * list the given file is kept and the index becomes -1.
     */
    public void setMediaFile(@Nullable final MediaFileItem mediaFile) {
        this.mediaFile = mediaFile;
        final int position = mediaFileList != null ? mediaFileList.indexOf(mediaFile) : -1;
        if (position >= 0) {
            this.currentIndex = position;
        } else if (mediaFileList != null && !mediaFileList.isEmpty()) {
            this.currentIndex = 0;
            this.mediaFile = mediaFileList.get(currentIndex);
        } else {
            this.currentIndex = -1;
        }
    }

    /**
     * A null list becomes an empty one. The current mediaFile keeps its position if the new list
     * contains it; otherwise the view falls back to item 0. Whichever of the two setters runs last
     * decides the final pair.
     */
    public void setMediaFileList(@NonNull final List<MediaFileItem> mediaFileList) {
        this.mediaFileList = mediaFileList;
        if (mediaFileList == null) {
            this.mediaFileList = new ArrayList<>();
        }
        if (this.mediaFileList.isEmpty()) {
            this.currentIndex = -1;
            return;
        }
        final int position = mediaFile != null ? this.mediaFileList.indexOf(mediaFile) : -1;
        if (position >= 0) {
            this.currentIndex = position;
        } else {
            this.currentIndex = 0;
            this.mediaFile = mediaFileList.get(currentIndex);
        }
    }

    public void setMediaPreviewDialogCallback(MediaPreviewDialogCallback previewCallback) {
        this.previewCallback = previewCallback;
    }

    /**
     * mediaFile must be set before this runs, because initPlayer and refreshPreview call
     * isVideoFile, which dereferences it.
     */
    @Override
    public void loadContent() throws IOException {
        binding = MediaPreviewBinding.inflate(LayoutInflater.from(hostContext), this, true);
        bindViews();
        // setupListeners uses the fields without null checks, so it must run after bindViews has
        // filled them from the binding.
        setupClickListeners();
        setupListeners();

        initPlayer();
        refreshPreview();
    }

    /**
     * Runs only for video files and only once. It clears VideoFeedManager listeners, then
     * registers a playback-state listener and a data listener, and only then starts the feed.
     */
    public final void initPlayer() {
        if (!isVideoFile()) return;
        if (playerStarted) return;

        final MediaManager2 fileManager = MediaManager2.INSTANCE;
        this.playState = fileManager.getPlayState();
        VideoFeedManager.INSTANCE.removeAllListeners();


        fileManager.addPlaybackStateListener(new PlaybackStateCallback() {
            private void updatePlaybackState(PlaybackStateEvent event) {
                updateProgressUi(event);
            }

            @Override public void onPlaybackStateUpdate(@NonNull PlaybackStateEvent event) {
                // playState is updated on the calling thread right away, while the views are
                // updated through the handler.
                playState = event.getState();

                handler.post(() -> {
                    updatePlaybackState(event);
                });
            }
        });

        fileManager.setVideoDataListener(new ByteDataListener() {
            // Raw video bytes go straight to the decoder. Data that arrives before surfaceCreated
            // or after surfaceDestroyed is discarded.
            @Override public void onReceive(@Nullable byte[] data, int size) {
                if (decoder != null) {
                    decoder.feed(data, size);
                }
            }
        });

        fileManager.reattachVideoDataListener();
        playerStarted = true;
    }

    public final void bindViews() {
        if (binding == null) {
            return;
        }
        titleText = binding.titleText;
        downloadProgressText = binding.downloadProgressText;
        imageSwitcher = binding.imageSwitcher;
        previewImage = binding.previewImage;
        downloadIcon = binding.downloadIcon;
        fileTypeText = binding.fileTypeText;
        surfaceView = binding.surfaceView;
        imageControls = binding.imageControls;
        playPauseButton = binding.playPauseButton;
        bottomLayout = binding.bottomLayout;
        resolutionText = binding.resolutionText;
        currentTimeText = binding.currentTimeText;
        durationText = binding.durationText;
        progressBar = binding.progressBar;
        touchLayout = binding.touchLayout;
    }

    public final void setupClickListeners() {
        if (binding == null) {
            return;
        }
        // Every button goes through onClick, which dispatches on the view id, so the action
        // depends on the id in the layout and not on which handler method is wired here.
        binding.closeButton.setOnClickListener(this::onCloseClick);
        binding.previewImage.setOnClickListener(this::onDeleteClick);
        binding.downloadIcon.setOnClickListener(this::onDownloadClick);
        binding.playPauseButton.setOnClickListener(this::onPlayClick);
    }

    public final void setupListeners() {
        surfaceView.getHolder().addCallback(this);
        progressBar.setOnSeekBarChangeListener(this);
        imageSwitcher.setFactory(this);
        touchLayout.setOnTouchListener(this);
    }

    private void onCloseClick(final View view) {
        onClick(view);
    }

    private void onDeleteClick(final View view) {
        onClick(view);
    }

    private void onDownloadClick(final View view) {
        onClick(view);
    }

    private void onPlayClick(final View view) {
        onClick(view);
    }

    /**
     * Stops the decoder and the remote playback, drops the state listener, and clears queued
     * handler posts so no UI update runs after the overlay is gone.
     */
    @Override
    public void dismiss() {
        if (decoder != null) {
            decoder.stop();
        }
        MediaManager2.INSTANCE.stopPlayback();
        MediaManager2.INSTANCE.removePlaybackStateListener();
        handler.removeCallbacksAndMessages(null);
        super.dismiss();
        attached = false;
    }

    public final void showDeleteDialog() {
        // Confirmation dialog; its positive button goes to onDeleteConfirmed, and any other action
        // does nothing.
        new MaterialDialog.Builder(hostContext).title(hostContext.getString(R.string.warn_text)).content(hostContext.getResources().getString(R.string.sure_delete) + "？").positiveText(hostContext.getString(dji.ux.R.string.ok)).negativeText(hostContext.getString(dji.ux.R.string.cancel)).onAny(this::onDeleteConfirmed).build().show();
    }

    private void onDeleteConfirmed(final MaterialDialog dialog, final DialogAction action) {
        switch (action) {
            case POSITIVE:
                deleteMedia();
                break;
            default:
                break;
        }
    }

    /**
     * Deletes only the current file. On success it posts a toast, dismisses the overlay and asks
     * previewCallback to refresh the list; a non-null error leaves the UI unchanged.
     */
    public final void deleteMedia() {
        final List<MediaFileItem> mediaFiles = new ArrayList<>();
        mediaFiles.add(mediaFile);

        MediaManager2.INSTANCE.deleteFiles(mediaFiles, new ResultCallback3() {
            @Override public void onResult(@Nullable ErrorInfo error) {
                if (error == null) {
                    handler.post(() -> showDeleteSuccess());
                }
            }

            private void showDeleteSuccess() {
                Toast.makeText(hostContext, hostContext.getResources().getString(R.string.delete_success), Toast.LENGTH_LONG).show();
                dismiss();
                previewCallback.refresh();
            }
        });
    }

    /**
     * Picks the video or image directory by file type. DownloadCallback receives that directory
     * and later appends the file name to find the downloaded file.
     */
    public final void downloadMedia() {
        final String filePath = isVideoFile() ? RainbowFiles.Companion.getVideoDirPath() : RainbowFiles.Companion.getPictureDirPath();
        final File downloadFile = new File(filePath);
        MediaManager2.INSTANCE.downloadFile(mediaFile.normalizeDirectory(filePath), mediaFile, mediaFile.getBaseName(), new DownloadCallback(this, downloadFile));
    }

    private double getVideoTotalTime() {
        return mediaFile.getDurationSeconds();
    }

    /**
     * Lets callbacks on any thread show a toast, by posting it to handler.
     */
    public final void postToast(final String message) {
        handler.post(() -> {
            showToast(message);
        });
    }

    private void showToast(final String message) {
        Toast.makeText(hostContext, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Copies the bitmap into the gallery with the media file's creation time, then deletes the
     * downloaded file at path, so only the gallery copy remains.
     */
    public final void saveBitmapToGallery(final Bitmap bitmap, final String path) {
        MediaStoreUtils.MediaHelper.saveBitmapToAlbum((Activity) hostContext, bitmap, path, mediaFile.getDisplayDate());
        ToastHelper.INSTANCE.showToastWithDuration(hostContext.getString(R.string.save_successful), 1);
        new File(path).delete();
    }

    /**
     * Clamps the reported position to 0 through the duration in whole seconds. With a duration of
     * 30.7, position 45 shows as 30 and -2 as 0. PAUSED and STOPPED show the play icon; every
     * other state shows the pause icon.
     */
    public final void updateProgressUi(final PlaybackStateEvent event) {
        int current = (int) event.getPosition();
        int total = (int) getVideoTotalTime();
        if (current <= 0) current = 0;
        else if (current >= getVideoTotalTime()) current = total;

        // If the value changes, setProgress calls onProgressChanged first, and the formatted time
        // written next replaces its plain "Ns" text.
        progressBar.setProgress(current);
        currentTimeText.setText(event.formatTime(current));

        switch (event.getState()) {
            case PAUSED:
            case STOPPED:
                playPauseButton.setImageResource(R.drawable.ic_video_play);
                break;
            case PLAYING:
            default:
                playPauseButton.setImageResource(R.drawable.ic_video_pause);
                break;
        }
    }

    /**
     * Only MP4 and MOV count as video; every other type is shown as a still image.
     */
    public final boolean isVideoFile() {
        return mediaFile.getMediaFileType() == RainbowMediaFileType.MP4 || mediaFile.getMediaFileType() == RainbowMediaFileType.MOV;
    }

    /**
     * The signalSuccess request and the play request are both sent right away; playback does not
     * wait for the signal's result. Only play errors are shown as a toast.
     */
    public final void playMedia() {
        if (!enterPlaybackSuccess) {
            MediaManager2.INSTANCE.completeCallback(new ResultCallback3() {
                @Override
                public void onResult(@Nullable ErrorInfo error) {
                    if (error == null) {
                        setEnterPlaybackSuccess(true);
                    }
                }
            });
        }
        MediaManager2.INSTANCE.playVideoFile(mediaFile, new ResultCallback3() {
            @Override
            public void onResult(@Nullable ErrorInfo error) {
                if (error != null) {
                    showError(MediaPreviewView.this, error.toString());
                }
            }
        });
    }

    public final void pausePlayback() {
        MediaManager2.INSTANCE.pausePlayback(new ResultCallback3() {
            @Override
            public void onResult(@Nullable ErrorInfo error) {
                if (error != null) {
                    showError(MediaPreviewView.this, error.toString());
                }
            }
        });
    }

    public final void resumePlayback() {
        MediaManager2.INSTANCE.resumePlayback(new ResultCallback3() {
            @Override
            public void onResult(@Nullable ErrorInfo error) {
                if (error != null) {
                    showError(MediaPreviewView.this, error.toString());
                }
            }
        });
    }

    /**
     * Receives the seek bar progress, whose maximum refreshPreview sets to the duration in whole
     * seconds. The result of the move is ignored.
     */
    public final void seekPlayback(final int percent) {
        MediaManager2.INSTANCE.moveToPosition(percent, new ResultCallback3() {
            @Override
            public void onResult(@Nullable ErrorInfo error) {

            }
        });
    }

    /**
     * For the play button, the image switcher is hidden so the video surface can be seen. The
     * action then follows playState: PLAYING pauses, PAUSED resumes, and anything else starts
     * playback. A null playState does nothing.
     */
    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.media_preview_download:
                downloadMedia();
                break;
            case R.id.media_preview_close:
                dismiss();
                break;
            case R.id.media_preview_delete:
                showDeleteDialog();
                break;
            case R.id.video_preview_play:
                imageSwitcher.setVisibility(View.GONE);
                if (playState != null) {
                    switch (playState) {
                        case PLAYING:
                            pausePlayback();
                            break;
                        case PAUSED:
                            resumePlayback();
                            break;
                        case STOPPED:
                        default:
                            playMedia();
                            break;
                    }
                }
                break;
        }
    }

    /**
     * Sets the thumbnail first and lets an existing full preview replace it. Otherwise it asks for
     * the preview and applies it, or shows a failure toast, on the handler thread. It then
     * preloads the neighbouring files.
     */
    public final void refreshPreview() {
        if (mediaFile == null) {
            return;
        }
        titleText.setText(mediaFile.getDisplayDate());
        progressBar.setMax((int) getVideoTotalTime());
        updateControls();
        if (mediaFile.getThumbnail() != null) {
            imageSwitcher.setImageDrawable(new BitmapDrawable(mediaFile.getThumbnail()));
        }
        if (mediaFile.getPreview() != null)
            imageSwitcher.setImageDrawable(new BitmapDrawable(mediaFile.getPreview()));
        else {
            MediaManager2.INSTANCE.requestPreview(mediaFile, new ResultCallback3() {
                @Override public void onResult(@Nullable ErrorInfo error) {
                    handler.post(() -> {
                        handlePreviewResult(error);
                    });
                }

                private final MediaFileItem requestedFile = mediaFile;

                private void handlePreviewResult(ErrorInfo error) {
                    if (requestedFile != mediaFile) {
                        return;
                    }
                    if (error == null) {
                        imageSwitcher.setImageDrawable(new BitmapDrawable(requestedFile.getPreview()));
                    } else {
                        Toast.makeText(hostContext, hostContext.getResources().getString(R.string.fail_obtain_preview), Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
        preloadThumbnails();
    }

    // Requests previews for the files around the current one, wrapping at the list ends
    public final void preloadThumbnails() {
        // Wraps once at each end. With currentIndex 0 and five files it visits 2, 1, 0, 4 and 3.
        // Only indices from the first through the last pass the range check.
        int start = currentIndex - 2;
        int end = currentIndex + 2;

        for (int i = end; i >= start; i--) {
            int index = i;
            if (i < 0) {
                index = i + mediaFileList.size();
            }
            if (index > mediaFileList.size() - 1) {
                index = index - mediaFileList.size();
            }
            if (index >= 0 && index <= (mediaFileList.size() - 1)) {
                final MediaFileItem file = mediaFileList.get(index);
                if (file.getPreview() == null) {
                    MediaManager2.INSTANCE.requestPreview(file, new ResultCallback3() {
                        @Override
                        public void onResult(@Nullable ErrorInfo error) {

                        }
                    });
                }
            }
        }
    }

    @Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Shows the raw second count. This also runs for programmatic changes, not just for user
        // drags.
        currentTimeText.setText(progress + "s");
    }

    @Override public void onStartTrackingTouch(SeekBar seekBar) {

    }

    /**
     * A stopped or paused video is started, and then the seek is sent at once, without waiting for
     * the play result.
     */
    @Override public void onStopTrackingTouch(SeekBar seekBar) {
        imageSwitcher.setVisibility(View.GONE);
        int progress = seekBar.getProgress();
        switch (playState) {
            case PLAYING:
                break;
            case PAUSED:
            case STOPPED:
            default:
                playMedia();
                break;
        }
        seekPlayback(progress);
    }

    /**
     * File type, surface and playback controls appear only for video. The clock resets, and the
     * duration is shown in whole seconds.
     */
    public final void updateControls() {
        final boolean isVideoFile = isVideoFile();
        fileTypeText.setVisibility(isVideoFile ? View.VISIBLE : View.GONE);
        fileTypeText.setText(isVideoFile ? mediaFile.getMediaFileType().toString() : "");
        surfaceView.setVisibility(isVideoFile ? View.VISIBLE : View.GONE);
        imageControls.setVisibility(isVideoFile ? View.VISIBLE : View.GONE);
        currentTimeText.setText("00:00:00");
        durationText.setText((int) (getVideoTotalTime()) + "s");
    }

    /**
     * Returning true on ACTION_DOWN keeps the gesture coming so that ACTION_UP arrives here. An
     * out-of-range index is reset to 0 first.
     */
    @Override public boolean onTouch(View v, MotionEvent event) {
        if (mediaFileList == null || mediaFileList.isEmpty()) {
            return false;
        }
        if (currentIndex < 0 || currentIndex >= mediaFileList.size()) {
            currentIndex = 0;
        }
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = event.getX();
                return true;
            case MotionEvent.ACTION_UP:
                touchUpX = event.getX();
                // A horizontal move of more than 100 pixels counts as a swipe. Moving right goes
                // to the previous file: with three files and index 0, the index becomes 3 and then
                // 2.
                if (touchUpX - touchDownX > 100) {// left to right
                    if (currentIndex == 0) {
                        currentIndex = mediaFileList.size();
                    }
                    currentIndex--;
                    imageSwitcher.setInAnimation(hostContext, R.anim.slide_left_in);
                    imageSwitcher.setOutAnimation(hostContext, R.anim.slide_right_out);
                    // The switcher is shown and the surface hidden, so the new item appears as an
                    // image until playback starts again.
                    imageSwitcher.setVisibility(View.VISIBLE);
                    surfaceView.setVisibility(View.GONE);
                    openMedia(mediaFileList.get(currentIndex));
                    return true;
                }
                // Moving left goes to the next file, wrapping from the last file back to 0.
                if (touchDownX - touchUpX > 100) {// right to left
                    currentIndex++;
                    if (currentIndex == mediaFileList.size()) {
                        currentIndex = 0;
                    }

                    imageSwitcher.setInAnimation(hostContext, R.anim.slide_right_in);
                    imageSwitcher.setOutAnimation(hostContext, R.anim.slide_left_out);
                    imageSwitcher.setVisibility(View.VISIBLE);
                    surfaceView.setVisibility(View.GONE);
                    openMedia(mediaFileList.get(currentIndex));
                    return true;
                }
                return true;
            default:
                break;
        }
        return false;
    }

    public final void openMedia(final MediaFileItem mediaFile) {
        // isVideoFile is checked before mediaFile is replaced, so it stops playback of the file
        // being left. Once playerStarted is set, the later initPlayer call does nothing.
        if (isVideoFile()) {
            MediaManager2.INSTANCE.stopPlayback();
        }
        this.mediaFile = mediaFile;
        refreshPreview();
        initPlayer();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops the feed listeners when the view leaves the window, whether or not dismiss ran.
        VideoFeedManager.INSTANCE.removeAllListeners();
    }

    @Override
    public void surfaceCreated(@NonNull final SurfaceHolder holder) {
        // Builds a decoder sized to this view, or resumes a paused one, and then starts it on the
        // current mediaFile.
        if (decoder == null) {
            decoder = MediaManager2.INSTANCE.createCodecManager(hostContext, surfaceView.getHolder(), getWidth(), getHeight());
        } else if (decoder.getState() == RainbowDecoderState.PAUSED) {
            decoder.resume();
        }
        decoder.play(mediaFile);
    }

    /**
     * Same creation and resume logic as surfaceCreated, but it does not start playback.
     */
    @Override public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {
        if (decoder == null) {
            decoder = MediaManager2.INSTANCE.createCodecManager(hostContext, surfaceView.getHolder(), getWidth(), getHeight());
        } else if (decoder.getState() == RainbowDecoderState.PAUSED) {
            decoder.resume();
        }
    }

    @Override
    public void surfaceDestroyed(@NonNull SurfaceHolder holder) {
        if (decoder != null) {
            // Nulling the decoder makes the next surfaceCreated build a fresh one and makes the
            // data listener drop bytes in the meantime.
            decoder.release();
            decoder = null;
        }
    }

    @Override
    public View makeView() {
        ImageView mImageView = new ImageView(hostContext);
        mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        mImageView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mImageView.setImageBitmap(mediaFile.getThumbnail());
        return mImageView;
    }

    @Override
    public void show2() {
        super.show2();
        attached = true;
    }


    /**
     * Called after a successful delete so the host can reload its file list.
     */
    public interface MediaPreviewDialogCallback {
        void refresh();
    }
}
