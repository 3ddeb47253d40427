// Stand-in for the DJI Mobile SDK 4 enum dji.common.mission.waypoint.WaypointActionType (constants as in dji-sdk-provided 4.16.4).
package dji.common.mission.waypoint;

public enum WaypointActionType {
    STAY,
    START_TAKE_PHOTO,
    START_RECORD,
    STOP_RECORD,
    ROTATE_AIRCRAFT,
    GIMBAL_PITCH,
    CAMERA_ZOOM,
    CAMERA_FOCUS,
    PHOTO_GROUPING,
    FINE_TUNE_GIMBAL_PITCH,
    RESET_GIMBAL_YAW
}
