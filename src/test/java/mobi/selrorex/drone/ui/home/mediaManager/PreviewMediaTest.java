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

    /** A video's preview shows its length; playing advances the seek bar, pause holds it, and a seek moves it. */
    @Test
    public void playPauseAndSeekAVideo() throws Exception {
        aircraftWith("DJI_0001.mp4");
        Activity activity = open();
        cells(activity).get(0).performClick();
        idle();
        SeekBar seek = (SeekBar) view(activity, "progress_bar");
        assertEquals(5, seek.getMax());
        assertEquals("5s", text(activity, "duration_text"));
        tap(activity, "video_preview_play"); // plays for the 3 s of the tap's idle
        assertEquals(3, seek.getProgress());
        tap(activity, "video_preview_play");
        assertEquals(3, seek.getProgress());
        seek.setProgress(1);
        ((SeekBar.OnSeekBarChangeListener) findPreview(activity)).onStopTrackingTouch(seek);
        idle();
        assertEquals(4, seek.getProgress());
    }
}
