/*
 * One row of the aircraft list: the model, its list icon and its large picture, and whether it is
 * the selected one.
 */
package unnamed;

import com.example.base.dataModel.RainbowModel;

public class DeviceItem {
    private final RainbowModel model;
    private final int iconRes;
    private final int imageRes;
    private boolean selected;

    public DeviceItem(RainbowModel model, int iconRes, int imageRes, boolean selected) {
        this.model = model;
        this.iconRes = iconRes;
        this.imageRes = imageRes;
        this.selected = selected;
    }

    public RainbowModel getModel() {
        return model;
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getImageRes() {
        return imageRes;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
