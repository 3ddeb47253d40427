/*
 * Holds a flight total plus a history list of per-flight mode strings.
 */
package mobi.selrorex.drone.util

data class FlyRecord(
    //飞行总数
    var flyCount:Int,
    //飞行历史
    var flyList:MutableList<FlyType>
) {
    data class FlyType(
        //飞行模式
        var mode:String
    )
}
