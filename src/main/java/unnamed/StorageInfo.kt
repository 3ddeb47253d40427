/*
 * The camera's storage as the screens show it: where captures go, whether an SD card is in, and
 * how many more captures fit there.
 */
package unnamed

import com.example.base.dataModel.RainbowStorageLocation

class StorageInfo(
    val location: RainbowStorageLocation,
    val isSdCardInserted: Boolean,
    val availableCaptureCount: Int
) {
    /** True when the chosen storage is present and has room for at least one more capture. */
    fun isEnabled(): Boolean =
        (location != RainbowStorageLocation.SDCARD || isSdCardInserted) && availableCaptureCount > 0
}
