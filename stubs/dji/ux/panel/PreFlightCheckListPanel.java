// Stands in for dji.ux.panel.PreFlightCheckListPanel of the DJI UX SDK 4.16 (com.dji:dji-uxsdk): the pre-flight checklist.
package dji.ux.panel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import dji.common.flightcontroller.FlightControllerState;
import dji.keysdk.CameraKey;
import dji.keysdk.KeyManager;
import dji.sdk.base.BaseProduct;
import dji.sdk.flightcontroller.FlightController;
import dji.sdk.products.Aircraft;
import dji.sdk.sdkmanager.DJISDKManager;
import dji.ux.R;
import dji.ux.base.FrameLayoutWidget;

/**
 * A title (id textview_title) over the checklist (contentList): one "name: state" line each for the
 * aircraft's connection, flight mode, GPS, compass and SD card, read from the SDK stand-in and its
 * camera keys once a second while attached. It has no editable item, so no keyboard action is
 * handled here.
 */
public class PreFlightCheckListPanel extends FrameLayoutWidget {
    protected RecyclerView contentList;
    protected TextView titleView;
    private List<String> items;
    private final Runnable check = new Runnable() {
        @Override
        public void run() {
            List<String> now = checkItems();
            if (!now.equals(items)) {
                items = now;
                contentList.getAdapter().notifyDataSetChanged();
            }
            postDelayed(this, 1000);
        }
    };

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
        items = new ArrayList<>();
        contentList.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(new TextView(parent.getContext())) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText(items.get(position));
            }

            @Override
            public int getItemCount() {
                return items.size();
            }
        });
        titleView.setText("Pre-flight Checklist");
        column.addView(titleView);
        column.addView(contentList);
        addView(column);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        post(check);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(check);
        super.onDetachedFromWindow();
    }

    private List<String> checkItems() {
        List<String> list = new ArrayList<>();
        BaseProduct product = DJISDKManager.getInstance().getProduct();
        if (!(product instanceof Aircraft) || !product.isConnected()) {
            list.add("Aircraft Connection: Disconnected");
            return list;
        }
        FlightController controller = ((Aircraft) product).getFlightController();
        FlightControllerState state = controller.getState();
        list.add("Aircraft Connection: " + product.getModel());
        list.add("Flight Mode: " + state.getFlightModeString());
        list.add("GPS: " + state.getSatelliteCount() + " satellites");
        list.add("Compass: " + (controller.getCompass().hasError() ? "Error" : controller.getCompass().isCalibrating() ? "Calibrating" : "Normal"));
        Object inserted = KeyManager.getInstance().getValue(CameraKey.create(CameraKey.SDCARD_IS_INSERTED));
        Object remaining = KeyManager.getInstance().getValue(CameraKey.create(CameraKey.SDCARD_REMAINING_SPACE_IN_MB));
        list.add("Remaining SD Card Capacity: " + (Boolean.TRUE.equals(inserted) ? remaining + " MB" : "No SD card"));
        return list;
    }

    public boolean handleKeyboardAction(View view, int keyCode, int action, KeyEvent keyEvent) {
        return false;
    }
}
