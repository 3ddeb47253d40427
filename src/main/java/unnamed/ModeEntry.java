/*
 * One row of the flight screen's mode picker: the mode's title and icon, and the mode it stands for.
 * getId is the mode's name, the value DroneApp keeps as the selected mode.
 */
package unnamed;

import mobi.selrorex.drone.ui.home.RainbowMode;

public class ModeEntry {
    private final String title;
    private final int iconRes;
    private final RainbowMode mode;

    public ModeEntry(String title, int iconRes, RainbowMode mode) {
        this.title = title;
        this.iconRes = iconRes;
        this.mode = mode;
    }

    public String getTitle() {
        return title;
    }

    public int getIconRes() {
        return iconRes;
    }

    public RainbowMode getMode() {
        return mode;
    }

    public String getId() {
        return mode.name();
    }
}
