/*
 * Tracks how many flights have been recorded and decides whether further flights are blocked. Two
 * integer counters live in SettingsStore under the keys from getCounterKey. The general one rises
 * on every recordFly call. The remote one rises only when isRemoteImage is true, and that call
 * also adds an entry to RainbowFiles. isFlightLimited combines the RainbowFiles record, the remote
 * counter and the marker-file name check from isFileValid, which relies on MediaStoreUtils having
 * written the marker and stored its Uri.
 */
package mobi.selrorex.drone.util

import android.net.Uri
import android.os.Build
import android.text.TextUtils
import unnamed.AnalyticsHelper
import unnamed.DroneApp
import unnamed.FlightTelemetry
import unnamed.SettingsStore
import unnamed.SimulatorController

object FlightLimiter {

    /**
     * 检查飞行次数或标记文件是否触发限制
     */
    fun isFlightLimited(): Boolean {
       val flyRecord = RainbowFiles.readFlyRecord()
        // A record count of five or more blocks flying, and so does a negative count; a missing
        // record counts as 0 and passes both checks.
        if((flyRecord?.flyCount ?: 0) >= 5){
            return true
        }
        if((flyRecord?.flyCount ?: 0) < 0){
            return true
        }
        // 该计数的飞行次数达到上限
        if (SettingsStore.getInt(getCounterKey(true), 0) >= 5) {
            return true
        }
        val valid = isFileValid()
        // Only an explicit false blocks; the null returned below Android 10 lets the call through.
        if(valid == false){
            return true
        }
        return false
    }

    /**
     * 检查标记文件的名称是否为 dji.txt / dji_v5.txt，Android 10 以下返回 null
     */
    fun isFileValid():Boolean?{
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val flagUri = SettingsStore.getString("3dfaa69b2ee3c56ce9de82c7ea891c496b116a559d70b6dd", "")

            val fileName = if(!DroneApp.isFreeVersion()) "dji.txt" else "dji_v5.txt"
            val helper = MediaStoreUtils
            // With no stored Uri the marker is written first, and that stores its Uri under the
            // same key, so the key is read again before resolving the name.
            val realName = if(TextUtils.isEmpty(flagUri)){
                helper.saveMarkerFile()
                val realUri = Uri.parse(SettingsStore.getString("3dfaa69b2ee3c56ce9de82c7ea891c496b116a559d70b6dd", ""))
                helper.getFileName(realUri)
            }else{
                helper.getFileName(Uri.parse(flagUri))
            }
           return  TextUtils.equals(realName,fileName)
        }
        return null
    }

    fun recordFly(name:String, isRemoteImage:Boolean){
        var flyCount = SettingsStore.getInt(getCounterKey(false), 0)
        // A negative stored value is reset to 1 before the increment, so it is saved as 2;
        // otherwise the value grows by one, e.g. 3 becomes 4.
        if(flyCount < 0){
            flyCount = 1
        }
        SettingsStore.putInt(getCounterKey(false),++flyCount)

        if (isRemoteImage) {
            var flyCount = SettingsStore.getInt(getCounterKey(true), 0)
            if(flyCount < 0){
                flyCount = 1
            }
            val key = getCounterKey(true)
            SettingsStore.putInt(key,flyCount + 1)
        }
        // Logs the general counter's new value, because the remote block's variable shadows it
        // only inside that block.
        AnalyticsHelper.logEvent("flyCount", flyCount);
        if (isRemoteImage) {
            val helper = RainbowFiles
            helper.addFlyRecord(FlyRecord.FlyType(name));
        }
    }

    fun getRemoteFlyCount():Int{
        return SettingsStore.getInt(getCounterKey(true), 0)
    }

    fun getCounterKey(isRemote:Boolean):String{
        return if(isRemote)"d4eab17b900b574ddac607775b64c57c"
        else "d4eab17b900b574d811fb753e1a78661"
    }

    fun getFlyCount():Int{
        return SettingsStore.getInt(getCounterKey(false), 0)
    }

    fun hasFlown():Boolean{
        val key = getCounterKey(false)
        return SettingsStore.getInt(key, 0) > 0
    }

    /**
     * 获取当前速度向量的长度
     * 即 sqrt(vX^2 + vY^2 + vZ^2)
     */
    fun getVelocityMagnitude(flightControllerState: FlightTelemetry): Float {
        val vX = flightControllerState.altitude
        val vY = flightControllerState.pitch
        val vZ = flightControllerState.roll

        // Any NaN component yields 0 instead of letting NaN reach the caller.
        if (vX.isNaN() || vY.isNaN() || vZ.isNaN()) {
            return 0f
        }

        // Equal to the root of the sum of all three squares: for 3, 4 and 0 the result is 5.
        val horizontalSpeed = kotlin.math.sqrt(vX * vX + vY * vY)
        return kotlin.math.sqrt(horizontalSpeed * horizontalSpeed + kotlin.math.abs(vZ) * kotlin.math.abs(vZ))
    }

    fun isDeviceReady(): Boolean {
        // Reports ready only while the simulator is running.
        if(SimulatorController.isSimulatorRunning()){
            return true
        }
        return false
    }
}
