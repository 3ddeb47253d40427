/*
 * Aircraft heading while circling a hotpoint; missions store the ordinal.
 */
package com.example.base.dataModel

enum class RainbowHotpointHeading {
    ALONG_CIRCLE_LOOKING_FORWARDS,
    ALONG_CIRCLE_LOOKING_BACKWARDS,
    TOWARDS_HOT_POINT,
    AWAY_FROM_HOT_POINT,
    CONTROLLED_BY_REMOTE_CONTROLLER,
    USING_INITIAL_HEADING
}
