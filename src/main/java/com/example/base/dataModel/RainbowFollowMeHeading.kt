/*
 * Aircraft heading during follow-me, mapped to the SDK's FollowMeHeading by ordinal.
 */
package com.example.base.dataModel

enum class RainbowFollowMeHeading {
    TOWARD_FOLLOW_POSITION,
    CONTROLLED_BY_REMOTE_CONTROLLER
}
