/*
 * Callback for rectangle updates tagged with a sensor index, or for errors.
 */
package unnamed

import android.graphics.RectF

interface RectListener {
    fun onRectUpdate(rectF: RectF?, sensorIndex: Int)
    fun onError(errorInfo: ErrorInfo?)
}
