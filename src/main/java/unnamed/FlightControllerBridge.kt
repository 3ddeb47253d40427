/*
 * Bridges the app to the DJI flight controller: every call first looks up the controller on the
 * current product, and returns early when that product is not an Aircraft or has no controller.
 * Synchronous reads (state, flight mode, coordinate system) return null or false in that case.
 * Asynchronous calls take the app's nullable callback and report a missing controller through
 * getControllerOrFallback before the SDK is reached. SDK models and errors are converted on the
 * way back through EnumConverter, DjiErrorConverter and toSnapshot. No state is kept between
 * calls, so each method resolves the controller afresh.
 */
package unnamed

import android.location.Location
import com.example.base.dataModel.RainbowConnectionFailSafeBehavior
import com.example.base.dataModel.RainbowFlightCoordinateSystem
import com.example.base.dataModel.RainbowFlightMode
import com.example.base.dataModel.RainbowFlightOrientationMode
import com.example.base.dataModel.RainbowRemoteControllerFlightMode
import com.example.base.dataModel.RainbowRollPitchControlMode
import com.example.base.dataModel.RainbowVerticalControlMode
import com.example.base.dataModel.RainbowYawControlMode
import dji.common.error.DJIError
import dji.common.flightcontroller.ConnectionFailSafeBehavior
import dji.common.flightcontroller.FlightControllerState
import dji.common.flightcontroller.LEDsSettings
import dji.common.flightcontroller.RemoteControllerFlightMode
import dji.common.flightcontroller.virtualstick.FlightCoordinateSystem
import dji.common.model.LocationCoordinate2D
import dji.common.util.CommonCallbacks
import dji.common.util.LocationUtils
import dji.sdk.flightcontroller.FlightController
import dji.sdk.products.Aircraft

/**
 * FlightControllerBridge
 *
 * Wraps the DJI [FlightController], converting SDK models to the app's data models
 * and SDK completion callbacks to the app's callback types.
 */
object FlightControllerBridge {

    // ── Helpers ────────────────────────────────────────────────────────────────── 

    fun getFlightController(): FlightController? {
        // The safe cast yields null for any product that is not an Aircraft, the same as for a
        // missing SDK manager or product, so every caller sees one "no controller" case.
        return (FeatureFlags.getSdkManager()?.product as? Aircraft)?.flightController
    }

    /**
     * Returns the [FlightController] or, if it is null, invokes [callback] with a
     * "no controller" error and returns null.
     */
    fun getControllerOrFallback(callback: (ErrorInfo) -> Unit): FlightController? {
        // also returns the controller unchanged, so callers chain it with `?: return`; the
        // callback fires only on null, and then exactly once, before the caller returns without
        // touching the SDK.
        return getFlightController().also { if (it == null) callback(makeNoControllerError()) }
    }

    /**
     * Error code "0" marks a missing controller; the compass path uses "-1" for thrown exceptions,
     * so the two causes stay distinguishable by code.
     */
    fun makeNoControllerError(): ErrorInfo = ErrorInfo("0", "FlightController is null")

    /**
     * Copies an SDK FlightControllerState into the app's snapshot field by field, turning SDK
     * enums into app enums through EnumConverter; both getFlightState and the state listener go
     * through here, so a new field must be added once to serve both.
     */
    fun toSnapshot(state: FlightControllerState): FlightTelemetry {
        state.goHomeAssessment.smartRTHCountdown
        // The smart-return-to-home state and countdown are pulled out of goHomeAssessment first
        // and then passed as plain values into the snapshot.
        val smartRthState = ModelMapper.getRainbowEnum(state.goHomeAssessment.smartRTHState)
        val smartRthCountdown = state.goHomeAssessment.smartRTHCountdown
        return FlightTelemetry(
            LatLngAlt(
                state.aircraftLocation.latitude,
                state.aircraftLocation.longitude,
                state.aircraftLocation.altitude
            ),
            LatLng2(state.homeLocation.latitude, state.homeLocation.longitude),
            state.velocityX,
            state.velocityY,
            state.velocityZ,
            state.isFlying,
            state.flightTimeInSeconds,
            state.goHomeHeight,
            AircraftAttitude(state.attitude.pitch, state.attitude.roll, state.attitude.yaw),
            ModelMapper.getRainbowEnum(state.gpsSignalLevel),
            ModelMapper.getRainbowEnum(state.flightWindWarning),
            state.isGoingHome,
            state.ultrasonicHeightInMeters,
            state.satelliteCount,
            ModelMapper.getRainbowEnum(state.flightMode),
            state.aircraftHeadDirection,
            state.flightModeString,
            smartRthState,
            smartRthCountdown
        )
    }

    /**
     * Returns the home point's latitude/longitude from the flight state, or null if unavailable.
     */
    fun getHomeLocation(): LatLng2? {
        // Reads the home location from the controller's current state; when no controller or
        // state exists this returns null.
        val location = getFlightController()?.state?.homeLocation ?: return null
        return LatLng2(location.latitude, location.longitude)
    }

    /**
     * When no controller exists the safe call skips the query and neither callback method runs,
     * unlike the setters, which report the "0" error.
     */
    fun queryHomeLocation(callback: ResultCallback4<LatLng2?>?) {
        getFlightController()?.getHomeLocation(object : CommonCallbacks.CompletionCallbackWith<LocationCoordinate2D> {
            override fun onSuccess(location: LocationCoordinate2D?) {
                // A successful query with no coordinate is passed on as onSuccess(null), not as a
                // failure, so receivers must handle a null value.
                if (location == null) {
                    callback?.onSuccess(null)
                    return
                }
                callback?.onSuccess(LatLng2(location.latitude, location.longitude))
            }

            override fun onFailure(djiError: DJIError?) {
                callback?.onError(DjiErrorConverter.toRainbowError(djiError))
            }
        })
    }

    /**
     * The latitude and longitude are wrapped in the SDK's LocationCoordinate2D unchanged; no range
     * check is made here.
     */
    fun setHomeLocation(homeLocation: LatLng2, callback: ResultCallback3?) {
        // Same guard as every callback-based method: with no controller the callback gets the "0"
        // error and the SDK call is skipped.
        val fc = getControllerOrFallback { callback?.onResult(it) } ?: return
        fc.setHomeLocation(
            LocationCoordinate2D(homeLocation.latitude, homeLocation.longitude),
            CommonCallbacks.CompletionCallback<DJIError> { error ->
                callback?.onResult(DjiErrorConverter.toRainbowError(error))
            }
        )
    }

    fun setHomeToAircraftLocation(callback: ResultCallback3?) {
        val fc = getControllerOrFallback { callback?.onResult(it) } ?: return
        fc.setHomeLocationUsingAircraftCurrentLocation(CommonCallbacks.CompletionCallback<DJIError> { error ->
            callback?.onResult(DjiErrorConverter.toRainbowError(error))
        })
    }

    /**
     * The SDK's Int result is forwarded as is, including null, without unit conversion; the SDK
     * method name gives the unit as metres.
     */
    fun getGoHomeHeight(callback: ResultCallback4<Int?>?) {
        val fc = getControllerOrFallback { callback?.onError(it) } ?: return
        fc.getGoHomeHeightInMeters(object : CommonCallbacks.CompletionCallbackWith<Int> {
            override fun onSuccess(value: Int?) {
                callback?.onSuccess(value)
            }
            override fun onFailure(djiError: DJIError?) {
                callback?.onError(DjiErrorConverter.toRainbowError(djiError))
            }
        })
    }

    fun setGoHomeHeight(height: Int, callback: ResultCallback3?) {
        val fc = getControllerOrFallback { callback?.onResult(it) } ?: return
        fc.setGoHomeHeightInMeters(height, CommonCallbacks.CompletionCallback<DJIError> { error ->
            callback?.onResult(DjiErrorConverter.toRainbowError(error))
        })
    }

    /**
     * The SDK's LEDsSettings is mapped onto the app's LedState; the beacon flag comes from
     * areBeaconsOn.
     */
    fun getLedsSettings(callback: ResultCallback4<LedState?>?) {
        val fc = getControllerOrFallback { callback?.onError(it) } ?: return
        fc.getLEDsEnabledSettings(object : CommonCallbacks.CompletionCallbackWith<LEDsSettings> {
            override fun onSuccess(settings: LEDsSettings?) {
                // A null settings object is reported as onSuccess(null), mirroring
                // queryHomeLocation.
                if (settings == null) {
                    callback?.onSuccess(null)
                    return
                }
                callback?.onSuccess(LedState(
                    frontLEDsOn = settings.areFrontLEDsOn(),
                    rearLEDsOn = settings.areRearLEDsOn(),
                    statusIndicatorOn = settings.isStatusIndicatorOn(),
                    beaconsOn = settings.areBeaconsOn()
                ))
            }
            override fun onFailure(djiError: DJIError?) {
                callback?.onError(DjiErrorConverter.toRainbowError(djiError))
            }
        })
    }

    /**
     * One flag drives front, status and rear LEDs together, so they cannot be set separately
     * through this method.
     */
    fun setLedsEnabled(enabled: Boolean, callback: ResultCallback3?) {
        val fc = getControllerOrFallback { callback?.onResult(it) } ?: return
        fc.setLEDsEnabledSettings(
            LEDsSettings.Builder()
                .frontLEDsOn(enabled)
                .statusIndicatorOn(enabled)
                .rearLEDsOn(enabled)
                .build(),
            CommonCallbacks.CompletionCallback<DJIError> { error ->
                callback?.onResult(DjiErrorConverter.toRainbowError(error))
            }
        )
    }

    fun getSerialNumber(callback: ResultCallback4<String>?) {
        val fc = getControllerOrFallback { callback?.onError(it) } ?: return
        fc.getSerialNumber(object : CommonCallbacks.CompletionCallbackWith<String> {
            override fun onSuccess(serialNumber: String?) {
                // Only a non-null serial number reaches the callback; a null result calls neither
                // onSuccess nor onFailure.
                if (serialNumber != null) callback?.onSuccess(serialNumber)
            }
            override fun onFailure(djiError: DJIError?) {
                callback?.onError(DjiErrorConverter.toRainbowError(djiError))
            }
        })
    }

    fun startCompassCalibration(callback: ResultCallback3?) {
        // Compass calibration goes through CompassHelper, not the controller lookup here; only
        // exceptions thrown synchronously by that call are caught.
        try {
            CompassHelper.startCompassCalibration(callback)
        } catch (e: Exception) {
            // A thrown exception becomes code "-1", with its message or, when the message is null,
            // the fixed text "startCompassCalibration exception".
            callback?.onResult(
                ErrorInfo(errorCode = "-1", description = e.message ?: "startCompassCalibration exception")
            )
        }
    }

    /**
     * Takeoff, landing, cancel landing, go home and cancel go home share one shape: guard, then a
     * single SDK call whose completion error is converted and passed on.
     */
    fun startTakeoff(callback: ResultCallback3?) {
        val fc = getControllerOrFallback { callback?.onResult(it) } ?: return
        fc.startTakeoff { error ->
            callback?.onResult(DjiErrorConverter.toRainbowError(error))
        }
    }

    fun startLanding(callback: ResultCallback3?) {
        val fc = getControllerOrFallback { callback?.onResult(it) } ?: return
        fc.startLanding { error ->
            callback?.onResult(DjiErrorConverter.toRainbowError(error))
        }
    }

    fun cancelLanding(callback: ResultCallback3?) {
        val fc = getControllerOrFallback { callback?.onResult(it) } ?: return
        fc.cancelLanding { error ->
            callback?.onResult(DjiErrorConverter.toRainbowError(error))
        }
    }

    fun startGoHome(callback: ResultCallback3?) {
        val fc = getControllerOrFallback { callback?.onResult(it) } ?: return
        fc.startGoHome { error ->
            callback?.onResult(DjiErrorConverter.toRainbowError(error))
        }
    }

    fun cancelGoHome(callback: ResultCallback3?) {
        val fc = getControllerOrFallback { callback?.onResult(it) } ?: return
        fc.cancelGoHome { error ->
            callback?.onResult(DjiErrorConverter.toRainbowError(error))
        }
    }

    fun isFlying(): Boolean {
        // A missing controller or state counts as not flying, so this never returns null.
        return getFlightController()?.state?.isFlying ?: false
    }

    fun getFlightState(): FlightTelemetry? {
        // Builds a fresh snapshot on each call from the controller's current state; null when no
        // controller or state exists.
        val state = getFlightController()?.state ?: return null
        return toSnapshot(state)
    }

    fun getFlightMode(): RainbowFlightMode? {
        // Converts only the mode enum, avoiding a full snapshot; null when no controller, state or
        // mode exists.
        return getFlightController()?.state?.flightMode?.let { ModelMapper.getRainbowEnum(it) }
    }

    fun getFlightModeString(): String? {
        return getFlightController()?.state?.flightModeString
    }

    fun setFlightOrientationMode(
        flightOrientationMode: RainbowFlightOrientationMode,
        callback: ResultCallback3?
    ) {
        val fc = getControllerOrFallback { callback?.onResult(it) } ?: return
        // The app enum is turned into the SDK enum before the call; the conversion runs only after
        // the guard succeeds.
        fc.setFlightOrientationMode(ModelMapper.getSdkEnum(flightOrientationMode)) { error ->
            callback?.onResult(DjiErrorConverter.toRainbowError(error))
        }
    }

    fun getMaxFlightHeight(callback: ResultCallback4<Int?>?) {
        val fc = getControllerOrFallback { callback?.onError(it) } ?: return
        fc.getMaxFlightHeight(object : CommonCallbacks.CompletionCallbackWith<Int> {
            override fun onSuccess(value: Int?) {
                callback?.onSuccess(value)
            }
            override fun onFailure(djiError: DJIError?) {
                callback?.onError(DjiErrorConverter.toRainbowError(djiError))
            }
        })
    }

    /**
     * The height is passed straight to the SDK; limits are left to the SDK's completion error.
     */
    fun setMaxFlightHeight(maxFlightHeight: Int, callback: ResultCallback3?) {
        val fc = getControllerOrFallback { callback?.onResult(it) } ?: return
        fc.setMaxFlightHeight(maxFlightHeight, CommonCallbacks.CompletionCallback<DJIError> { error ->
            callback?.onResult(DjiErrorConverter.toRainbowError(error))
        })
    }

    fun getMaxFlightRadius(callback: ResultCallback4<Int?>?) {
        val fc = getControllerOrFallback { callback?.onError(it) } ?: return
        fc.getMaxFlightRadius(object : CommonCallbacks.CompletionCallbackWith<Int> {
            override fun onSuccess(value: Int?) {
                callback?.onSuccess(value)
            }
            override fun onFailure(djiError: DJIError?) {
                callback?.onError(DjiErrorConverter.toRainbowError(djiError))
            }
        })
    }

    /**
     * Same shape as setMaxFlightHeight: the radius goes unchanged to the SDK and any rejection
     * arrives as a converted error.
     */
    fun setMaxFlightRadius(maxFlightRadius: Int, callback: ResultCallback3?) {
        val fc = getControllerOrFallback { callback?.onResult(it) } ?: return
        fc.setMaxFlightRadius(maxFlightRadius, CommonCallbacks.CompletionCallback<DJIError> { error ->
            callback?.onResult(DjiErrorConverter.toRainbowError(error))
        })
    }

    /**
     * The three control-mode setters take no callback: with no controller they do nothing, and no
     * result is reported.
     */
    fun setRollPitchControlMode(rollPitchControlMode: RainbowRollPitchControlMode) {
        getFlightController()?.setRollPitchControlMode(ModelMapper.getSdkEnum(rollPitchControlMode))
    }

    fun setVerticalControlMode(verticalControlMode: RainbowVerticalControlMode) {
        getFlightController()?.setVerticalControlMode(ModelMapper.getSdkEnum(verticalControlMode))
    }

    fun setYawControlMode(yawControlMode: RainbowYawControlMode) {
        getFlightController()?.setYawControlMode(ModelMapper.getSdkEnum(yawControlMode))
    }

    /**
     * Mapping by ordinal needs the app enum and the SDK FlightCoordinateSystem to declare their
     * constants in the same order, so the app constant at ordinal 1 selects the SDK constant at
     * index 1; an ordinal past the SDK array's end throws ArrayIndexOutOfBoundsException.
     */
    fun setRollPitchCoordinateSystem(flightCoordinateSystem: RainbowFlightCoordinateSystem) {
        getFlightController()?.setRollPitchCoordinateSystem(
            FlightCoordinateSystem.values()[flightCoordinateSystem.ordinal]
        )
    }

    /**
     * Returns the current roll-pitch coordinate system, or null if unavailable.
     */
    fun getRollPitchCoordinateSystem(): RainbowFlightCoordinateSystem? {
        val sdk = getFlightController()?.rollPitchCoordinateSystem
        // Reverse of the setter's ordinal mapping, with the same ordering rule; null when no
        // controller or value exists.
        return sdk?.let { RainbowFlightCoordinateSystem.values()[it.ordinal] }
    }

    fun getConnectionFailSafeBehavior(callback: ResultCallback4<RainbowConnectionFailSafeBehavior>?) {
        val fc = getControllerOrFallback { callback?.onError(it) } ?: return
        fc.getConnectionFailSafeBehavior(object : CommonCallbacks.CompletionCallbackWith<ConnectionFailSafeBehavior> {
            override fun onSuccess(connectionFailSafeBehavior: ConnectionFailSafeBehavior?) {
                // A null SDK value is reported as success with GO_HOME converted, so the callback
                // never sees null from this method.
                if (connectionFailSafeBehavior != null) {
                    callback?.onSuccess(ModelMapper.getRainbowEnum(connectionFailSafeBehavior))
                } else {
                    callback?.onSuccess(ModelMapper.getRainbowEnum(ConnectionFailSafeBehavior.GO_HOME))
                }
            }
            override fun onFailure(djiError: DJIError?) {
                callback?.onError(DjiErrorConverter.toRainbowError(djiError))
            }
        })
    }

    fun setConnectionFailSafeBehavior(
        connectionFailSafeBehavior: RainbowConnectionFailSafeBehavior,
        callback: ResultCallback3?
    ) {
        // The app behaviour is converted to the SDK enum before the call; failures come back
        // through DjiErrorConverter.
        val fc = getControllerOrFallback { callback?.onResult(it) } ?: return
        fc.setConnectionFailSafeBehavior(
            ModelMapper.getSdkEnum(connectionFailSafeBehavior)
        ) { error ->
            callback?.onResult(DjiErrorConverter.toRainbowError(error))
        }
    }

    /**
     * Each SDK flight mode in the returned array is converted at the same index, so the switch
     * positions keep their order.
     */
    fun getRcFlightModeMapping(callback: ResultCallback4<Array<RainbowRemoteControllerFlightMode>>?) {
        val fc = getControllerOrFallback { callback?.onError(it) } ?: return
        fc.getRCSwitchFlightModeMapping(object : CommonCallbacks.CompletionCallbackWith<Array<RemoteControllerFlightMode>> {
            override fun onSuccess(arr: Array<RemoteControllerFlightMode>?) {
                if (arr != null) {
                    // Array(size) fills index i from arr[i]; for example, a three-entry SDK array
                    // yields a three-entry app array with each element converted in turn.
                    val result = Array(arr.size) { i -> ModelMapper.getRainbowEnum(arr[i]) }
                    callback?.onSuccess(result)
                } else {
                    // A null mapping is reported as an empty array, never as null or as a failure.
                    callback?.onSuccess(emptyArray())
                }
            }
            override fun onFailure(djiError: DJIError?) {
                callback?.onError(DjiErrorConverter.toRainbowError(djiError))
            }
        })
    }

    /**
     * Registers a listener for aircraft state updates.
     */
    fun setStateCallback(listener: ValueReceiver<FlightTelemetry>?) {
        // Each SDK update is turned into a snapshot through toSnapshot before reaching the
        // listener; with a null listener a callback is still registered and ignores updates, and
        // with no controller nothing is registered.
        getFlightController()?.setStateCallback { state: FlightControllerState ->
            listener?.accept(toSnapshot(state))
        }
    }

    /**
     * Tripod mode and ESC beep follow the setter pattern: the flag goes unchanged to the SDK and
     * its completion error is converted.
     */
    fun setTripodModeEnabled(enabled: Boolean, callback: ResultCallback3?) {
        val fc = getControllerOrFallback { callback?.onResult(it) } ?: return
        fc.setTripodModeEnabled(enabled, CommonCallbacks.CompletionCallback<DJIError> { error ->
            callback?.onResult(DjiErrorConverter.toRainbowError(error))
        })
    }

    fun setEscBeepEnabled(enabled: Boolean, callback: ResultCallback3?) {
        val fc = getControllerOrFallback { callback?.onResult(it) } ?: return
        fc.setESCBeepEnabled(enabled, CommonCallbacks.CompletionCallback<DJIError> { error ->
            callback?.onResult(DjiErrorConverter.toRainbowError(error))
        })
    }

    /**
     * Comes from the SDK's LocationUtils, not the flight controller, so it can return a value even
     * when no aircraft is connected.
     */
    fun getLastKnownLocation(): Location? = LocationUtils.getLastBestLocation()

    /**
     * True in every case where getFlightController returns null, including a product that is not
     * an Aircraft.
     */
    fun isControllerMissing(): Boolean = getFlightController() == null

    fun noop() { }

    fun acceptBooleanCallback(callback: ValueReceiver<Boolean>) { }
}
