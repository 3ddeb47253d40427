// Stands in for dji.ux.panel.PreFlightCheckListPanel of the DJI UX SDK 4.16 (com.dji:dji-uxsdk): the pre-flight checklist.
package dji.ux.panel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import dji.ux.R;
import dji.ux.base.FrameLayoutWidget;

/**
 * A title (id textview_title) over the checklist (contentList). Its items come from the
 * aircraft's keys through the SDK stand-in; it has no editable item, so no keyboard action is
 * handled here.
 */
public class PreFlightCheckListPanel extends FrameLayoutWidget {
    protected RecyclerView contentList;
    protected TextView titleView;

    public PreFlightCheckListPanel(Context context) {
        this(context, null);
    }

    public PreFlightCheckListPanel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PreFlightCheckListPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        titleView = new TextView(context);
        titleView.setId(R.id.textview_title);
        contentList = new RecyclerView(context);
        contentList.setLayoutManager(new LinearLayoutManager(context));
        column.addView(titleView);
        column.addView(contentList);
        addView(column);
    }

    public boolean handleKeyboardAction(View view, int keyCode, int action, KeyEvent keyEvent) {
        return false;
    }
}
