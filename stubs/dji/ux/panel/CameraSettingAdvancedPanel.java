// Stands in for dji.ux.panel.CameraSettingAdvancedPanel of the DJI UX SDK 4.16 (com.dji:dji-uxsdk): the camera settings panel.
package dji.ux.panel;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import dji.keysdk.CameraKey;
import dji.ux.R;
import dji.ux.base.FrameLayoutWidget;

/**
 * A title bar with a back arrow (id imageview_back) and a title (id textview_title); the back
 * arrow hides the panel. It follows the camera mode key of its key index (transformValue).
 */
public class CameraSettingAdvancedPanel extends FrameLayoutWidget {
    private ImageView imageBackArrow;
    private TextView textTitle;

    public CameraSettingAdvancedPanel(Context context) {
        this(context, null);
    }

    public CameraSettingAdvancedPanel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CameraSettingAdvancedPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        LinearLayout titleBar = new LinearLayout(context);
        imageBackArrow = new ImageView(context);
        imageBackArrow.setId(R.id.imageview_back);
        imageBackArrow.setContentDescription("back");
        imageBackArrow.setOnClickListener(v -> onBackButtonClicked());
        textTitle = new TextView(context);
        textTitle.setId(R.id.textview_title);
        titleBar.addView(imageBackArrow);
        titleBar.addView(textTitle);
        addView(titleBar);
    }

    @Override
    public void initKey() {
        addDependentKey(CameraKey.create(CameraKey.MODE, keyIndex));
    }

    protected void onBackButtonClicked() {
        setVisibility(GONE);
    }
}
