package mobi.selrorex.drone.data.flyrecord;

import static mobi.selrorex.drone.data.flyrecord.RecordsScreen.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A tapped record replays on the map, one position a second, with its telemetry. */
@RunWith(RobolectricTestRunner.class)
public class ReplayTest {
    private static GoogleMap map(View root) {
        if (root instanceof MapView) {
            GoogleMap[] map = new GoogleMap[1];
            ((MapView) root).getMapAsync(m -> map[0] = m);
            idle(0);
            return map[0];
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            GoogleMap map = map(((ViewGroup) root).getChildAt(i));
            if (map != null) return map;
        }
        return null;
    }

    private static Marker marker(GoogleMap map, String title) {
        for (Marker m : map.getMarkers()) {
            if (title.equals(m.getTitle())) return m;
        }
        throw new AssertionError("no marker " + title);
    }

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
        GoogleMap map = map(screen);
        assertEquals(new LatLng(22.5 + 2 * 0.00009, 114.1), marker(map, "aircraft").getPosition());
        assertEquals(new LatLng(22.5, 114.1), marker(map, "home_marker").getPosition());
        assertFalse(marker(map, "home_marker").isDraggable());
        idle(5);
        assertEquals(4, seek.getProgress());

        tap(screen, "close");
        assertNotNull(screen.findViewById(id("record_list")));
    }
}
