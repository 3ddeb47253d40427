package unnamed;

import static mobi.selrorex.drone.ui.home.FlightScreen.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.speech.tts.TextToSpeech;

import com.rainbow.drone.R;

import java.util.List;

import mobi.selrorex.drone.ui.home.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTextToSpeech;

@RunWith(RobolectricTestRunner.class)
public class FlightAlertManagerTest {
    @After
    public void tearDown() {
        close();
        System.clearProperty("rainbow.aircraft.battery");
    }

    /** With height reports on (no pause between reports; the alerts time them by the wall clock) a flight at 20 % battery hears its height and the low-battery warning. */
    @Test
    public void flightSpeaksHeightAndLowBattery() {
        SettingsStore.putBoolean("255109a875d0a83441986e7025f151afaee0785f30aac73d", true);
        SettingsStore.putInt("50a2fc9c982879216764816f5beedc9ccf383b03e7854a53", 0);
        SettingsStore.putInt("a7c99f171ccfde50fadbb78b3337069771c4bd9204b1a86a", 0);
        System.setProperty("rainbow.aircraft.battery", "20");
        MainActivity screen = open("22.5,114.1");
        TextToSpeech engine = ShadowTextToSpeech.getLastTextToSpeechInstance();
        shadowOf(engine).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        pick(screen, FpvMode.class);
        tap(screen.findViewById(R.id.fpv_take_off_widget), dji.ux.R.id.image_button_background);
        confirmFlight();
        idle(4);
        List<String> spoken = shadowOf(engine).getSpokenTextList();
        assertTrue(spoken.toString(), spoken.contains(screen.getString(R.string.speech_height, 1)));
        assertTrue(spoken.toString(), spoken.contains(screen.getString(R.string.low_battery_warning)));
    }
}
