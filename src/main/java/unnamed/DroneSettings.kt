/*
 * A drone model paired with integer camera, route and scanning settings.
 */
package unnamed

import com.example.base.dataModel.RainbowModel

class DroneSettings(
    var droneModel: RainbowModel,
    var payloadSubEnumValue: Int = 0,
    var payloadPositionIndex: Int = 0,
    var focusMode: Int = 0,//对焦模式
    var meteringMode: Int = 0,//测光模式
    var dewarpingEnable: Int = 0,//畸变矫正
    var returnMode: Int = 0,//航线结束
    var samplingRate: Int = 0,//采样率
    var scanningMode: Int = 0,//扫描模式
    var modelColoringEnable: Int = 0,//模型着色
) {

    /**
     * Takes only the model and sets every numeric setting to zero, matching the defaults.
     */
    constructor(droneModel: RainbowModel) : this(
        droneModel,
        0, 0, 0, 0, 0, 0, 0, 0, 0
    )
}
