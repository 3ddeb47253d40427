/*
 * Holds basic facts about a device: model, firmware version, serial number and a KmlDocument of
 * settings. Model and firmware start as "UNKNOWN", the serial number starts empty, and settings
 * stays null until setSettings is called. The fields are also public, so they can be changed
 * without going through the setters.
 */
package unnamed;

public class DeviceInfo {
    public String model = "UNKNOWN";

    public String firmwareVersion = "UNKNOWN";

    public String serialNumber = "";

    public KmlDocument settings;

    public String getSerialNumber() {
        return serialNumber;
    }

    public KmlDocument getSettings() {
        return settings;
    }

    public String getModel() {
        return model;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public void setSettings(KmlDocument settings) {
        this.settings = settings;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }
}
