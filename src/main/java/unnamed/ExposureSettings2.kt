/*
 * Immutable camera exposure values, with aperture, shutter and compensation kept as strings.
 */
package unnamed

class ExposureSettings2(
    val aperture:String,
    val shutterSpeed:String,
    val iso:Int,
    val exposureCompensation:String
)
