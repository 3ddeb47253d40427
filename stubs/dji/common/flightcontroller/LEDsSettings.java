// Stand-in for the DJI Mobile SDK 4 class dji.common.flightcontroller.LEDsSettings (which aircraft LEDs are on).
package dji.common.flightcontroller;

public class LEDsSettings {
    private final boolean front;
    private final boolean rear;
    private final boolean statusIndicator;
    private final boolean beacons;

    private LEDsSettings(Builder b) {
        front = b.front;
        rear = b.rear;
        statusIndicator = b.statusIndicator;
        beacons = b.beacons;
    }

    public boolean areFrontLEDsOn() {
        return front;
    }

    public boolean areRearLEDsOn() {
        return rear;
    }

    public boolean isStatusIndicatorOn() {
        return statusIndicator;
    }

    public boolean areBeaconsOn() {
        return beacons;
    }

    public static final class Builder {
        private boolean front;
        private boolean rear;
        private boolean statusIndicator;
        private boolean beacons;

        public Builder frontLEDsOn(boolean on) {
            front = on;
            return this;
        }

        public Builder rearLEDsOn(boolean on) {
            rear = on;
            return this;
        }

        public Builder statusIndicatorOn(boolean on) {
            statusIndicator = on;
            return this;
        }

        public Builder beaconsOn(boolean on) {
            beacons = on;
            return this;
        }

        public LEDsSettings build() {
            return new LEDsSettings(this);
        }
    }
}
