package mobi.selrorex.drone.ui.home.mediaManager;

import static mobi.selrorex.drone.ui.home.mediaManager.MediaScreen.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PreviewMediaTest {
    @After
    public void tearDown() {
        reset();
    }

    private static void swipe(View touch, float fromX, float toX) {
        long now = SystemClock.uptimeMillis();
        touch.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, 10, 0));
        touch.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, toX, 10, 0));
        idle();
    }

    private static Object findPreview(Activity activity) {
        View v = view(activity, "media_preview_close");
        while (!(v instanceof SeekBar.OnSeekBarChangeListener)) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** A tap on a photo opens its preview; a swipe shows the next file; close leaves the grid. */
    @Test
    public void previewAPhotoAndSwipeToTheNext() throws Exception {
        aircraftWith("DJI_0001.jpg", "DJI_0002.jpg");
        Activity activity = open();
        cells(activity).get(0).performClick();
        idle();
        View close = view(activity, "media_preview_close");
        assertTrue(shown(close));
        assertFalse(shown(view(activity, "video_preview_play")));
        String first = text(activity, "title_text");
        View touch = view(activity, "touch_layout");
        swipe(touch, 600, 100);
        assertTrue(shown(view(activity, "media_preview_close")));
        swipe(touch, 100, 600);
        assertEquals(first, text(activity, "title_text"));
        tap(activity, "media_preview_close");
        assertNull(activity.findViewById(id("media_preview_close")));
    }

    /** A video's preview plays, pauses and seeks on the aircraft. */
    @Test
    public void playPauseAndSeekAVideo() throws Exception {
        aircraftWith("DJI_0001.mp4");
        Activity activity = open();
        cells(activity).get(0).performClick();
        idle();
        assertTrue(shown(view(activity, "video_preview_play")));
        dji.sdk.media.MediaManager aircraft = ((dji.sdk.products.Aircraft) dji.sdk.sdkmanager.DJISDKManager.getInstance().getProduct()).getCamera().getMediaManager();
        dji.sdk.media.MediaFile.VideoPlaybackStatus[] status = new dji.sdk.media.MediaFile.VideoPlaybackStatus[1];
        aircraft.addMediaUpdatedVideoPlaybackStateListener(state -> status[0] = state.getPlaybackStatus());
        tap(activity, "video_preview_play");
        assertEquals(dji.sdk.media.MediaFile.VideoPlaybackStatus.PLAYING, status[0]);
        tap(activity, "video_preview_play");
        assertEquals(dji.sdk.media.MediaFile.VideoPlaybackStatus.PAUSED, status[0]);
        SeekBar seek = (SeekBar) view(activity, "progress_bar");
        seek.setProgress(1);
        ((SeekBar.OnSeekBarChangeListener) findPreview(activity)).onStopTrackingTouch(seek);
        idle();
        assertEquals(dji.sdk.media.MediaFile.VideoPlaybackStatus.PLAYING, status[0]);
    }
}
