/*
 * Converts enum values between the drone SDK's types and the app's Rainbow types, with one
 * overloaded function per enum pair; Kotlin picks the overload from the argument's static type.
 * getRainbowEnum turns SDK readings into Rainbow values, and any constant it does not list is
 * logged, raises the shared unknownValueSeen flag and is replaced by a fallback. getSdkEnum goes
 * the other way using exhaustive `when` expressions with no else, so the compiler demands a branch
 * for every Rainbow constant. Rainbow constants that the SDK cannot express become either null or
 * a substitute, chosen at call time by the shared nullOnUnsupported flag. Both flags are plain
 * mutable fields on the singleton, so every caller sees whatever value was last written.
 */
package unnamed

import android.util.Log

import com.example.base.dataModel.RainbowActiveTrackMode
import com.example.base.dataModel.RainbowAircraftMappingStyle
import com.example.base.dataModel.RainbowAircraftStickMappingTarget
import com.example.base.dataModel.RainbowCalibrationOrientation
import com.example.base.dataModel.RainbowCameraFocusMode
import com.example.base.dataModel.RainbowConnectionFailSafeBehavior
import com.example.base.dataModel.RainbowFillLightMode
import com.example.base.dataModel.RainbowFlightMode
import com.example.base.dataModel.RainbowFlightModeSwitch
import com.example.base.dataModel.RainbowFlightOrientationMode
import com.example.base.dataModel.RainbowFlightWindWarning
import com.example.base.dataModel.RainbowGPSSignalLevel
import com.example.base.dataModel.RainbowGimbalMode
import com.example.base.dataModel.RainbowGridOverlayType
import com.example.base.dataModel.RainbowHotpointHeading
import com.example.base.dataModel.RainbowHotpointStartPoint
import com.example.base.dataModel.RainbowModel
import com.example.base.dataModel.RainbowOrientationCalibrationState
import com.example.base.dataModel.RainbowPhotoAspectRatio
import com.example.base.dataModel.RainbowPhotoFileFormat
import com.example.base.dataModel.RainbowPreFlightStatusType
import com.example.base.dataModel.RainbowQuickShotMode
import com.example.base.dataModel.RainbowRemoteControllerFlightMode
import com.example.base.dataModel.RainbowRollPitchControlMode
import com.example.base.dataModel.RainbowRotationMode
import com.example.base.dataModel.RainbowSensorState
import com.example.base.dataModel.RainbowSmartRTHState
import com.example.base.dataModel.RainbowSoftSwitchJoyStickMode
import com.example.base.dataModel.RainbowSpotlightMode
import com.example.base.dataModel.RainbowStorageLocation
import com.example.base.dataModel.RainbowUserAccountState
import com.example.base.dataModel.RainbowVerticalControlMode
import com.example.base.dataModel.RainbowVideoFileFormat
import com.example.base.dataModel.RainbowWaypointActionType
import com.example.base.dataModel.RainbowWaypointMissionFinishedAction
import com.example.base.dataModel.RainbowWaypointMissionFlightPathMode
import com.example.base.dataModel.RainbowWaypointMissionHeadingMode
import com.example.base.dataModel.RainbowYawControlMode
import com.example.sdk.mediaManager.RainbowMediaFileType
import com.example.sdk.mediaManager.RainbowVideoPlayState

import dji.common.camera.SettingsDefinitions.FocusMode
import dji.common.camera.SettingsDefinitions.PhotoAspectRatio
import dji.common.camera.SettingsDefinitions.PhotoFileFormat
import dji.common.camera.SettingsDefinitions.StorageLocation
import dji.common.camera.SettingsDefinitions.VideoFileFormat
import dji.common.flightcontroller.CalibrationOrientation
import dji.common.flightcontroller.ConnectionFailSafeBehavior
import dji.common.flightcontroller.FlightMode
import dji.common.flightcontroller.FlightOrientationMode
import dji.common.flightcontroller.FlightWindWarning
import dji.common.flightcontroller.GPSSignalLevel
import dji.common.flightcontroller.RemoteControllerFlightMode
import dji.common.flightcontroller.SmartRTHState
import dji.common.flightcontroller.flightassistant.FillLightMode
import dji.common.flightcontroller.imu.OrientationCalibrationState
import dji.common.flightcontroller.imu.SensorState
import dji.common.flightcontroller.virtualstick.RollPitchControlMode
import dji.common.flightcontroller.virtualstick.VerticalControlMode
import dji.common.flightcontroller.virtualstick.YawControlMode
import dji.common.gimbal.GimbalMode
import dji.common.gimbal.RotationMode
import dji.common.mission.activetrack.ActiveTrackMode
import dji.common.mission.activetrack.QuickShotMode
import dji.common.mission.activetrack.SpotlightMode
import dji.common.mission.hotpoint.HotpointHeading
import dji.common.mission.hotpoint.HotpointStartPoint
import dji.common.mission.waypoint.WaypointActionType
import dji.common.mission.waypoint.WaypointMissionFinishedAction
import dji.common.mission.waypoint.WaypointMissionFlightPathMode
import dji.common.mission.waypoint.WaypointMissionHeadingMode
import dji.common.product.Model
import dji.common.remotecontroller.AircraftMappingStyle
import dji.common.remotecontroller.AircraftStickMappingTarget
import dji.common.remotecontroller.HardwareState
import dji.common.remotecontroller.SoftSwitchJoyStickMode
import dji.common.useraccount.UserAccountState
import dji.sdk.media.MediaFile.MediaType
import dji.sdk.media.MediaFile.VideoPlaybackStatus
import dji.ux.widget.FPVOverlayWidget.GridOverlayType
import dji.ux.widget.PreFlightStatusWidget.StatusType

/**
 * A Kotlin object has a single instance, so the two flag fields at the bottom are shared by every
 * caller. Apart from those flags and the debug log, each method's result depends only on its
 * argument, and no method keeps state between calls.
 */
object ModelMapper {
    @JvmField
    val TAG: String = "EnumUtil"

//==================================================================================================
    fun getRainbowEnum(mode: AircraftStickMappingTarget): RainbowAircraftStickMappingTarget {
        // Each listed SDK constant maps to the Rainbow constant with the same name. The else
        // branch is reached only by a constant missing from this list, such as one present in a
        // newer SDK build. The parameter is a non-null Kotlin type, so a null passed from Java
        // fails Kotlin's generated parameter check before the when runs. This pattern repeats in
        // every getRainbowEnum overload below.
        return when (mode) {
            AircraftStickMappingTarget.YAW -> RainbowAircraftStickMappingTarget.YAW
            AircraftStickMappingTarget.ROLL -> RainbowAircraftStickMappingTarget.ROLL
            AircraftStickMappingTarget.NONE -> RainbowAircraftStickMappingTarget.NONE
            AircraftStickMappingTarget.PITCH -> RainbowAircraftStickMappingTarget.PITCH
            AircraftStickMappingTarget.THROTTLE -> RainbowAircraftStickMappingTarget.THROTTLE
            else -> {
                // Log.d writes at debug level and embeds the unlisted value's string form, which
                // is the only record of which constant was missing. unknownValueSeen, set next,
                // does not say which overload raised it.
                Log.d(TAG, "getRainbowEnum: AircraftStickMappingTarget New Content = $mode")
                // This object only ever sets the flag to true and never clears it. After the first
                // unlisted value anywhere, it stays true unless code outside this object resets
                // it.
                ModelMapper.unknownValueSeen = true
                // NONE doubles as the fallback. A caller cannot tell a real NONE from an unlisted
                // target except by checking unknownValueSeen.
                RainbowAircraftStickMappingTarget.NONE
            }
        }
    }
//==================================================================================================
    fun getRainbowEnum(mode: AircraftMappingStyle): RainbowAircraftMappingStyle {
        // Here the names differ. The SDK numbers its styles and Rainbow names them: STYLE_1
        // becomes JP, STYLE_2 becomes USA, STYLE_3 becomes CH, and STYLE_CUSTOM becomes CUSTOM.
        // getSdkEnum for RainbowAircraftMappingStyle is the exact inverse, so a round trip such as
        // STYLE_2 -> USA -> STYLE_2 returns the starting value. Both tables must change together
        // to keep that property.
        return when (mode) {
            // The pairing of numbered styles to Rainbow names is fixed only by these lines and
            // their mirror in getSdkEnum. Swapping one side alone would change which stick layout
            // is written back to the controller.
            AircraftMappingStyle.STYLE_1 -> RainbowAircraftMappingStyle.JP
            AircraftMappingStyle.STYLE_2 -> RainbowAircraftMappingStyle.USA
            AircraftMappingStyle.STYLE_3 -> RainbowAircraftMappingStyle.CH
            AircraftMappingStyle.STYLE_CUSTOM -> RainbowAircraftMappingStyle.CUSTOM
            AircraftMappingStyle.UNKNOWN -> RainbowAircraftMappingStyle.UNKNOWN
            else -> {
                Log.d(TAG, "getRainbowEnum: AircraftMappingStyle New Content = $mode")
                ModelMapper.unknownValueSeen = true
                // An unlisted style collapses to UNKNOWN. Sending that back through getSdkEnum
                // yields AircraftMappingStyle.UNKNOWN, not the original style.
                RainbowAircraftMappingStyle.UNKNOWN
            }
        }
    }
//==================================================================================================
    fun getRainbowEnum(mode: CalibrationOrientation): RainbowCalibrationOrientation {
        // All seven orientations, UNKNOWN included, map by name. getSdkEnum for
        // RainbowCalibrationOrientation is the exact inverse, so every listed value survives a
        // round trip unchanged.
        return when (mode) {
            CalibrationOrientation.TOP_DOWN -> RainbowCalibrationOrientation.TOP_DOWN
            CalibrationOrientation.NOSE_DOWN -> RainbowCalibrationOrientation.NOSE_DOWN
            CalibrationOrientation.LEFT_DOWN -> RainbowCalibrationOrientation.LEFT_DOWN
            CalibrationOrientation.TAIL_DOWN -> RainbowCalibrationOrientation.TAIL_DOWN
            CalibrationOrientation.RIGHT_DOWN -> RainbowCalibrationOrientation.RIGHT_DOWN
            CalibrationOrientation.BOTTOM_DOWN -> RainbowCalibrationOrientation.BOTTOM_DOWN
            // UNKNOWN is listed explicitly, so a genuine UNKNOWN reported by the SDK converts
            // quietly. Only the else branch logs and sets unknownValueSeen, and the same holds in
            // every overload that lists UNKNOWN.
            CalibrationOrientation.UNKNOWN -> RainbowCalibrationOrientation.UNKNOWN
            else -> {
                Log.d(TAG, "getRainbowEnum: CalibrationOrientation New Content = $mode")
                ModelMapper.unknownValueSeen = true
                RainbowCalibrationOrientation.UNKNOWN
            }
        }
    }
//==================================================================================================
    fun getRainbowEnum(mode: ConnectionFailSafeBehavior): RainbowConnectionFailSafeBehavior {
        // Hover, landing, go-home and UNKNOWN map by name. getSdkEnum for
        // RainbowConnectionFailSafeBehavior is the inverse, so a behaviour read here can be
        // written back without change.
        return when (mode) {
            ConnectionFailSafeBehavior.HOVER -> RainbowConnectionFailSafeBehavior.HOVER
            ConnectionFailSafeBehavior.LANDING -> RainbowConnectionFailSafeBehavior.LANDING
            ConnectionFailSafeBehavior.GO_HOME -> RainbowConnectionFailSafeBehavior.GO_HOME
            ConnectionFailSafeBehavior.UNKNOWN -> RainbowConnectionFailSafeBehavior.UNKNOWN
            else -> {
                Log.d(TAG, "getRainbowEnum: ConnectionFailSafeBehavior New Content = $mode")
                ModelMapper.unknownValueSeen = true
                RainbowConnectionFailSafeBehavior.UNKNOWN
            }
        }
    }
//==================================================================================================
    fun getRainbowEnum(mode: FillLightMode): RainbowFillLightMode {
        // The five fill-light modes map by name, and getSdkEnum for RainbowFillLightMode is the
        // inverse. An unlisted mode becomes UNKNOWN and also sets the flag.
        return when (mode) {
            FillLightMode.ON -> RainbowFillLightMode.ON
            FillLightMode.OFF -> RainbowFillLightMode.OFF
            FillLightMode.AUTO -> RainbowFillLightMode.AUTO
            FillLightMode.BEACON -> RainbowFillLightMode.BEACON
            FillLightMode.UNKNOWN -> RainbowFillLightMode.UNKNOWN
            else -> {
                Log.d(TAG, "getRainbowEnum: FillLightMode New Content = $mode")
                ModelMapper.unknownValueSeen = true
                RainbowFillLightMode.UNKNOWN
            }
        }
    }
//==================================================================================================
    fun getRainbowEnum(mode: FlightMode): RainbowFlightMode {
        // This is the largest table: each listed SDK flight mode maps to the Rainbow mode with the
        // same name. No getSdkEnum overload for RainbowFlightMode exists in this object, so flight
        // modes are converted one way only. An SDK mode without a line here falls through to else
        // and is reported as UNKNOWN.
        return when (mode) {
            FlightMode.ATTI -> RainbowFlightMode.ATTI
            FlightMode.MOTOR_STOP_LANDING -> RainbowFlightMode.MOTOR_STOP_LANDING
            FlightMode.SMART_TRACK -> RainbowFlightMode.SMART_TRACK
            FlightMode.ADSB_AVOIDING -> RainbowFlightMode.ADSB_AVOIDING
            FlightMode.OMNI_MOVING -> RainbowFlightMode.OMNI_MOVING
            FlightMode.POI2 -> RainbowFlightMode.POI2
            FlightMode.TIME_LAPSE -> RainbowFlightMode.TIME_LAPSE
            FlightMode.DETOUR -> RainbowFlightMode.DETOUR
            FlightMode.MOTORS_JUST_STARTED -> RainbowFlightMode.MOTORS_JUST_STARTED
            FlightMode.TRACK_SPOTLIGHT -> RainbowFlightMode.TRACK_SPOTLIGHT
            FlightMode.TRIPOD -> RainbowFlightMode.TRIPOD
            FlightMode.QUICK_SHOT -> RainbowFlightMode.QUICK_SHOT
            FlightMode.PALM_CONTROL -> RainbowFlightMode.PALM_CONTROL
            FlightMode.TERRAIN_FOLLOW -> RainbowFlightMode.TERRAIN_FOLLOW
            FlightMode.CONFIRM_LANDING -> RainbowFlightMode.CONFIRM_LANDING
            FlightMode.GPS_NOVICE -> RainbowFlightMode.GPS_NOVICE
            FlightMode.GPS_SPORT -> RainbowFlightMode.GPS_SPORT
            FlightMode.FPV -> RainbowFlightMode.FPV
            FlightMode.PANO -> RainbowFlightMode.PANO
            FlightMode.TAP_FLY -> RainbowFlightMode.TAP_FLY
            FlightMode.ACTIVE_TRACK -> RainbowFlightMode.ACTIVE_TRACK
            FlightMode.GPS_FOLLOW_ME -> RainbowFlightMode.GPS_FOLLOW_ME
            FlightMode.DRAW -> RainbowFlightMode.DRAW
            FlightMode.ATTI_LIMITED -> RainbowFlightMode.ATTI_LIMITED
            FlightMode.CINEMATIC -> RainbowFlightMode.CINEMATIC
            FlightMode.GPS_ATTI_WRISTBAND -> RainbowFlightMode.GPS_ATTI_WRISTBAND
            FlightMode.JOYSTICK -> RainbowFlightMode.JOYSTICK
            FlightMode.CLICK_GO -> RainbowFlightMode.CLICK_GO
            FlightMode.GO_HOME -> RainbowFlightMode.GO_HOME
            FlightMode.GPS_WAYPOINT -> RainbowFlightMode.GPS_WAYPOINT
            FlightMode.ATTI_LANDING -> RainbowFlightMode.ATTI_LANDING
            FlightMode.AUTO_LANDING -> RainbowFlightMode.AUTO_LANDING
            FlightMode.AUTO_TAKEOFF -> RainbowFlightMode.AUTO_TAKEOFF
            FlightMode.ASSISTED_TAKEOFF -> RainbowFlightMode.ASSISTED_TAKEOFF
            FlightMode.GPS_HOT_POINT -> RainbowFlightMode.GPS_HOT_POINT
            FlightMode.GPS_HOME_LOCK -> RainbowFlightMode.GPS_HOME_LOCK
            FlightMode.GPS_COURSE_LOCK -> RainbowFlightMode.GPS_COURSE_LOCK
            FlightMode.GPS_ATTI -> RainbowFlightMode.GPS_ATTI
            FlightMode.GPS_BLAKE -> RainbowFlightMode.GPS_BLAKE
            FlightMode.HOVER -> RainbowFlightMode.HOVER
            FlightMode.ATTI_HOVER -> RainbowFlightMode.ATTI_HOVER
            FlightMode.ATTI_COURSE_LOCK -> RainbowFlightMode.ATTI_COURSE_LOCK
            FlightMode.MANUAL -> RainbowFlightMode.MANUAL
            FlightMode.FARMING -> RainbowFlightMode.FARMING
            // A real FlightMode.UNKNOWN reading converts without logging. An unlisted mode also
            // ends as RainbowFlightMode.UNKNOWN but additionally sets unknownValueSeen, which is
            // the only way to tell the two apart.
            FlightMode.UNKNOWN -> RainbowFlightMode.UNKNOWN
            else -> {
                Log.d(TAG, "getRainbowEnum: FlightMode New Content = $mode")
                ModelMapper.unknownValueSeen = true
                RainbowFlightMode.UNKNOWN
            }
        }
    }
//==================================================================================================
    fun getRainbowEnum(mode: HardwareState.FlightModeSwitch): RainbowFlightModeSwitch {
        // Only the three switch positions are listed, and no SDK UNKNOWN constant is matched.
        // Every other constant of HardwareState.FlightModeSwitch therefore goes through else,
        // which logs, raises unknownValueSeen and yields RainbowFlightModeSwitch.UNKNOWN. That
        // Rainbow value is reached only by this path.
        return when (mode) {
            HardwareState.FlightModeSwitch.POSITION_ONE -> RainbowFlightModeSwitch.POSITION_ONE
            HardwareState.FlightModeSwitch.POSITION_TWO -> RainbowFlightModeSwitch.POSITION_TWO
            HardwareState.FlightModeSwitch.POSITION_THREE -> RainbowFlightModeSwitch.POSITION_THREE
            else -> {
                Log.d(TAG, "getRainbowEnum: FlightModeSwitch New Content = $mode")
                ModelMapper.unknownValueSeen = true
                // Because no SDK constant maps straight to this value,
                // RainbowFlightModeSwitch.UNKNOWN from this method always comes with
                // unknownValueSeen set to true.
                RainbowFlightModeSwitch.UNKNOWN
            }
        }
    }
//==================================================================================================
    fun getRainbowEnum(mode: FlightWindWarning): RainbowFlightWindWarning {
        // The three warning levels and UNKNOWN map by name. No reverse overload exists here, since
        // wind warnings are only read from the aircraft.
        return when (mode) {
            FlightWindWarning.LEVEL_0 -> RainbowFlightWindWarning.LEVEL_0
            FlightWindWarning.LEVEL_1 -> RainbowFlightWindWarning.LEVEL_1
            FlightWindWarning.LEVEL_2 -> RainbowFlightWindWarning.LEVEL_2
            FlightWindWarning.UNKNOWN -> RainbowFlightWindWarning.UNKNOWN
            else -> {
                Log.d(TAG, "getRainbowEnum: FlightWindWarning New Content = $mode")
                ModelMapper.unknownValueSeen = true
                RainbowFlightWindWarning.UNKNOWN
            }
        }
    }
//==================================================================================================
    fun getRainbowEnum(mode: GPSSignalLevel): RainbowGPSSignalLevel {
        // Each listed level constant maps to a Rainbow level constant, and NONE maps to NONE. The
        // output is used only as a reading; no getSdkEnum overload for GPS levels exists in this
        // object.
        return when (mode) {
            GPSSignalLevel.LEVEL_0 -> RainbowGPSSignalLevel.LEVEL_0
            GPSSignalLevel.LEVEL_1 -> RainbowGPSSignalLevel.LEVEL_1
            GPSSignalLevel.LEVEL_2 -> RainbowGPSSignalLevel.LEVEL_2
            GPSSignalLevel.LEVEL_3 -> RainbowGPSSignalLevel.LEVEL_3
            GPSSignalLevel.LEVEL_4 -> RainbowGPSSignalLevel.LEVEL_4
            GPSSignalLevel.LEVEL_5 -> RainbowGPSSignalLevel.LEVEL_5
            GPSSignalLevel.LEVEL_6 -> RainbowGPSSignalLevel.LEVEL_6
            GPSSignalLevel.LEVEL_7 -> RainbowGPSSignalLevel.LEVEL_7
            GPSSignalLevel.LEVEL_8 -> RainbowGPSSignalLevel.LEVEL_8
            GPSSignalLevel.LEVEL_9 -> RainbowGPSSignalLevel.LEVEL_9
            GPSSignalLevel.LEVEL_10 -> RainbowGPSSignalLevel.LEVEL_10
            GPSSignalLevel.NONE -> RainbowGPSSignalLevel.NONE
            else -> {
                Log.d(TAG, "getRainbowEnum: GPSSignalLevel New Content = $mode")
                ModelMapper.unknownValueSeen = true
                // An unlisted signal level falls back to NONE, the same value as a real no-signal
                // reading. Only unknownValueSeen tells the two cases apart.
                RainbowGPSSignalLevel.NONE
            }
        }
    }
//==================================================================================================
    fun getRainbowEnum(mode: GimbalMode): RainbowGimbalMode {
        // FPV, FREE, YAW_FOLLOW and UNKNOWN map by name. getSdkEnum for RainbowGimbalMode is the
        // exact inverse, so a mode read here can be written back unchanged.
        return when (mode) {
            GimbalMode.FPV -> RainbowGimbalMode.FPV
            GimbalMode.FREE -> RainbowGimbalMode.FREE
            GimbalMode.YAW_FOLLOW -> RainbowGimbalMode.YAW_FOLLOW
            GimbalMode.UNKNOWN -> RainbowGimbalMode.UNKNOWN
            else -> {
                Log.d(TAG, "getRainbowEnum: GimbalMode New Content = $mode")
                ModelMapper.unknownValueSeen = true
                RainbowGimbalMode.UNKNOWN
            }
        }
    }
//==================================================================================================
    fun getRainbowEnum(mode: Model): RainbowModel {
        // Each listed SDK product model maps by name to the Rainbow model, and the two unknown
        // kinds, handheld and aircraft, stay distinct. getSdkEnum for RainbowModel mirrors this
        // table but also has Rainbow-only models that the SDK cannot name.
        return when (mode) {
            Model.DISCONNECT -> RainbowModel.DISCONNECT
            Model.MAVIC_2_ENTERPRISE_ADVANCED -> RainbowModel.MAVIC_2_ENTERPRISE_ADVANCED
            Model.DJI_AIR_2S -> RainbowModel.DJI_AIR_2S
            Model.MAVIC_AIR_2 -> RainbowModel.MAVIC_AIR_2
            Model.DJI_MINI_SE -> RainbowModel.DJI_MINI_SE
            Model.DJI_MINI_2 -> RainbowModel.DJI_MINI_2
            Model.MAVIC_MINI -> RainbowModel.MAVIC_MINI
            Model.MAVIC_2_ENTERPRISE_DUAL -> RainbowModel.MAVIC_2_ENTERPRISE_DUAL
            Model.MAVIC_2_ENTERPRISE -> RainbowModel.MAVIC_2_ENTERPRISE
            Model.MAVIC_2 -> RainbowModel.MAVIC_2
            Model.MAVIC_2_PRO -> RainbowModel.MAVIC_2_PRO
            Model.MAVIC_2_ZOOM -> RainbowModel.MAVIC_2_ZOOM
            Model.MAVIC_AIR -> RainbowModel.MAVIC_AIR
            // Spark and the two Phantom_3 entries use mixed-case constant names on both sides, so
            // they must be spelled exactly as declared in each enum.
            Model.Spark -> RainbowModel.Spark
            Model.MAVIC_PRO -> RainbowModel.MAVIC_PRO
            Model.MATRICE_600_PRO -> RainbowModel.MATRICE_600_PRO
            Model.N3 -> RainbowModel.N3
            Model.A3 -> RainbowModel.A3
            Model.MATRICE_350_RTK -> RainbowModel.MATRICE_350_RTK
            Model.MATRICE_300_RTK ->  RainbowModel.MATRICE_300_RTK
            Model.MATRICE_210_RTK_V2 -> RainbowModel.MATRICE_210_RTK_V2
            Model.MATRICE_210_V2 -> RainbowModel.MATRICE_210_V2
            Model.MATRICE_200_V2 -> RainbowModel.MATRICE_200_V2
            Model.MATRICE_210_RTK -> RainbowModel.MATRICE_210_RTK
            Model.MATRICE_210 -> RainbowModel.MATRICE_210
            Model.MATRICE_200 -> RainbowModel.MATRICE_200
            Model.MATRICE_600 -> RainbowModel.MATRICE_600
            Model.OSMO_PLUS -> RainbowModel.OSMO_PLUS
            Model.OSMO_RAW -> RainbowModel.OSMO_RAW
            Model.OSMO_PRO -> RainbowModel.OSMO_PRO
            Model.OSMO_MOBILE_2 -> RainbowModel.OSMO_MOBILE_2
            Model.OSMO_MOBILE -> RainbowModel.OSMO_MOBILE
            Model.OSMO -> RainbowModel.OSMO
            Model.P_4_MULTISPECTRAL -> RainbowModel.P_4_MULTISPECTRAL
            Model.PHANTOM_4_RTK -> RainbowModel.PHANTOM_4_RTK
            Model.PHANTOM_4_PRO_V2 -> RainbowModel.PHANTOM_4_PRO_V2
            Model.PHANTOM_4_ADVANCED -> RainbowModel.PHANTOM_4_ADVANCED
            Model.PHANTOM_4_PRO -> RainbowModel.PHANTOM_4_PRO
            Model.PHANTOM_4 -> RainbowModel.PHANTOM_4
            Model.Phantom_3_SE -> RainbowModel.Phantom_3_SE
            Model.Phantom_3_4K -> RainbowModel.Phantom_3_4K
            Model.PHANTOM_3_STANDARD -> RainbowModel.PHANTOM_3_STANDARD
            Model.PHANTOM_3_PROFESSIONAL -> RainbowModel.PHANTOM_3_PROFESSIONAL
            Model.PHANTOM_3_ADVANCED -> RainbowModel.PHANTOM_3_ADVANCED
            Model.MATRICE_100 -> RainbowModel.MATRICE_100
            Model.INSPIRE_2 -> RainbowModel.INSPIRE_2
            Model.INSPIRE_1_RAW -> RainbowModel.INSPIRE_1_RAW
            Model.INSPIRE_1_PRO -> RainbowModel.INSPIRE_1_PRO
            Model.INSPIRE_1 -> RainbowModel.INSPIRE_1
            Model.UNKNOWN_HANDHELD -> RainbowModel.UNKNOWN_HANDHELD
            Model.UNKNOWN_AIRCRAFT -> RainbowModel.UNKNOWN_AIRCRAFT
            else -> {
                Log.d(TAG, "getRainbowEnum: FlightModeSwitch New Content = $mode")
                ModelMapper.unknownValueSeen = true
                // An unlisted product falls back to UNKNOWN_AIRCRAFT whatever kind of product it
                // is. Callers that branch on aircraft versus handheld see it as an aircraft.
                RainbowModel.UNKNOWN_AIRCRAFT
            }
        }
    }
//==================================================================================================
    fun getRainbowEnum(mode: OrientationCalibrationState): RainbowOrientationCalibrationState {
        // Completed, calibrating and UNKNOWN map by name. No reverse overload exists, since
        // calibration progress is only read.
        return when (mode) {
            OrientationCalibrationState.COMPLETED -> RainbowOrientationCalibrationState.COMPLETED
            OrientationCalibrationState.CALIBRATING -> RainbowOrientationCalibrationState.CALIBRATING
            OrientationCalibrationState.UNKNOWN -> RainbowOrientationCalibrationState.UNKNOWN
            else -> {
                Log.d(TAG, "getRainbowEnum: OrientationCalibrationState New Content = $mode")
                ModelMapper.unknownValueSeen = true
                RainbowOrientationCalibrationState.UNKNOWN
            }
        }
    }
//==================================================================================================
    fun getRainbowEnum(mode: PhotoAspectRatio): RainbowPhotoAspectRatio {
        // The six ratios and UNKNOWN map by name. getSdkEnum for RainbowPhotoAspectRatio is the
        // exact inverse, so a ratio read from the camera can be set back unchanged.
        return when (mode) {
            PhotoAspectRatio.RATIO_1_1 -> RainbowPhotoAspectRatio.RATIO_1_1
            PhotoAspectRatio.RATIO_3_2 -> RainbowPhotoAspectRatio.RATIO_3_2
            PhotoAspectRatio.RATIO_4_3 -> RainbowPhotoAspectRatio.RATIO_4_3
            PhotoAspectRatio.RATIO_5_4 -> RainbowPhotoAspectRatio.RATIO_5_4
            PhotoAspectRatio.RATIO_16_9 -> RainbowPhotoAspectRatio.RATIO_16_9
            PhotoAspectRatio.RATIO_18_9 -> RainbowPhotoAspectRatio.RATIO_18_9
            PhotoAspectRatio.UNKNOWN -> RainbowPhotoAspectRatio.UNKNOWN
            else -> {
                Log.d(TAG, "getRainbowEnum: PhotoAspectRatio New Content = $mode")
                ModelMapper.unknownValueSeen = true
                RainbowPhotoAspectRatio.UNKNOWN
            }
        }
    }
//==================================================================================================
    fun getRainbowEnum(mode: StatusType): RainbowPreFlightStatusType {
        // StatusType comes from the UX widget package rather than the core SDK. Its four statuses
        // map by name, and this table has no UNKNOWN on either side.
        return when (mode) {
            StatusType.GOOD -> RainbowPreFlightStatusType.GOOD
            StatusType.ERROR -> RainbowPreFlightStatusType.ERROR
            StatusType.OFFLINE -> RainbowPreFlightStatusType.OFFLINE
            StatusType.WARNING -> RainbowPreFlightStatusType.WARNING
            else -> {
                Log.d(TAG, "getRainbowEnum: StatusType New Content = $mode")
                ModelMapper.unknownValueSeen = true
                RainbowPreFlightStatusType.GOOD
            }
        }
    }
//==================================================================================================
    fun getRainbowEnum(mode: RemoteControllerFlightMode): RainbowRemoteControllerFlightMode {
        // Each controller mode letter maps to the Rainbow constant with the same letter, plus
        // UNKNOWN. The letters are passed through as they stand and not interpreted here.
        return when (mode) {
            RemoteControllerFlightMode.A -> RainbowRemoteControllerFlightMode.A
            RemoteControllerFlightMode.F -> RainbowRemoteControllerFlightMode.F
            RemoteControllerFlightMode.G -> RainbowRemoteControllerFlightMode.G
            RemoteControllerFlightMode.M -> RainbowRemoteControllerFlightMode.M
            RemoteControllerFlightMode.P -> RainbowRemoteControllerFlightMode.P
            RemoteControllerFlightMode.S -> RainbowRemoteControllerFlightMode.S
            RemoteControllerFlightMode.T -> RainbowRemoteControllerFlightMode.T
            RemoteControllerFlightMode.UNKNOWN -> RainbowRemoteControllerFlightMode.UNKNOWN
            else -> {
                Log.d(TAG, "getRainbowEnum: RemoteControllerFlightMode New Content = $mode")
                ModelMapper.unknownValueSeen = true
                RainbowRemoteControllerFlightMode.UNKNOWN
            }
        }
    }
//==================================================================================================
    fun getRainbowEnum(mode: SensorState): RainbowSensorState {
        // The nine sensor states and UNKNOWN map by name. This conversion is one way, since sensor
        // state is only read.
        return when (mode) {
            SensorState.IN_MOTION -> RainbowSensorState.IN_MOTION
            SensorState.WARMING_UP -> RainbowSensorState.WARMING_UP
            SensorState.LARGE_BIAS -> RainbowSensorState.LARGE_BIAS
            SensorState.MEDIUM_BIAS -> RainbowSensorState.MEDIUM_BIAS
            SensorState.NORMAL_BIAS -> RainbowSensorState.NORMAL_BIAS
            SensorState.CALIBRATING -> RainbowSensorState.CALIBRATING
            SensorState.DISCONNECTED -> RainbowSensorState.DISCONNECTED
            SensorState.DATA_EXCEPTION -> RainbowSensorState.DATA_EXCEPTION
            SensorState.CALIBRATION_FAILED -> RainbowSensorState.CALIBRATION_FAILED
            SensorState.UNKNOWN -> RainbowSensorState.UNKNOWN
            else -> {
                Log.d(TAG, "getRainbowEnum: SensorState New Content = $mode")
                ModelMapper.unknownValueSeen = true
                RainbowSensorState.UNKNOWN
            }
        }
    }
//==================================================================================================
    fun getRainbowEnum(mode: SmartRTHState): RainbowSmartRTHState {
        // Idle, counting down, executed, cancelled and UNKNOWN map by name. No reverse overload
        // exists in this object.
        return when (mode) {
            SmartRTHState.IDLE -> RainbowSmartRTHState.IDLE
            SmartRTHState.COUNTING_DOWN -> RainbowSmartRTHState.COUNTING_DOWN
            SmartRTHState.EXECUTED -> RainbowSmartRTHState.EXECUTED
            SmartRTHState.CANCELLED -> RainbowSmartRTHState.CANCELLED
            SmartRTHState.UNKNOWN -> RainbowSmartRTHState.UNKNOWN
            else -> {
                Log.d(TAG, "getRainbowEnum: SmartRTHState New Content = $mode")
                ModelMapper.unknownValueSeen = true
                RainbowSmartRTHState.UNKNOWN
            }
        }
    }
//==================================================================================================
    fun getRainbowEnum(mode: SoftSwitchJoyStickMode): RainbowSoftSwitchJoyStickMode {
        // Sport, tripod, position and UNKNOWN map by name. getSdkEnum for
        // RainbowSoftSwitchJoyStickMode is the exact inverse, so a setting read here can be
        // written back unchanged.
        return when (mode) {
            SoftSwitchJoyStickMode.SPORT -> RainbowSoftSwitchJoyStickMode.SPORT
            SoftSwitchJoyStickMode.TRIPOD -> RainbowSoftSwitchJoyStickMode.TRIPOD
            SoftSwitchJoyStickMode.POSITION -> RainbowSoftSwitchJoyStickMode.POSITION
            SoftSwitchJoyStickMode.UNKNOWN -> RainbowSoftSwitchJoyStickMode.UNKNOWN
            else -> {
                Log.d(TAG, "getRainbowEnum: SoftSwitchJoyStickMode New Content = $mode")
                ModelMapper.unknownValueSeen = true
                RainbowSoftSwitchJoyStickMode.UNKNOWN
            }
        }
    }
//==================================================================================================
    fun getRainbowEnum(mode: StorageLocation): RainbowStorageLocation {
        // Only SDCARD, INTERNAL_STORAGE and UNKNOWN are produced here.
        // RainbowStorageLocation.INTERNAL_SSD appears only in the reverse overload, so it never
        // comes out of this method.
        return when (mode) {
            StorageLocation.SDCARD -> RainbowStorageLocation.SDCARD
            StorageLocation.INTERNAL_STORAGE -> RainbowStorageLocation.INTERNAL_STORAGE
            StorageLocation.UNKNOWN -> RainbowStorageLocation.UNKNOWN
            else -> {
                Log.d(TAG, "getRainbowEnum: StorageLocation New Content = $mode")
                ModelMapper.unknownValueSeen = true
                RainbowStorageLocation.UNKNOWN
            }
        }
    }
//==================================================================================================
    fun getRainbowEnum(mode : UserAccountState) : RainbowUserAccountState {
        // The four account states and UNKNOWN map by name. This conversion is one way.
        return when(mode) {
            UserAccountState.AUTHORIZED -> RainbowUserAccountState.AUTHORIZED
            UserAccountState.NOT_LOGGED_IN -> RainbowUserAccountState.NOT_LOGGED_IN
            UserAccountState.NOT_AUTHORIZED -> RainbowUserAccountState.NOT_AUTHORIZED
            UserAccountState.TOKEN_OUT_OF_DATE -> RainbowUserAccountState.TOKEN_OUT_OF_DATE
            UserAccountState.UNKNOWN -> RainbowUserAccountState.UNKNOWN
            else -> {
                Log.d(TAG, "getRainbowEnum: UserAccountState New Content = $mode")
                ModelMapper.unknownValueSeen = true
                RainbowUserAccountState.UNKNOWN
            }
        }
    }
//==================================================================================================
    fun getRainbowEnum(mode : MediaType) : RainbowMediaFileType {
        // Most media types map by name, but RAW_DNG becomes RainbowMediaFileType.DNG. Folders,
        // sequences and panoramas stay distinct file types rather than being folded into photo or
        // video. No reverse overload exists here.
        return when(mode) {
            // This is the one renamed pair in this table. A search for RAW_DNG on the Rainbow side
            // finds nothing, because the Rainbow name is DNG.
            MediaType.RAW_DNG -> RainbowMediaFileType.DNG
            MediaType.MOV -> RainbowMediaFileType.MOV
            MediaType.MP4 -> RainbowMediaFileType.MP4
            MediaType.SEQ -> RainbowMediaFileType.SEQ
            MediaType.JSON -> RainbowMediaFileType.JSON
            MediaType.JPEG -> RainbowMediaFileType.JPEG
            MediaType.TIFF -> RainbowMediaFileType.TIFF
            MediaType.PANORAMA -> RainbowMediaFileType.PANORAMA
            MediaType.TIFF_SEQ -> RainbowMediaFileType.TIFF_SEQ
            MediaType.VIDEO_FOLDER -> RainbowMediaFileType.VIDEO_FOLDER
            MediaType.PHOTO_FOLDER -> RainbowMediaFileType.PHOTO_FOLDER
            MediaType.SHALLOW_FOCUS -> RainbowMediaFileType.SHALLOW_FOCUS
            MediaType.UNKNOWN -> RainbowMediaFileType.UNKNOWN
            else -> {
                Log.d(TAG, "getRainbowEnum: MediaFile.MediaType New Content = $mode")
                ModelMapper.unknownValueSeen = true
                RainbowMediaFileType.UNKNOWN
            }
        }
    }
//==================================================================================================
    fun getRainbowEnum(mode : VideoPlaybackStatus) : RainbowVideoPlayState {
        // Paused, playing, stopped and UNKNOWN map by name. An unlisted playback status becomes
        // UNKNOWN and sets the flag.
        return when(mode) {
            VideoPlaybackStatus.PAUSED -> RainbowVideoPlayState.PAUSED
            VideoPlaybackStatus.PLAYING -> RainbowVideoPlayState.PLAYING
            VideoPlaybackStatus.STOPPED -> RainbowVideoPlayState.STOPPED
            VideoPlaybackStatus.UNKNOWN -> RainbowVideoPlayState.UNKNOWN
            else -> {
                Log.d(TAG, "getRainbowEnum: MediaFile.VideoPlaybackStatus New Content = $mode")
                ModelMapper.unknownValueSeen = true
                RainbowVideoPlayState.UNKNOWN
            }
        }
    }
//==================================================================================================


//==================================================================================================
//  RAINBOW TO SDK
//==================================================================================================
    fun getSdkEnum(mode : RainbowGridOverlayType) : GridOverlayType {
        // Unlike getRainbowEnum, the getSdkEnum overloads use `when` expressions with no else
        // branch, so each must cover every constant of its Rainbow enum. Adding a Rainbow constant
        // stops compilation here until a branch is written. This overload neither logs nor touches
        // either flag.
        return when (mode) {
            RainbowGridOverlayType.NONE -> GridOverlayType.NONE
            RainbowGridOverlayType.PARALLEL -> GridOverlayType.PARALLEL
            RainbowGridOverlayType.PARALLEL_DIAGONAL -> GridOverlayType.PARALLEL_DIAGONAL
            RainbowGridOverlayType.UNKNOWN -> GridOverlayType.UNKNOWN
        }
    }
//==================================================================================================
    fun getSdkEnum(mode: RainbowAircraftMappingStyle): AircraftMappingStyle {
        // This is the inverse of the getRainbowEnum mapping style table: JP goes to STYLE_1, USA
        // to STYLE_2, CH to STYLE_3 and CUSTOM to STYLE_CUSTOM. The two tables must stay in step
        // for round trips to hold.
        return when (mode) {
            RainbowAircraftMappingStyle.JP -> AircraftMappingStyle.STYLE_1
            RainbowAircraftMappingStyle.USA -> AircraftMappingStyle.STYLE_2
            RainbowAircraftMappingStyle.CH -> AircraftMappingStyle.STYLE_3
            RainbowAircraftMappingStyle.CUSTOM -> AircraftMappingStyle.STYLE_CUSTOM
            RainbowAircraftMappingStyle.UNKNOWN -> AircraftMappingStyle.UNKNOWN
        }
    }
//==================================================================================================
    fun getSdkEnum(mode: RainbowSoftSwitchJoyStickMode): SoftSwitchJoyStickMode {
        // The four modes map by name, mirroring the getRainbowEnum overload for
        // SoftSwitchJoyStickMode.
        return when (mode) {
            RainbowSoftSwitchJoyStickMode.SPORT -> SoftSwitchJoyStickMode.SPORT
            RainbowSoftSwitchJoyStickMode.TRIPOD -> SoftSwitchJoyStickMode.TRIPOD
            RainbowSoftSwitchJoyStickMode.POSITION -> SoftSwitchJoyStickMode.POSITION
            RainbowSoftSwitchJoyStickMode.UNKNOWN -> SoftSwitchJoyStickMode.UNKNOWN
        }
    }
//==================================================================================================
    fun getSdkEnum(mode: RainbowCameraFocusMode): FocusMode {
        // Auto, manual and AFC have direct SDK counterparts. The return type is non-null because
        // every Rainbow constant has some SDK value.
        return when (mode) {
            RainbowCameraFocusMode.AUTO -> FocusMode.AUTO
            RainbowCameraFocusMode.MANUAL -> FocusMode.MANUAL
            RainbowCameraFocusMode.AFC -> FocusMode.AFC
            // FINE_TUNE has no SDK focus mode and always becomes FocusMode.UNKNOWN.
            // nullOnUnsupported is not consulted here, so callers cannot get null from this
            // overload.
            RainbowCameraFocusMode.FINE_TUNE -> FocusMode.UNKNOWN
            RainbowCameraFocusMode.UNKNOWN -> FocusMode.UNKNOWN
        }
    }
//==================================================================================================
    fun getSdkEnum(mode: RainbowVideoFileFormat):VideoFileFormat? {
        // The return type is nullable only because of CDNG and MXF, which follow
        // nullOnUnsupported. TS is also unsupported but always maps to UNKNOWN. For example, with
        // the flag set, CDNG gives null and TS gives UNKNOWN; with the flag clear, both give
        // UNKNOWN.
        return when(mode) {
            RainbowVideoFileFormat.MOV -> VideoFileFormat.MOV
            RainbowVideoFileFormat.MP4 -> VideoFileFormat.MP4
            RainbowVideoFileFormat.SEQ -> VideoFileFormat.SEQ
            // The flag is read on every call, so toggling it changes the result for the next call
            // without any reset. With the flag clear, this method never returns null.
            RainbowVideoFileFormat.CDNG -> if(ModelMapper.nullOnUnsupported) null else
                        VideoFileFormat.UNKNOWN
            RainbowVideoFileFormat.MXF -> if(ModelMapper.nullOnUnsupported) null else
                        VideoFileFormat.UNKNOWN
            RainbowVideoFileFormat.TIFF_SEQ -> VideoFileFormat.TIFF_SEQ
            // TS is unsupported but ignores the flag, so even with nullOnUnsupported set it yields
            // UNKNOWN rather than null.
            RainbowVideoFileFormat.TS -> VideoFileFormat.UNKNOWN
            RainbowVideoFileFormat.UNKNOWN -> VideoFileFormat.UNKNOWN
        }
    }
//==================================================================================================
    fun getSdkEnum(mode: RainbowPhotoFileFormat):PhotoFileFormat {
        // Ten Rainbow formats have SDK counterparts, and RAW_JPEG is renamed to RAW_AND_JPEG. The
        // return type is non-null: unsupported formats never follow nullOnUnsupported and always
        // become UNKNOWN.
        return when (mode) {
            RainbowPhotoFileFormat.RAW -> PhotoFileFormat.RAW
            RainbowPhotoFileFormat.JPEG -> PhotoFileFormat.JPEG
            RainbowPhotoFileFormat.TIFF_8_BIT -> PhotoFileFormat.TIFF_8_BIT
            RainbowPhotoFileFormat.TIFF_14_BIT -> PhotoFileFormat.TIFF_14_BIT
            // This is the one renamed pair in this table; the Rainbow side has no RAW_AND_JPEG
            // constant.
            RainbowPhotoFileFormat.RAW_JPEG -> PhotoFileFormat.RAW_AND_JPEG
            RainbowPhotoFileFormat.RADIOMETRIC_JPEG -> PhotoFileFormat.RADIOMETRIC_JPEG
            RainbowPhotoFileFormat.RADIOMETRIC_JPEG_LOW -> PhotoFileFormat.RADIOMETRIC_JPEG_LOW
            RainbowPhotoFileFormat.RADIOMETRIC_JPEG_HIGH -> PhotoFileFormat.RADIOMETRIC_JPEG_HIGH
            RainbowPhotoFileFormat.TIFF_14_BIT_LINEAR_LOW_TEMP_RESOLUTION ->
                    PhotoFileFormat.TIFF_14_BIT_LINEAR_LOW_TEMP_RESOLUTION
            RainbowPhotoFileFormat.TIFF_14_BIT_LINEAR_HIGH_TEMP_RESOLUTION ->
                    PhotoFileFormat.TIFF_14_BIT_LINEAR_HIGH_TEMP_RESOLUTION
            // This line and the five below cover RAW_8_BIT, DLT664, YUV_RAW, HEIC, RAW_HEIC and
            // JLS_HEIC, which all map to PhotoFileFormat.UNKNOWN. They become indistinguishable
            // from Rainbow UNKNOWN once converted.
            RainbowPhotoFileFormat.RAW_8_BIT -> PhotoFileFormat.UNKNOWN
            RainbowPhotoFileFormat.DLT664 -> PhotoFileFormat.UNKNOWN
            RainbowPhotoFileFormat.YUV_RAW -> PhotoFileFormat.UNKNOWN
            RainbowPhotoFileFormat.HEIC -> PhotoFileFormat.UNKNOWN
            RainbowPhotoFileFormat.RAW_HEIC -> PhotoFileFormat.UNKNOWN
            RainbowPhotoFileFormat.JLS_HEIC -> PhotoFileFormat.UNKNOWN
            RainbowPhotoFileFormat.UNKNOWN -> PhotoFileFormat.UNKNOWN
        }
    }
//==================================================================================================
    fun getSdkEnum(mode: RainbowPhotoAspectRatio): PhotoAspectRatio {
        // The six ratios and UNKNOWN map by name. This is the inverse of the getRainbowEnum aspect
        // ratio table, so every value round-trips.
        return when (mode) {
            RainbowPhotoAspectRatio.RATIO_1_1 -> PhotoAspectRatio.RATIO_1_1
            RainbowPhotoAspectRatio.RATIO_3_2 -> PhotoAspectRatio.RATIO_3_2
            RainbowPhotoAspectRatio.RATIO_4_3 -> PhotoAspectRatio.RATIO_4_3
            RainbowPhotoAspectRatio.RATIO_5_4 -> PhotoAspectRatio.RATIO_5_4
            RainbowPhotoAspectRatio.RATIO_16_9 -> PhotoAspectRatio.RATIO_16_9
            RainbowPhotoAspectRatio.RATIO_18_9 -> PhotoAspectRatio.RATIO_18_9
            RainbowPhotoAspectRatio.UNKNOWN -> PhotoAspectRatio.UNKNOWN
        }
    }
//==================================================================================================
    fun getSdkEnum(mode: RainbowStorageLocation): StorageLocation? {
        // SDCARD and INTERNAL_STORAGE map by name. INTERNAL_SSD follows nullOnUnsupported, so the
        // return type is nullable.
        return when(mode) {
            RainbowStorageLocation.SDCARD -> StorageLocation.SDCARD
            // With the flag clear, INTERNAL_SSD becomes StorageLocation.UNKNOWN, the same as a
            // Rainbow UNKNOWN. With the flag set, it becomes null, which callers must handle
            // before passing it to the SDK.
            RainbowStorageLocation.INTERNAL_SSD -> if(ModelMapper.nullOnUnsupported) null else
                        StorageLocation.UNKNOWN
            RainbowStorageLocation.UNKNOWN -> StorageLocation.UNKNOWN
            RainbowStorageLocation.INTERNAL_STORAGE -> StorageLocation.INTERNAL_STORAGE
        }
    }
//==================================================================================================
    fun getSdkEnum(mode: RainbowConnectionFailSafeBehavior): ConnectionFailSafeBehavior {
        // Four behaviours map by name, mirroring getRainbowEnum for ConnectionFailSafeBehavior.
        return when (mode) {
            RainbowConnectionFailSafeBehavior.HOVER -> ConnectionFailSafeBehavior.HOVER
            RainbowConnectionFailSafeBehavior.LANDING -> ConnectionFailSafeBehavior.LANDING
            RainbowConnectionFailSafeBehavior.GO_HOME -> ConnectionFailSafeBehavior.GO_HOME
            RainbowConnectionFailSafeBehavior.UNKNOWN -> ConnectionFailSafeBehavior.UNKNOWN
        }
    }
//==================================================================================================
    fun getSdkEnum(mode: RainbowCalibrationOrientation): CalibrationOrientation {
        // The seven orientations map by name, mirroring getRainbowEnum for CalibrationOrientation.
        return when (mode) {
            RainbowCalibrationOrientation.TOP_DOWN -> CalibrationOrientation.TOP_DOWN
            RainbowCalibrationOrientation.NOSE_DOWN -> CalibrationOrientation.NOSE_DOWN
            RainbowCalibrationOrientation.LEFT_DOWN -> CalibrationOrientation.LEFT_DOWN
            RainbowCalibrationOrientation.TAIL_DOWN -> CalibrationOrientation.TAIL_DOWN
            RainbowCalibrationOrientation.RIGHT_DOWN -> CalibrationOrientation.RIGHT_DOWN
            RainbowCalibrationOrientation.BOTTOM_DOWN -> CalibrationOrientation.BOTTOM_DOWN
            RainbowCalibrationOrientation.UNKNOWN -> CalibrationOrientation.UNKNOWN
        }
    }
//==================================================================================================
    fun getSdkEnum(mode: RainbowFlightOrientationMode): FlightOrientationMode {
        // Home lock, course lock and aircraft heading map by name. There is no UNKNOWN on either
        // side, so the return is always a concrete, non-null mode. No getRainbowEnum overload
        // exists for this type.
        return when (mode) {
            RainbowFlightOrientationMode.HOME_LOCK -> FlightOrientationMode.HOME_LOCK
            RainbowFlightOrientationMode.COURSE_LOCK -> FlightOrientationMode.COURSE_LOCK
            RainbowFlightOrientationMode.AIRCRAFT_HEADING -> FlightOrientationMode.AIRCRAFT_HEADING
        }
    }
//==================================================================================================
    fun getSdkEnum(mode: RainbowFillLightMode): FillLightMode {
        // The five fill-light modes map by name, mirroring getRainbowEnum for FillLightMode.
        return when (mode) {
            RainbowFillLightMode.ON -> FillLightMode.ON
            RainbowFillLightMode.OFF -> FillLightMode.OFF
            RainbowFillLightMode.AUTO -> FillLightMode.AUTO
            RainbowFillLightMode.BEACON -> FillLightMode.BEACON
            RainbowFillLightMode.UNKNOWN -> FillLightMode.UNKNOWN

        }
    }
//==================================================================================================
    fun getSdkEnum(mode: RainbowRollPitchControlMode): RollPitchControlMode? {
        // ANGLE and VELOCITY map directly. POSITION and UNKNOWN follow nullOnUnsupported. With the
        // flag clear, both become ANGLE, so a request for POSITION reaches the SDK as an angle
        // command and cannot be told apart from a real ANGLE.
        return when (mode) {
            RainbowRollPitchControlMode.POSITION -> if(ModelMapper.nullOnUnsupported) null else
                    RollPitchControlMode.ANGLE
            RainbowRollPitchControlMode.ANGLE -> RollPitchControlMode.ANGLE
            RainbowRollPitchControlMode.VELOCITY -> RollPitchControlMode.VELOCITY
            // UNKNOWN gets the same fallback as POSITION: null when the flag is set, ANGLE
            // otherwise.
            RainbowRollPitchControlMode.UNKNOWN -> if(ModelMapper.nullOnUnsupported) null else
                    RollPitchControlMode.ANGLE
        }
    }
//==================================================================================================
    fun getSdkEnum(mode: RainbowVerticalControlMode): VerticalControlMode? {
        // POSITION and VELOCITY map directly. UNKNOWN follows nullOnUnsupported and becomes
        // VELOCITY when the flag is clear, so an unset Rainbow vertical mode is sent as a velocity
        // command.
        return when (mode) {
            RainbowVerticalControlMode.UNKNOWN -> if (ModelMapper.nullOnUnsupported) null else
                    VerticalControlMode.VELOCITY
            RainbowVerticalControlMode.POSITION -> VerticalControlMode.POSITION
            RainbowVerticalControlMode.VELOCITY -> VerticalControlMode.VELOCITY
        }
    }
//==================================================================================================
    fun getSdkEnum(mode: RainbowYawControlMode): YawControlMode? {
        // ANGLE and ANGULAR_VELOCITY map directly. UNKNOWN follows nullOnUnsupported and becomes
        // ANGLE when the flag is clear.
        return when (mode) {
            RainbowYawControlMode.UNKNOWN -> if (ModelMapper.nullOnUnsupported) null else
                    YawControlMode.ANGLE
            RainbowYawControlMode.ANGLE -> YawControlMode.ANGLE
            RainbowYawControlMode.ANGULAR_VELOCITY ->
                YawControlMode.ANGULAR_VELOCITY
        }
    }
//==================================================================================================
    fun getSdkEnum(mode: RainbowGimbalMode): GimbalMode {
        // The four gimbal modes map by name, mirroring getRainbowEnum for GimbalMode.
        return when (mode) {
            RainbowGimbalMode.FPV -> GimbalMode.FPV
            RainbowGimbalMode.FREE -> GimbalMode.FREE
            RainbowGimbalMode.YAW_FOLLOW -> GimbalMode.YAW_FOLLOW
            RainbowGimbalMode.UNKNOWN -> GimbalMode.UNKNOWN

        }
    }
//==================================================================================================
    fun getSdkEnum(mode: RainbowRotationMode): RotationMode? {
        // SPEED, ABSOLUTE_ANGLE and RELATIVE_ANGLE map directly. UNKNOWN follows nullOnUnsupported
        // and becomes ABSOLUTE_ANGLE when the flag is clear, the same as an explicit
        // ABSOLUTE_ANGLE request.
        return when (mode) {
            RainbowRotationMode.SPEED -> RotationMode.SPEED
            RainbowRotationMode.UNKNOWN -> if (ModelMapper.nullOnUnsupported) null else
                    RotationMode.ABSOLUTE_ANGLE
            RainbowRotationMode.ABSOLUTE_ANGLE -> RotationMode.ABSOLUTE_ANGLE
            RainbowRotationMode.RELATIVE_ANGLE -> RotationMode.RELATIVE_ANGLE
        }
    }
//==================================================================================================
    fun getSdkEnum(mode: RainbowActiveTrackMode): ActiveTrackMode {
        // All eight tracking modes, UNKNOWN included, map by name. The return is non-null and
        // neither flag is used.
        return when (mode) {
            RainbowActiveTrackMode.TRACE -> ActiveTrackMode.TRACE
            RainbowActiveTrackMode.CIRCLE -> ActiveTrackMode.CIRCLE
            RainbowActiveTrackMode.PROFILE -> ActiveTrackMode.PROFILE
            RainbowActiveTrackMode.SPOTLIGHT -> ActiveTrackMode.SPOTLIGHT
            RainbowActiveTrackMode.QUICK_SHOT -> ActiveTrackMode.QUICK_SHOT
            RainbowActiveTrackMode.SPOTLIGHT_PRO -> ActiveTrackMode.SPOTLIGHT_PRO
            RainbowActiveTrackMode.SPOTLIGHT_HEAT_POINT -> ActiveTrackMode.SPOTLIGHT_HEAT_POINT
            RainbowActiveTrackMode.UNKNOWN -> ActiveTrackMode.UNKNOWN
        }
    }
//==================================================================================================
    fun getSdkEnum(mode: RainbowQuickShotMode): QuickShotMode {
        // The seven quick-shot modes and UNKNOWN map by name. No Rainbow value lacks an SDK
        // counterpart here.
        return when (mode) {
            RainbowQuickShotMode.HELIX -> QuickShotMode.HELIX
            RainbowQuickShotMode.CIRCLE -> QuickShotMode.CIRCLE
            RainbowQuickShotMode.DRONIE -> QuickShotMode.DRONIE
            RainbowQuickShotMode.ROCKET -> QuickShotMode.ROCKET
            RainbowQuickShotMode.ASTEROID -> QuickShotMode.ASTEROID
            RainbowQuickShotMode.BOOMERANG -> QuickShotMode.BOOMERANG
            RainbowQuickShotMode.DOLLY_ZOOM -> QuickShotMode.DOLLY_ZOOM
            RainbowQuickShotMode.UNKNOWN -> QuickShotMode.UNKNOWN

        }
    }
//==================================================================================================
    fun getSdkEnum(mode: RainbowSpotlightMode): SpotlightMode {
        // The two zoom-gimbal modes and UNKNOWN map by name.
        return when (mode) {
            RainbowSpotlightMode.ZOOM_GIMBAL_FREE -> SpotlightMode.ZOOM_GIMBAL_FREE
            RainbowSpotlightMode.ZOOM_GIMBAL_FOLLOWING -> SpotlightMode.ZOOM_GIMBAL_FOLLOWING
            RainbowSpotlightMode.UNKNOWN -> SpotlightMode.UNKNOWN
        }
    }
//==================================================================================================
    fun getSdkEnum(mode: RainbowHotpointHeading): HotpointHeading {
        // The six headings map by name. Neither enum has an UNKNOWN in this table, so the result
        // is always a concrete heading.
        return when (mode) {
            RainbowHotpointHeading.TOWARDS_HOT_POINT -> HotpointHeading.TOWARDS_HOT_POINT
            RainbowHotpointHeading.AWAY_FROM_HOT_POINT -> HotpointHeading.AWAY_FROM_HOT_POINT
            RainbowHotpointHeading.USING_INITIAL_HEADING -> HotpointHeading.USING_INITIAL_HEADING
            RainbowHotpointHeading.ALONG_CIRCLE_LOOKING_FORWARDS -> HotpointHeading.ALONG_CIRCLE_LOOKING_FORWARDS
            RainbowHotpointHeading.ALONG_CIRCLE_LOOKING_BACKWARDS -> HotpointHeading.ALONG_CIRCLE_LOOKING_BACKWARDS
            RainbowHotpointHeading.CONTROLLED_BY_REMOTE_CONTROLLER -> HotpointHeading.CONTROLLED_BY_REMOTE_CONTROLLER

        }
    }
//==================================================================================================
    fun getSdkEnum(mode: RainbowHotpointStartPoint): HotpointStartPoint {
        // The four compass points and NEAREST map by name. The return is non-null with no
        // fallback.
        return when (mode) {
            RainbowHotpointStartPoint.EAST -> HotpointStartPoint.EAST
            RainbowHotpointStartPoint.WEST -> HotpointStartPoint.WEST
            RainbowHotpointStartPoint.SOUTH -> HotpointStartPoint.SOUTH
            RainbowHotpointStartPoint.NORTH -> HotpointStartPoint.NORTH
            RainbowHotpointStartPoint.NEAREST -> HotpointStartPoint.NEAREST
        }
    }
//==================================================================================================
    fun getSdkEnum(mode: RainbowWaypointActionType): WaypointActionType? {
        // Eleven actions map by name. The nine remaining Rainbow actions, including UNKNOWN,
        // follow nullOnUnsupported. With the flag clear, each becomes STOP_RECORD. For example,
        // START_SPRAY yields STOP_RECORD, identical to a real STOP_RECORD action. Setting the flag
        // and checking for null is the only way to tell them apart.
        return when (mode) {
            RainbowWaypointActionType.STAY -> WaypointActionType.STAY
            RainbowWaypointActionType.STOP_RECORD -> WaypointActionType.STOP_RECORD
            RainbowWaypointActionType.CAMERA_ZOOM -> WaypointActionType.CAMERA_ZOOM
            RainbowWaypointActionType.START_RECORD -> WaypointActionType.START_RECORD
            RainbowWaypointActionType.CAMERA_FOCUS -> WaypointActionType.CAMERA_FOCUS
            RainbowWaypointActionType.GIMBAL_PITCH -> WaypointActionType.GIMBAL_PITCH
            RainbowWaypointActionType.PHOTO_GROUPING -> WaypointActionType.PHOTO_GROUPING
            RainbowWaypointActionType.ROTATE_AIRCRAFT -> WaypointActionType.ROTATE_AIRCRAFT
            RainbowWaypointActionType.START_TAKE_PHOTO -> WaypointActionType.START_TAKE_PHOTO
            RainbowWaypointActionType.RESET_GIMBAL_YAW -> WaypointActionType.RESET_GIMBAL_YAW
            RainbowWaypointActionType.FINE_TUNE_GIMBAL_PITCH -> WaypointActionType.FINE_TUNE_GIMBAL_PITCH
            // Each of the following flag-guarded lines has the same shape: null when
            // nullOnUnsupported is set, WaypointActionType.STOP_RECORD otherwise.
            RainbowWaypointActionType.STOP_SPRAY -> if (ModelMapper.nullOnUnsupported) null else
                    WaypointActionType.STOP_RECORD
            RainbowWaypointActionType.START_SPRAY -> if (ModelMapper.nullOnUnsupported) null else
                    WaypointActionType.STOP_RECORD
            RainbowWaypointActionType.GIMBAL_MIDDLE -> if (ModelMapper.nullOnUnsupported) null else
                    WaypointActionType.STOP_RECORD
            RainbowWaypointActionType.SPRAY_WITH_TIME -> if (ModelMapper.nullOnUnsupported) null else
                    WaypointActionType.STOP_RECORD
            RainbowWaypointActionType.UNKNOWN -> if (ModelMapper.nullOnUnsupported) null else
                    WaypointActionType.STOP_RECORD
            RainbowWaypointActionType.START_MULTIPLE_TIMING -> if (ModelMapper.nullOnUnsupported) null else
                    WaypointActionType.STOP_RECORD
            RainbowWaypointActionType.START_MULTIPLE_DISTANCE -> if (ModelMapper.nullOnUnsupported) null else
                    WaypointActionType.STOP_RECORD
            RainbowWaypointActionType.STOP_MULTIPLE -> if (ModelMapper.nullOnUnsupported) null else
                    WaypointActionType.STOP_RECORD
            RainbowWaypointActionType.GIMBAL_EVENLY_ROTATE -> if (ModelMapper.nullOnUnsupported) null else
                    WaypointActionType.STOP_RECORD
        }
    }
//==================================================================================================
    fun getSdkEnum(mode: RainbowWaypointMissionFinishedAction): WaypointMissionFinishedAction? {
        // UNKNOWN follows nullOnUnsupported and becomes GO_HOME when the flag is clear. The other
        // five finished actions map by name.
        return when (mode) {
            RainbowWaypointMissionFinishedAction.UNKNOWN -> if (ModelMapper.nullOnUnsupported) null else
            WaypointMissionFinishedAction.GO_HOME
            RainbowWaypointMissionFinishedAction.GO_HOME -> WaypointMissionFinishedAction.GO_HOME
            RainbowWaypointMissionFinishedAction.AUTO_LAND -> WaypointMissionFinishedAction.AUTO_LAND
            RainbowWaypointMissionFinishedAction.NO_ACTION -> WaypointMissionFinishedAction.NO_ACTION
            RainbowWaypointMissionFinishedAction.GO_FIRST_WAYPOINT -> WaypointMissionFinishedAction.GO_FIRST_WAYPOINT
            RainbowWaypointMissionFinishedAction.CONTINUE_UNTIL_END -> WaypointMissionFinishedAction.CONTINUE_UNTIL_END
        }
    }
//==================================================================================================
    fun getSdkEnum(mode: RainbowWaypointMissionFlightPathMode): WaypointMissionFlightPathMode? {
        // NORMAL and CURVED map directly. UNKNOWN follows nullOnUnsupported and becomes CURVED
        // when the flag is clear, so an unset Rainbow path mode produces curved paths.
        return when (mode) {
            RainbowWaypointMissionFlightPathMode.NORMAL -> WaypointMissionFlightPathMode.NORMAL
            RainbowWaypointMissionFlightPathMode.UNKNOWN -> if (ModelMapper.nullOnUnsupported) null else
            WaypointMissionFlightPathMode.CURVED
            RainbowWaypointMissionFlightPathMode.CURVED -> WaypointMissionFlightPathMode.CURVED
        }
    }
//==================================================================================================
    fun getSdkEnum(mode: RainbowWaypointMissionHeadingMode): WaypointMissionHeadingMode? {
        // Five heading modes map by name. WAYPOINT_YAW_MODE, FOLLOW_GIMBAL_HEADING and UNKNOWN
        // follow nullOnUnsupported and become AUTO when the flag is clear.
        return when (mode) {
            RainbowWaypointMissionHeadingMode.AUTO -> WaypointMissionHeadingMode.AUTO
            RainbowWaypointMissionHeadingMode.USING_WAYPOINT_HEADING -> WaypointMissionHeadingMode.USING_WAYPOINT_HEADING
            RainbowWaypointMissionHeadingMode.USING_INITIAL_DIRECTION -> WaypointMissionHeadingMode.USING_INITIAL_DIRECTION
            RainbowWaypointMissionHeadingMode.TOWARD_POINT_OF_INTEREST -> WaypointMissionHeadingMode.TOWARD_POINT_OF_INTEREST
            RainbowWaypointMissionHeadingMode.CONTROL_BY_REMOTE_CONTROLLER -> WaypointMissionHeadingMode.CONTROL_BY_REMOTE_CONTROLLER
            RainbowWaypointMissionHeadingMode.WAYPOINT_YAW_MODE -> if (ModelMapper.nullOnUnsupported) null else
                    WaypointMissionHeadingMode.AUTO
            RainbowWaypointMissionHeadingMode.FOLLOW_GIMBAL_HEADING -> if (ModelMapper.nullOnUnsupported) null else
                    WaypointMissionHeadingMode.AUTO
            RainbowWaypointMissionHeadingMode.UNKNOWN -> if (ModelMapper.nullOnUnsupported) null else
                    WaypointMissionHeadingMode.AUTO
        }
    }
//==================================================================================================
    fun getSdkEnum(mode: RainbowModel): Model? {
        // The models shared with the SDK map by name, mirroring getRainbowEnum for Model.
        // Rainbow-only models follow nullOnUnsupported. For example, with the flag clear,
        // getSdkEnum(RainbowModel.AIR_3) gives Model.UNKNOWN_AIRCRAFT, and converting that back
        // gives RainbowModel.UNKNOWN_AIRCRAFT, so the specific model is lost in the round trip.
        return when (mode) {
            RainbowModel.DISCONNECT -> Model.DISCONNECT
            RainbowModel.MAVIC_2_ENTERPRISE_ADVANCED -> Model.MAVIC_2_ENTERPRISE_ADVANCED
            RainbowModel.DJI_AIR_2S -> Model.DJI_AIR_2S
            RainbowModel.MAVIC_AIR_2 -> Model.MAVIC_AIR_2
            RainbowModel.DJI_MINI_SE -> Model.DJI_MINI_SE
            RainbowModel.DJI_MINI_2 -> Model.DJI_MINI_2
            RainbowModel.MAVIC_MINI -> Model.MAVIC_MINI
            RainbowModel.MAVIC_2_ENTERPRISE_DUAL -> Model.MAVIC_2_ENTERPRISE_DUAL
            RainbowModel.MAVIC_2_ENTERPRISE -> Model.MAVIC_2_ENTERPRISE
            RainbowModel.MAVIC_2 -> Model.MAVIC_2
            RainbowModel.MAVIC_2_PRO -> Model.MAVIC_2_PRO
            RainbowModel.MAVIC_2_ZOOM -> Model.MAVIC_2_ZOOM
            RainbowModel.MAVIC_AIR -> Model.MAVIC_AIR
            RainbowModel.Spark -> Model.Spark
            RainbowModel.MAVIC_PRO -> Model.MAVIC_PRO
            RainbowModel.MATRICE_600_PRO -> Model.MATRICE_600_PRO
            RainbowModel.N3 -> Model.N3
            RainbowModel.A3 -> Model.A3
            RainbowModel.MATRICE_350_RTK -> Model.MATRICE_350_RTK
            RainbowModel.MATRICE_300_RTK -> Model.MATRICE_300_RTK
            RainbowModel.MATRICE_210_RTK_V2 -> Model.MATRICE_210_RTK_V2
            RainbowModel.MATRICE_210_V2 -> Model.MATRICE_210_V2
            RainbowModel.MATRICE_200_V2 -> Model.MATRICE_200_V2
            RainbowModel.MATRICE_210_RTK -> Model.MATRICE_210_RTK
            RainbowModel.MATRICE_210 -> Model.MATRICE_210
            RainbowModel.MATRICE_200 -> Model.MATRICE_200
            RainbowModel.MATRICE_600 -> Model.MATRICE_600
            RainbowModel.OSMO_PLUS -> Model.OSMO_PLUS
            RainbowModel.OSMO_RAW -> Model.OSMO_RAW
            RainbowModel.OSMO_PRO -> Model.OSMO_PRO
            RainbowModel.OSMO_MOBILE_2 -> Model.OSMO_MOBILE_2
            RainbowModel.OSMO_MOBILE -> Model.OSMO_MOBILE
            RainbowModel.OSMO -> Model.OSMO
            RainbowModel.P_4_MULTISPECTRAL -> Model.P_4_MULTISPECTRAL
            RainbowModel.PHANTOM_4_RTK -> Model.PHANTOM_4_RTK
            RainbowModel.PHANTOM_4_PRO_V2 -> Model.PHANTOM_4_PRO_V2
            RainbowModel.PHANTOM_4_ADVANCED -> Model.PHANTOM_4_ADVANCED
            RainbowModel.PHANTOM_4_PRO -> Model.PHANTOM_4_PRO
            RainbowModel.PHANTOM_4 -> Model.PHANTOM_4
            RainbowModel.Phantom_3_SE -> Model.Phantom_3_SE
            RainbowModel.Phantom_3_4K -> Model.Phantom_3_4K
            RainbowModel.PHANTOM_3_STANDARD -> Model.PHANTOM_3_STANDARD
            RainbowModel.PHANTOM_3_PROFESSIONAL -> Model.PHANTOM_3_PROFESSIONAL
            RainbowModel.PHANTOM_3_ADVANCED -> Model.PHANTOM_3_ADVANCED
            RainbowModel.MATRICE_100 -> Model.MATRICE_100
            RainbowModel.INSPIRE_2 -> Model.INSPIRE_2
            RainbowModel.INSPIRE_1_RAW -> Model.INSPIRE_1_RAW
            RainbowModel.INSPIRE_1_PRO -> Model.INSPIRE_1_PRO
            RainbowModel.INSPIRE_1 -> Model.INSPIRE_1
            RainbowModel.UNKNOWN_HANDHELD -> Model.UNKNOWN_HANDHELD
            RainbowModel.UNKNOWN_AIRCRAFT -> Model.UNKNOWN_AIRCRAFT
            // From here to the end, every Rainbow model without an SDK constant has the same
            // shape: null when nullOnUnsupported is set, Model.UNKNOWN_AIRCRAFT otherwise. A new
            // Rainbow model must be given a line here or compilation fails.
            RainbowModel.DJI_MINI_3 -> if (ModelMapper.nullOnUnsupported) null else
                Model.UNKNOWN_AIRCRAFT
            RainbowModel.DJI_MINI_3_PRO -> if (ModelMapper.nullOnUnsupported) null else
                Model.UNKNOWN_AIRCRAFT
            RainbowModel.M3E -> if (ModelMapper.nullOnUnsupported) null else
                Model.UNKNOWN_AIRCRAFT
            RainbowModel.M3T -> if (ModelMapper.nullOnUnsupported) null else
                Model.UNKNOWN_AIRCRAFT
            RainbowModel.M3M -> if (ModelMapper.nullOnUnsupported) null else
                Model.UNKNOWN_AIRCRAFT
            RainbowModel.M30 -> if (ModelMapper.nullOnUnsupported) null else
                Model.UNKNOWN_AIRCRAFT
            RainbowModel.M30T -> if (ModelMapper.nullOnUnsupported) null else
                Model.UNKNOWN_AIRCRAFT
            RainbowModel.M300_RTK -> if (ModelMapper.nullOnUnsupported) null else
                Model.UNKNOWN_AIRCRAFT
            RainbowModel.M300_RTK_H20 -> if (ModelMapper.nullOnUnsupported) null else
                Model.UNKNOWN_AIRCRAFT
            RainbowModel.M300_RTK_H20T -> if (ModelMapper.nullOnUnsupported) null else
                Model.UNKNOWN_AIRCRAFT
            RainbowModel.M300_RTK_H20N -> if (ModelMapper.nullOnUnsupported) null else
                Model.UNKNOWN_AIRCRAFT
            RainbowModel.M300_RTK_P1_24mm -> if (ModelMapper.nullOnUnsupported) null else
                Model.UNKNOWN_AIRCRAFT
            RainbowModel.M300_RTK_P1_35mm -> if (ModelMapper.nullOnUnsupported) null else
                Model.UNKNOWN_AIRCRAFT
            RainbowModel.M300_RTK_P1_50mm -> if (ModelMapper.nullOnUnsupported) null else
                Model.UNKNOWN_AIRCRAFT
            RainbowModel.M300_RTK_L1 -> if (ModelMapper.nullOnUnsupported) null else
                Model.UNKNOWN_AIRCRAFT
            RainbowModel.DJI_MINI_4_PRO -> if (ModelMapper.nullOnUnsupported) null else
                Model.UNKNOWN_AIRCRAFT
            RainbowModel.AIR_3 -> if (ModelMapper.nullOnUnsupported) null else
                Model.UNKNOWN_AIRCRAFT
            RainbowModel.MAVIC3 -> if (ModelMapper.nullOnUnsupported) null else
                Model.UNKNOWN_AIRCRAFT
            RainbowModel.AIR_3S -> if (ModelMapper.nullOnUnsupported) null else
                Model.UNKNOWN_AIRCRAFT
            RainbowModel.M4T -> if (ModelMapper.nullOnUnsupported) null else
                Model.UNKNOWN_AIRCRAFT
            RainbowModel.M4E -> if (ModelMapper.nullOnUnsupported) null else
                Model.UNKNOWN_AIRCRAFT
            // This is the last branch. Together with the lines above, it makes the `when`
            // exhaustive over RainbowModel, which is what allows the expression to compile without
            // an else.
            RainbowModel.MAVIC4_PRO -> if (ModelMapper.nullOnUnsupported) null else
                Model.UNKNOWN_AIRCRAFT
        }
    }
//==================================================================================================
    // When set, values the SDK cannot represent map to null instead of a fallback value.
    @JvmField
    var nullOnUnsupported = false

    // Set once an SDK value without a known Rainbow counterpart has been converted.
    @JvmField
    var unknownValueSeen = false

}
