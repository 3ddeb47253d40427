/*
 * Implements CoordConverter as an identity mapping: latLng2Amap ignores the context and returns
 * the same Coordinate instance.
 */
package mobi.selrorex.drone.util

import android.content.Context
import unnamed.Coordinate
import unnamed.CoordConverter

class GPSConverter : CoordConverter {
    override fun latLng2Amap(context: Context, latLng: Coordinate): Coordinate {
        return latLng//坐标原样返回，不做转换
    }
}
