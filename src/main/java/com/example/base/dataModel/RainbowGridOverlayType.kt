/*
 * Grid lines drawn over the FPV view.
 */
package com.example.base.dataModel

enum class RainbowGridOverlayType {
    NONE,
    PARALLEL,
    PARALLEL_DIAGONAL,
    UNKNOWN
}
