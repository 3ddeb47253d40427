/*
 * Video file formats: the SDK's, then the ones it cannot express.
 */
package com.example.base.dataModel

enum class RainbowVideoFileFormat {
    MOV,
    MP4,
    TIFF_SEQ,
    SEQ,
    CDNG,
    MXF,
    TS,
    UNKNOWN
}
