/*
 * Sets the monitor's connected flag to true unless the storage location is SDCARD, and to false
 * when the query fails.
 */
package unnamed;

import com.example.base.dataModel.RainbowStorageLocation;

public class StorageLocationCallback implements ResultCallback4<RainbowStorageLocation> {
    public final ConnectionMonitor monitor;

    public StorageLocationCallback(ConnectionMonitor monitor) {
        this.monitor = monitor;
    }

    public void onSuccess(RainbowStorageLocation djiStorageSource) {
        ConnectionMonitor.setConnected(this.monitor, djiStorageSource != RainbowStorageLocation.SDCARD);
    }

    public void onError(ErrorInfo djiError) {
        ConnectionMonitor.setConnected(this.monitor, false);
    }
}
