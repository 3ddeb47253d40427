/*
 * Mutable pair of a capture count and the number of seconds between captures.
 */
package unnamed

class CaptureIntervalConfig(
    var captureCount: Int,
    var timeIntervalInSeconds: Int
)
