/*
 * Receives camera frames as bitmaps, queues them for the tracker held by trackMode, and keeps the
 * capture loop running. Every outcome reschedules the frame message 25 ms later on the frame
 * handler, including an error or a null bitmap. Frames are therefore requested at most about 40
 * times a second.
 */
package mobi.selrorex.drone.ui.home.track

import android.graphics.Bitmap
import android.os.Message

import org.opencv.android.Utils
import org.opencv.core.Mat

import unnamed.ErrorInfo
import unnamed.ResultCallback4

class FrameCallback(private val trackMode: TrackMode) : ResultCallback4<Bitmap?> {

    override fun onError(error: ErrorInfo?) {
        trackMode.getFrameHandler()?.sendEmptyMessageDelayed(trackMode.getFrameMessageWhat(), 25L)
    }

    override fun onSuccess(bitmap: Bitmap?) {
        bitmap?.let {
            var frame = TrackMode.TrackFrame(null, it, null, 0, it.width, it.height)
            if (trackMode.getTrackerType() == "TrackerCSRT") {
                // The CSRT tracker works on an OpenCV Mat instead of the bitmap
                val mat = Mat()
                Utils.bitmapToMat(it, mat)
                // The bitmap is recycled once it has been copied into the Mat, so for CSRT only
                // the Mat frame is queued.
                it.recycle()
                frame =
                    TrackMode.TrackFrame(null, null, mat, 0, it.width, it.height)
            }
            // When the queue is full, drop the oldest frame
            if (!trackMode.getFrameQueue().offer(frame)) {
                trackMode.getFrameQueue().poll()?.mat?.release()
                trackMode.getFrameQueue().offer(frame)
            }
            // A reset message is sent only when none is already pending, so a burst of frames
            // leads to at most one queued reset.
            if (trackMode.getResetHandler() != null
                && !trackMode.getResetHandler()!!
                    .hasMessages(trackMode.getResetMessageWhat())
            ) {
                val msg = Message()
                msg.what = trackMode.getResetMessageWhat()
                trackMode.getResetHandler()?.sendMessage(msg)
            }
        }
        trackMode.getFrameHandler()?.sendEmptyMessageDelayed(trackMode.getFrameMessageWhat(), 25L)
    }

}
