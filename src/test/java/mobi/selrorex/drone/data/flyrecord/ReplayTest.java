package mobi.selrorex.drone.data.flyrecord;

import static mobi.selrorex.drone.data.flyrecord.RecordsScreen.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.view.View;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 2: a tapped record replays on the map, one position a second, with its telemetry. */
@RunWith(RobolectricTestRunner.class)
public class ReplayTest {
    @Test
    public void aRecordReplaysSecondBySecond() throws Exception {
        write(record("20261216090000.txt", 5));
        Activity activity = open();
        row(activity, 0).findViewById(id("record_layout")).performClick();
        idle(0);

        View screen = screen(activity);
        SeekBar seek = (SeekBar) view(screen, "seek");
        assertEquals(5, seek.getMax());
        assertEquals("2026-12-16 09:00:00", text(screen, "time"));
        assertEquals("0:05", text(screen, "total"));
        idle(1);
        assertEquals(2, seek.getProgress());
        assertEquals("0:02", text(screen, "current"));
        assertEquals("22.0m", text(screen, "altitude"));
        assertEquals("10.0m/s", text(screen, "hs_speed"));
        assertEquals("Waypoint", text(screen, "rainbow_mode"));
        idle(5);
        assertEquals(4, seek.getProgress());

        tap(screen, "close");
        assertNotNull(screen.findViewById(id("record_list")));
    }
}
