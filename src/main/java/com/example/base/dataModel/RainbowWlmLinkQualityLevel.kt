/*
 * Quality level of the aircraft's wireless link; UNKNOWN when there is no link.
 */
package com.example.base.dataModel

enum class RainbowWlmLinkQualityLevel {
    UNKNOWN
}
