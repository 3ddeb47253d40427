package mobi.selrorex.drone.data.flyrecord;

import static mobi.selrorex.drone.data.flyrecord.RecordsScreen.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.rainbow.drone.R;

import mobi.selrorex.drone.ui.home.FlightScreen;
import mobi.selrorex.drone.ui.home.MainActivity;
import mobi.selrorex.drone.util.FlightLimiter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.FpvMode;

/** A flight on the stand-in aircraft from the launcher, take-off to landing, leaves a record; the list shows it with the totals. */
@RunWith(RobolectricTestRunner.class)
public class FlightRecordTest {
    @After
    public void tearDown() {
        FlightScreen.close();
    }

    @Test
    public void aFlightIsListedWithTotals() {
        MainActivity flight = FlightScreen.open("22.5,114.1");
        FlightScreen.pick(flight, FpvMode.class);
        FlightScreen.tap(flight.findViewById(R.id.fpv_take_off_widget), dji.ux.R.id.image_button_background);
        FlightScreen.confirmFlight();
        FlightScreen.idle(3);
        FlightScreen.tap(flight.findViewById(R.id.fpv_return_home_widget), dji.ux.R.id.image_button_background);
        FlightScreen.idle(3);

        Activity activity = open();
        View screen = screen(activity);
        assertEquals("1", text(screen, "record_count_text"));
        String seconds = text(row(activity, 0), "duration");
        assertTrue(seconds, seconds.matches("[1-9][0-9]*s"));
        assertEquals(seconds.replace("s", " s"), text(screen, "total_duration_text"));
    }

    /** Past the five free flights the subscribe dialog's button opens the settings screen, where the purchase is; nothing flies. */
    @Test
    public void subscribeOpensTheSettings() {
        MainActivity flight = FlightScreen.open("22.5,114.1");
        for (int i = 0; i < 5; i++) {
            FlightLimiter.INSTANCE.recordFly("FPV", true);
        }
        FlightScreen.tap(flight.findViewById(R.id.fpv_take_off_widget), dji.ux.R.id.image_button_background);
        FlightScreen.confirmFlight();
        assertEquals("mobi.selrorex.drone.ui.setting.SettingActivity", shadowOf(flight).getNextStartedActivity().getComponent().getClassName());
    }
}
