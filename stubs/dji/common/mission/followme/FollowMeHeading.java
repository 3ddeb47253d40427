// Stand-in for the DJI Mobile SDK 4 enum dji.common.mission.followme.FollowMeHeading (constants as in dji-sdk-provided 4.16.4).
package dji.common.mission.followme;

public enum FollowMeHeading {
    TOWARD_FOLLOW_POSITION,
    CONTROLLED_BY_REMOTE_CONTROLLER
}
