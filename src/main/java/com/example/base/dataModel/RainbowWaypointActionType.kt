/*
 * Waypoint actions: the SDK's in its order (missions store the ordinal), then the app's own timed/distance shooting, gimbal and spray actions.
 */
package com.example.base.dataModel

enum class RainbowWaypointActionType {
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
    RESET_GIMBAL_YAW,
    START_MULTIPLE_TIMING,
    START_MULTIPLE_DISTANCE,
    STOP_MULTIPLE,
    GIMBAL_EVENLY_ROTATE,
    GIMBAL_MIDDLE,
    START_SPRAY,
    STOP_SPRAY,
    SPRAY_WITH_TIME,
    UNKNOWN
}
