/*
 * Holds panorama capture settings, defaulting to eight photos in one row over 360 degrees.
 */
package unnamed

class PanoramaConfig {
    var offset: Int = 0
    var rotation: Int = 0
    var progress: Int = 0
    var totalAngle: Int = 360
    var photoCount: Int = 8
    var rowCount: Int = 1
    var zoom: Float = 1.0f
    /**
     * Computed once from the default photo and row counts; it is not recomputed when those change.
     */
    var frameCount: Int = 8 * 1
}
