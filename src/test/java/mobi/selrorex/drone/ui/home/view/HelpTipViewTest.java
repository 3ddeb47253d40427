package mobi.selrorex.drone.ui.home.view;

import static mobi.selrorex.drone.ui.connect.ConnectScreen.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rainbow.drone.R;

import mobi.selrorex.drone.ui.setting.fragment.HelpSettingFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The help tips on the launcher's screen; the modelling tip opens the cloud app's page. */
@RunWith(RobolectricTestRunner.class)
public class HelpTipViewTest {
    @After
    public void tearDown() {
        reset();
    }

    private static View find(View view, Class<?> type, String text) {
        if (type.isInstance(view) && (text == null || text.equals(((TextView) view).getText().toString()))) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), type, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void modellingTipOpensTheCloudApp() {
        agreedBefore();
        Activity connect = launch();
        HelpTipView tips = (HelpTipView) find(screen(connect), HelpTipView.class, null);
        tips.viewPager.setCurrentItem(1, false);
        idle();
        String modelling = connect.getString(R.string.need_to_model);
        find(tips.viewPager, TextView.class, modelling).performClick();
        Intent chooser = started(connect);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(connect.getString(R.string.photo_modeling), chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent page = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(HelpSettingFragment.getAppUrl(), page.getDataString());
    }
}
