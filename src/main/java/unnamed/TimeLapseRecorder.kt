/*
 * Records a time-lapse by capturing FPV widget frames on a handler thread and adding them to a
 * BitmapFrameSource, while a separate plain thread encodes that source into an MP4. Both threads
 * share mStreamSource. startRecording must come first: it creates the source and output settings,
 * then starts the capture loop. stopAndGetFile cancels the source, stops the loop and returns the
 * file path.
 */
package unnamed

import android.app.Activity
import android.graphics.Bitmap
import android.os.Handler
import android.os.HandlerThread
import android.widget.ImageView
import io.reactivex.rxjava3.functions.Consumer
import mobi.selrorex.drone.data.media.Video
import mobi.selrorex.drone.ui.home.timelapse.TimeLapseMode
import mobi.selrorex.drone.ui.home.view.CustomFPVWidget
import mobi.selrorex.drone.util.RainbowFiles
import java.io.File
import kotlin.math.sqrt

class TimeLapseRecorder(
    var mZoomScale: Int,
) {
    private lateinit var mShootHandler: Handler
    private lateinit var mShootHandlerThread: HandlerThread
    private lateinit var mStreamSource: BitmapFrameSource
    lateinit var mFPVWidget: CustomFPVWidget
    private lateinit var mVideoFile: String

    fun startRecording(
        videoDuration: Int,
        videoSize: Int,
        fpv: CustomFPVWidget,
        activity: Activity,
    ) {
        this.mFPVWidget = fpv
        // prepareVideo assigns mStreamSource before it returns, so the source exists before the
        // first capture callback adds a frame.
        prepareVideo(videoDuration, videoSize, activity)
        startShootThread()
    }

    /**
     * This is only valid after startRecording. mVideoFile is assigned on the background save
     * thread, so it can be read only once that thread has built the file path.
     */
    fun stopAndGetFile(): String {
        mStreamSource.cancel()
        // This drops any pending capture request. A callback already in flight may still post
        // again, but sends to a quit looper are not delivered.
        mShootHandler.removeMessages(0)
        mShootHandlerThread.quit()
        return mVideoFile
    }

    fun startShootThread() {
        mShootHandlerThread = HandlerThread("SHOOT")
        mShootHandlerThread.start()
        // Each message grabs one frame from the FPV widget
        mShootHandler = Handler(mShootHandlerThread.looper, Handler.Callback { msg ->
            mFPVWidget.captureBitmap(ShootFrameCallback(this))
            true
        })
        // One message starts the loop, and ShootFrameCallback posts message 0 again after every
        // result.
        mShootHandler.sendEmptyMessage(0)
    }

    fun prepareVideo(
        videoDuration: Int,
        videoSize: Int,
        activity: Activity,
    ) {
        val video = Video().apply {
            val time = System.currentTimeMillis()
            // thumbnail carries the output file name and name carries the directory;
            // startSaveVideoThread joins them into the MP4 path.
            thumbnail = "video-${PathUtils.formatTime(time)}.mp4"
            filePath = "mp4"
            frameCount = 24
            name = RainbowFiles.getVideoDirPath()
            height = TimeLapseMode.bitRates[0]
            duration = videoDuration
            size = videoSize
        }
        mStreamSource = BitmapFrameSource(video.frameCount)
        // Encoding runs on its own thread because startSaveVideoThread blocks until the observable
        // finishes.
        Thread { startSaveVideoThread(mStreamSource, video, activity) }.start()
    }

    fun startSaveVideoThread(
        streamSource: BitmapFrameSource,
        video: Video,
        activity: Activity,
    ) {
        val mp4File = File(video.name, video.thumbnail)
        mVideoFile = mp4File.absolutePath
        val options = GifOptions().apply {
            mode = 1
            scaleType = ImageView.ScaleType.CENTER_CROP
            height = video.height
            duration = video.duration
            size = video.size
        }

        // blockingSubscribe holds this thread until the stream completes or errors, passing
        // progress to ProgressConsumer and errors to ErrorConsumer.
        GifRequestBuilder()
            .setSource(streamSource)
            .applyOptions(options)
            .setBufferSize(video.height)
            .createObservable(activity)
            .blockingSubscribe(ProgressConsumer, ErrorConsumer, {
            })
    }

    private class ShootFrameCallback(
        private val recorder: TimeLapseRecorder,
    ) : ResultCallback4<Bitmap?> {

        override fun onSuccess(input: Bitmap?) {
            // Null bitmaps and those of 50000 bytes or fewer are skipped, but the next capture is
            // still scheduled.
            if (input != null && input.byteCount > 50000) {
                var inputBitmap = input
                if (recorder.mZoomScale == 1) {
                    recorder.mStreamSource.addFrame(inputBitmap)
                } else {
                    // Each side is divided by the square root of mZoomScale, so the area shrinks by
                    // mZoomScale; for example, zoom 4 on a 1280x720 frame gives a target of
                    // 640x360.
                    inputBitmap = BitmapUtils.centerCrop(
                        inputBitmap,
                        (inputBitmap.width / sqrt(recorder.mZoomScale.toDouble())).toInt(),
                        (inputBitmap.height / sqrt(recorder.mZoomScale.toDouble())).toInt()
                    )
                    recorder.mStreamSource.addFrame(inputBitmap)
                }
            }
            // Schedule the next frame capture
            recorder.mShootHandler.sendEmptyMessageDelayed(0, 25L)
        }

        /**
         * Failures are not reported, and the loop simply retries after the same 25 ms delay.
         */
        override fun onError(error: ErrorInfo?) {
            val shootHandler = recorder.mShootHandler
            shootHandler.sendEmptyMessageDelayed(0, 25L)

        }
    }

}

/**
 * Receives each Progress from the blockingSubscribe in startSaveVideoThread; onProgress has an
 * empty body.
 */
private object ProgressConsumer : Consumer<Progress> {
    override fun accept(t: Progress) = onProgress(t)

    private fun onProgress(t: Progress) {

    }
}

private object ErrorConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        onError(t)
    }

    private fun onError(t: Throwable) {

    }
}
