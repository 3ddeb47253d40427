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
import androidx.recyclerview.widget.RecyclerView;
import unnamed.SettingsStore;

@RunWith(RobolectricTestRunner.class)
public class SelectModelTest {
    @After
    public void tearDown() {
        reset();
    }

    /** Choosing Spark stores its place in the list and shows its name. */
    @Test
    public void chosenModelIsStoredAndShown() {
        noAircraft();
        agreedBefore();
        Activity activity = launch();
        tap(screen(activity), "select_drone");
        chooseRow(13);
        assertEquals(13, SettingsStore.getInt(SELECTED_MODEL, -1));
        assertEquals("Spark", text(screen(activity), "drone_type"));
    }

    private static void chooseRow(int position) {
        RecyclerView list = popup().findViewById(id("drone_list"));
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        tap(list.findViewHolderForAdapterPosition(position).itemView, "click_area");
    }
}
