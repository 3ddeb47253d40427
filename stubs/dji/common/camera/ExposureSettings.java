// Stand-in for the DJI Mobile SDK 4 class dji.common.camera.ExposureSettings (aperture, shutter, ISO, exposure compensation).
package dji.common.camera;

public class ExposureSettings {
    private final SettingsDefinitions.Aperture aperture;
    private final SettingsDefinitions.ShutterSpeed shutterSpeed;
    private final int iso;
    private final SettingsDefinitions.ExposureCompensation exposureCompensation;

    public interface Callback {
        void onUpdate(ExposureSettings settings);
    }

    public ExposureSettings(SettingsDefinitions.Aperture aperture, SettingsDefinitions.ShutterSpeed shutterSpeed, int iso,
                            SettingsDefinitions.ExposureCompensation exposureCompensation) {
        this.aperture = aperture;
        this.shutterSpeed = shutterSpeed;
        this.iso = iso;
        this.exposureCompensation = exposureCompensation;
    }

    public SettingsDefinitions.Aperture getAperture() {
        return aperture;
    }

    public SettingsDefinitions.ShutterSpeed getShutterSpeed() {
        return shutterSpeed;
    }

    public int getISO() {
        return iso;
    }

    public SettingsDefinitions.ExposureCompensation getExposureCompensation() {
        return exposureCompensation;
    }
}
