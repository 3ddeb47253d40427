// Stand-in for the DJI Mobile SDK 4 enum dji.common.mission.hotpoint.HotpointHeading (constants as in dji-sdk-provided 4.16.4).
package dji.common.mission.hotpoint;

public enum HotpointHeading {
    ALONG_CIRCLE_LOOKING_FORWARDS,
    ALONG_CIRCLE_LOOKING_BACKWARDS,
    TOWARDS_HOT_POINT,
    AWAY_FROM_HOT_POINT,
    CONTROLLED_BY_REMOTE_CONTROLLER,
    USING_INITIAL_HEADING
}
