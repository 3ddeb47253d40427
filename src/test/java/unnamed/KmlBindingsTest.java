package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.rainbow.drone.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KmlBindingsTest {
    @Test
    public void theImportAndKmzLayoutsBindEveryViewTheCodeReads() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LayoutInflater inflater = LayoutInflater.from(activity);
        FrameLayout parent = new FrameLayout(activity);

        KmlImportDialogBinding dialog = KmlImportDialogBinding.inflate(inflater, parent, true);
        assertSame(parent, dialog.getRoot().getParent());
        assertEquals(R.id.confirm, dialog.rightButton.getId());

        KmlImportPanelBinding panel = KmlImportPanelBinding.inflate(inflater, parent, false);
        assertEquals(R.id.recycler_view, panel.recyclerView.getId());
        assertEquals(1, parent.getChildCount());

        KmzDialogBinding kmz = KmzDialogBinding.inflateAndAttach(inflater, parent, true);
        assertEquals(R.id.linearlayout_kmz_ok, kmz.okLayout.getId());
        assertEquals(2, parent.getChildCount());
    }
}
