/*
 * The USB devices attached to the phone (a controller plugged in over USB), by device name.
 */
package unnamed

import android.content.Context
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbManager

object UsbDeviceHelper {

    /** Null when no USB device is attached or the phone has no USB host support. */
    fun getUsbDevices(context: Context): HashMap<String, UsbDevice>? {
        val manager = context.getSystemService(Context.USB_SERVICE) as UsbManager? ?: return null
        val devices = manager.deviceList
        return if (devices.isNullOrEmpty()) null else devices
    }
}
