package mobi.selrorex.drone.ui.connect;

import static mobi.selrorex.drone.ui.connect.ConnectScreen.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.rainbow.drone.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import android.widget.VideoView;
import unnamed.SettingsStore;

@RunWith(RobolectricTestRunner.class)
public class ConnectGuideTest {
    @After
    public void tearDown() {
        reset();
    }

    /** The guide for the chosen Spark: steps forward and back with their texts and videos, and it leaves at step 0. */
    @Test
    public void stepsForwardAndBack() {
        noAircraft();
        agreedBefore();
        SettingsStore.putInt(SELECTED_MODEL, 13);
        Activity connect = launch();
        tap(screen(connect), "device_connection");
        Intent intent = started(connect);
        assertEquals("SPARK", intent.getStringExtra("drone_name"));
        Activity guide = start(intent);
        View screen = screen(guide);
        assertEquals(guide.getString(R.string.spark_guide_title_1), text(screen, "title_view"));
        assertEquals(guide.getString(R.string.spark_guide_1), text(screen, "guide_context"));
        assertTrue(video(screen).endsWith("connect_step_install_battery_spark.mp4"));

        tap(screen, "next_button");
        tap(screen, "next_button");
        tap(screen, "next_button");
        assertEquals(guide.getString(R.string.spark_guide_3), text(screen, "guide_context"));
        assertTrue(video(screen).endsWith("connect_step_connect_rc_spark.mp4"));

        guide.onBackPressed();
        idle();
        assertEquals(guide.getString(R.string.spark_guide_2), text(screen, "guide_context"));
        guide.onBackPressed();
        guide.onBackPressed();
        idle();
        assertTrue(guide.isFinishing());
    }

    private static String video(View screen) {
        return org.robolectric.Shadows.shadowOf((VideoView) screen.findViewById(id("video_view"))).getVideoPath();
    }
}
