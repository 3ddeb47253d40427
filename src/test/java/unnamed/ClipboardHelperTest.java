package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import org.robolectric.RuntimeEnvironment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ClipboardHelperTest {
    @Test
    public void readsPlainTextAndTurnsEmptyIntoNull() {
        Context context = RuntimeEnvironment.getApplication();
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("pos", "22.5, 114.1"));
        assertEquals("22.5, 114.1", ClipboardHelper.getClipboardText(context));
        clipboard.setPrimaryClip(ClipData.newPlainText("pos", ""));
        assertNull(ClipboardHelper.getClipboardText(context));
    }
}
