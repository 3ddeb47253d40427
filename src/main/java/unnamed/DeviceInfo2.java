/*
 * Mutable holder for a model, a firmware version and a list of DeviceInfo items. Both strings
 * start as "UNKNOWN" and the list starts empty.
 */
package unnamed;

import java.util.LinkedList;
import java.util.List;

public class DeviceInfo2 {
    public String model = "UNKNOWN";

    public String firmwareVersion = "UNKNOWN";

    /**
     * setItems stores the caller's list itself and getItems returns that same list, so changes
     * made through either side are shared.
     */
    public List<DeviceInfo> items = new LinkedList<>();

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public String getModel() {
        return model;
    }

    public List<DeviceInfo> getItems() {
        return items;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setItems(List<DeviceInfo> items) {
        this.items = items;
    }
}
