package mobi.selrorex.drone.data.flyrecord;

import static mobi.selrorex.drone.data.flyrecord.RecordsScreen.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import mobi.selrorex.drone.ui.home.waypoint.AreaPlanFlightRecord;
import unnamed.DroneActionHandler;

/** Job 6: the area-plan breakpoint records, newest first; a tapped row selects its record. */
@RunWith(RobolectricTestRunner.class)
public class BreakpointRecordsTest {
    @Test
    public void aTappedBreakpointIsSelected() throws Exception {
        List<AreaPlanFlightRecord> records = new ArrayList<>();
        for (int i = 1; i <= 2; i++) {
            AreaPlanFlightRecord record = new AreaPlanFlightRecord();
            record.setStartTime("09:0" + i);
            record.setFinishTime("09:1" + i);
            record.setFinishPoint(i);
            records.add(record);
        }
        List<Object> selected = new ArrayList<>();
        Object adapter = need("unnamed.FlyRecordAdapter").getConstructor(android.content.Context.class, List.class).newInstance(app(), records);
        call(adapter, "setListener", (DroneActionHandler) (Intent intent, View view, Object data) -> {
            selected.add(intent.getAction());
            selected.add(data);
            return true;
        });
        RecyclerView list = new RecyclerView(app());
        list.setLayoutManager(new LinearLayoutManager(app()));
        list.setAdapter((RecyclerView.Adapter<?>) adapter);
        FrameLayout root = new FrameLayout(app());
        root.addView(list);
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);

        View first = list.findViewHolderForAdapterPosition(0).itemView;
        assertTrue(text(first, "time_text").endsWith("09:02 ~ 09:12"));
        first.findViewById(id("click_view")).performClick();
        assertEquals("select_fly_record", selected.get(0));
        assertSame(records.get(1), selected.get(1));
    }
}
