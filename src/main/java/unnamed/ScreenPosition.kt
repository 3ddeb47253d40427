/*
 * Mutable pair of horizontal and vertical screen positions as integers.
 */
package unnamed

class ScreenPosition(
    var horizontalPosition: Int,
    var verticalPosition: Int
)
