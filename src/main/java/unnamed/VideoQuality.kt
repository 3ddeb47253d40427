package unnamed

/**
 * Text settings; the no-argument constructor sets all three to "UNKNOWN".
 */
class VideoQuality(var resolution: String, var frameRate: String, var fov: String) {
    constructor() : this("UNKNOWN", "UNKNOWN", "UNKNOWN")
}
