package unnamed;

import android.view.Gravity;
import android.widget.LinearLayout;

import androidx.annotation.AnimatorRes;
import androidx.annotation.DrawableRes;

public class LayoutParamsHolder {
    public int width = LinearLayout.LayoutParams.MATCH_PARENT;
    public int height = LinearLayout.LayoutParams.MATCH_PARENT;
    public int maxWidth = LinearLayout.LayoutParams.MATCH_PARENT;

    @AnimatorRes
    public int enterAnim = ResourceIds.enterAnimId;
    @AnimatorRes
    public int exitAnim = 0;
    @DrawableRes
    public int iconRes = ResourceIds.iconResId;
    @DrawableRes
    public int backgroundRes;
    public int padding = 0;
    public int gravity = Gravity.CENTER;
}
