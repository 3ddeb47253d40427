package mobi.selrorex.drone.ui.home.view;

import static mobi.selrorex.drone.ui.home.FlightScreen.*;
import static org.junit.Assert.*;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rainbow.drone.R;

import java.util.ArrayList;
import java.util.List;

import mobi.selrorex.drone.ui.home.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PreFlightCheckTest {
    @After
    public void tearDown() {
        close();
        System.clearProperty("rainbow.aircraft.sdcard.mb");
    }

    /** The state bar's status shows the stand-in ready with GPS; a tap on it opens the check list with the aircraft's items. */
    @Test
    public void statusShowsAircraftAndTapOpensCheckList() {
        System.setProperty("rainbow.aircraft.sdcard.mb", "9000");
        MainActivity screen = open("22.5,114.1");
        View status = screen.findViewById(R.id.pre_flight_status);
        assertEquals("Ready to Go (GPS)", ((TextView) status.findViewById(dji.ux.R.id.textview_preflight_status)).getText().toString());
        assertEquals(View.GONE, screen.binding.flightCheckList.getVisibility());
        status.performClick();
        idle(1);
        assertEquals(View.VISIBLE, screen.binding.flightCheckList.getVisibility());
        List<String> items = texts((RecyclerView) ((ViewGroup) screen.binding.flightCheckList.getChildAt(0)).getChildAt(1));
        assertTrue(items.toString(), items.contains("Aircraft Connection: MAVIC_2_PRO"));
        assertTrue(items.toString(), items.contains("GPS: 12 satellites"));
        assertTrue(items.toString(), items.contains("Remaining SD Card Capacity: 9000 MB"));
    }

    /** Without a GPS fix the status warns that the aircraft flies without GPS. */
    @Test
    public void noGpsFixIsAWarning() {
        MainActivity screen = open(null);
        View status = screen.findViewById(R.id.pre_flight_status);
        assertEquals("Ready to Go (Non-GPS)", ((TextView) status.findViewById(dji.ux.R.id.textview_preflight_status)).getText().toString());
    }

    private static List<String> texts(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 600, 1200);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i)).getText().toString());
        }
        return texts;
    }
}
