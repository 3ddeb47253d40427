// Stand-in for the DJI Mobile SDK 4 class dji.common.camera.StorageState (one storage: inserted, space, capture count).
package dji.common.camera;

public class StorageState {
    private final SettingsDefinitions.StorageLocation location;
    private final boolean inserted;
    private final int remainingSpaceInMB;
    private final long availableCaptureCount;

    public interface Callback {
        void onUpdate(StorageState state);
    }

    public StorageState(SettingsDefinitions.StorageLocation location, boolean inserted, int remainingSpaceInMB, long availableCaptureCount) {
        this.location = location;
        this.inserted = inserted;
        this.remainingSpaceInMB = remainingSpaceInMB;
        this.availableCaptureCount = availableCaptureCount;
    }

    public SettingsDefinitions.StorageLocation getStorageLocation() {
        return location;
    }

    public boolean isInserted() {
        return inserted;
    }

    public int getRemainingSpaceInMB() {
        return remainingSpaceInMB;
    }

    public long getAvailableCaptureCount() {
        return availableCaptureCount;
    }

    public boolean isFull() {
        return inserted && availableCaptureCount <= 0;
    }
}
