package unnamed;

import static mobi.selrorex.drone.ui.home.FlightScreen.*;
import static org.junit.Assert.*;

import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import mobi.selrorex.drone.ui.home.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The FPV mode's showcase guides chain one after the other and are shown once. */
@RunWith(RobolectricTestRunner.class)
public class ShowcaseGuideTest {
    @After
    public void tearDown() {
        close();
    }

    private static ShowcaseView guide(MainActivity screen) {
        ViewGroup content = screen.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof ShowcaseView) {
                return (ShowcaseView) content.getChildAt(i);
            }
        }
        return null;
    }

    private static String title(ShowcaseView guide) {
        return ((TextView) guide.getChildAt(0)).getText().toString();
    }

    @Test
    public void modeGuideThenCameraGuideOnce() {
        MainActivity screen = open("22.5,114.1");
        pick(screen, FpvMode.class);
        idle(2);
        ShowcaseView first = guide(screen);
        assertEquals(screen.getString(com.rainbow.drone.R.string.mode_tip_title), title(first));
        ((Button) first.getChildAt(2)).performClick();
        idle(2);
        ShowcaseView second = guide(screen);
        assertNotSame(first, second);
        assertEquals(screen.getString(com.rainbow.drone.R.string.photo_preview_guide_title), title(second));
        ((Button) second.getChildAt(2)).performClick();
        idle(2);
        assertNull(guide(screen));

        MainActivity again = open("22.5,114.1");
        pick(again, FpvMode.class);
        idle(2);
        assertNull(guide(again));
    }
}
