/*
 * What ConnectionMonitor fans out to its observers: connection, link quality, the aircraft's
 * telemetry, gimbal, batteries, storage, camera state and diagnostics. An observer overrides what
 * it shows; the rest is ignored.
 */
package unnamed

import com.example.base.dataModel.RainbowWlmLinkQualityLevel

interface ConnectionObserver {
    fun onConnected() {}

    fun onDisconnected() {}

    fun onLinkQuality(level: RainbowWlmLinkQualityLevel) {}

    /** Whether obstacle avoidance is on. */
    fun onAssistantEnabled(enabled: Boolean?) {}

    /** The remote controller's battery. */
    fun onRemoteStatus(state: BatteryState2) {}

    /** The air link's uplink signal quality in percent. */
    fun onValue(quality: Int) {}

    /** The aircraft's battery. */
    fun onStatus(status: BatteryStatus) {}

    fun onStateValue(value: Int) {}

    fun onItemsChanged(items: List<DiagnosticInfo>) {}

    fun onDeviceConfig(info: StorageInfo) {}

    fun onEvent(event: VideoEvent) {}

    fun onFlightTelemetry(telemetry: FlightTelemetry) {}

    fun onGimbalMode(state: GimbalStateInfo) {}
}
