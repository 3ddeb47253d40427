/*
 * Builds the list of selectable aircraft and remembers the user's choice as a position in that
 * list. createDeviceList returns a new list on every call, and DroneApp.isFreeVersion() decides
 * its contents and order. saveSelectedModel finds a model's position in that list and writes it to
 * SettingsStore. getDeviceListWithDefault reads that position back and marks one entry selected.
 * Because only the position is stored, the saved choice stays correct only if the list order is
 * the same when it is saved and when it is read.
 */
package unnamed

import android.content.Context
import com.example.base.dataModel.RainbowModel
import com.rainbow.drone.R

object DeviceCatalog {

    /**
     * Every call allocates a fresh ArrayList, so calling setSelected on one result never affects
     * another. The free build lists 14 models and the other build lists 23, and their positions
     * differ: MAVIC3 sits at index 5 in the free list and at index 7 in the other.
     */
    fun createDeviceList(): List<DeviceItem> =
        ArrayList<DeviceItem>().apply {
            if (DroneApp.isFreeVersion()) {
                add(DeviceItem(RainbowModel.DJI_MINI_3, R.drawable.ic_main_device_mini3, R.drawable.main_device_mini3, false))
                add(DeviceItem(RainbowModel.DJI_MINI_3_PRO, R.drawable.ic_main_device_mini3_pro, R.drawable.main_device_mini3_pro, false))
                add(DeviceItem(RainbowModel.MAVIC4_PRO, R.mipmap.ic_main_device_mavic4_pro, R.mipmap.ic_main_device_mavic4_pro, false))
                add(DeviceItem(RainbowModel.DJI_MINI_4_PRO, R.mipmap.ic_main_device_mini4_pro, R.mipmap.ic_main_device_mini4_pro, false))
                add(DeviceItem(RainbowModel.AIR_3, R.mipmap.ic_main_device_air3, R.mipmap.ic_main_device_air3, false))
                add(DeviceItem(RainbowModel.MAVIC3, R.mipmap.ic_main_device_mavic3, R.mipmap.ic_main_device_mavic3, false))
                // M3E, M3T and M3M share the same two drawables, as do M30/M30T and M4E/M4T
                // further down, so these entries differ only by model.
                add(DeviceItem(RainbowModel.M3E, R.drawable.ic_main_device_m3e, R.drawable.main_device_m3e, false))
                add(DeviceItem(RainbowModel.M3T, R.drawable.ic_main_device_m3e, R.drawable.main_device_m3e, false))
                add(DeviceItem(RainbowModel.M3M, R.drawable.ic_main_device_m3e, R.drawable.main_device_m3e, false))
                add(DeviceItem(RainbowModel.M30, R.drawable.ic_main_device_m30, R.drawable.main_device_m30, false))
                add(DeviceItem(RainbowModel.M30T, R.drawable.ic_main_device_m30, R.drawable.main_device_m30, false))
                add(DeviceItem(RainbowModel.M300_RTK, R.drawable.ic_main_device_m300rtk, R.drawable.main_device_m300rtk, false))
                add(DeviceItem(RainbowModel.M4E, R.drawable.ic_main_device_m4e, R.drawable.main_device_m4e, false))
                add(DeviceItem(RainbowModel.M4T, R.drawable.ic_main_device_m4e, R.drawable.main_device_m4e, false))
            } else {
                add(DeviceItem(RainbowModel.DJI_AIR_2S, R.mipmap.ic_main_device_mavic_air2s, R.mipmap.main_device_mavic_air2s, false))
                add(DeviceItem(RainbowModel.MAVIC_AIR_2, R.mipmap.ic_main_device_wm231_go5, R.mipmap.main_device_wm231_go5, false))
                add(DeviceItem(RainbowModel.DJI_MINI_2, R.mipmap.ic_main_device_mavic_mini2, R.mipmap.main_device_mavic_mini2, false))
                add(DeviceItem(RainbowModel.MAVIC_2, R.mipmap.ic_main_device_mavic2_pro, R.mipmap.main_device_mavic2_pro, false))
                add(DeviceItem(RainbowModel.MAVIC4_PRO, R.mipmap.ic_main_device_mavic4_pro, R.mipmap.ic_main_device_mavic4_pro, false))
                add(DeviceItem(RainbowModel.DJI_MINI_4_PRO, R.mipmap.ic_main_device_mini4_pro, R.mipmap.ic_main_device_mini4_pro, false))
                add(DeviceItem(RainbowModel.AIR_3, R.mipmap.ic_main_device_air3, R.mipmap.ic_main_device_air3, false))
                add(DeviceItem(RainbowModel.MAVIC3, R.mipmap.ic_main_device_mavic3, R.mipmap.ic_main_device_mavic3, false))
                add(DeviceItem(RainbowModel.DJI_MINI_3, R.drawable.ic_main_device_mini3, R.drawable.main_device_mini3, false))
                add(DeviceItem(RainbowModel.DJI_MINI_3_PRO, R.drawable.ic_main_device_mini3_pro, R.drawable.main_device_mini3_pro, false))
                add(DeviceItem(RainbowModel.MAVIC_AIR, R.mipmap.ic_main_device_wm230, R.mipmap.main_device_wm230, false))
                add(DeviceItem(RainbowModel.MAVIC_MINI, R.mipmap.ic_main_device_wm160_go5, R.mipmap.main_device_wm160_go5, false))
                add(DeviceItem(RainbowModel.DJI_MINI_SE, R.mipmap.ic_main_device_mavic_se, R.mipmap.main_device_mavic_se, false))
                add(DeviceItem(RainbowModel.Spark, R.mipmap.ic_main_device_mammoth, R.mipmap.main_device_mammoth, false))
                add(DeviceItem(RainbowModel.PHANTOM_4_ADVANCED, R.mipmap.ic_main_device_p4a, R.mipmap.main_device_p4a, false))
                add(DeviceItem(RainbowModel.PHANTOM_4_PRO, R.mipmap.ic_main_device_p4p, R.mipmap.main_device_p4p, false))
                add(DeviceItem(RainbowModel.PHANTOM_4_PRO_V2, R.mipmap.ic_main_device_p4s, R.mipmap.main_device_p4s, false))
                add(DeviceItem(RainbowModel.INSPIRE_2, R.mipmap.ic_main_device_inspire2, R.mipmap.main_device_inspire2, false))
                add(DeviceItem(RainbowModel.MAVIC_PRO, R.mipmap.ic_main_device_mavic_pro, R.mipmap.main_device_mavic_pro, false))
                add(DeviceItem(RainbowModel.PHANTOM_4, R.mipmap.ic_main_device_p4, R.mipmap.main_device_p4, false))
                add(DeviceItem(RainbowModel.MATRICE_200, R.mipmap.ic_main_device_m200, R.mipmap.main_device_m200, false))
                add(DeviceItem(RainbowModel.MATRICE_210, R.mipmap.ic_main_device_m210, R.mipmap.main_device_m210, false))
                add(DeviceItem(RainbowModel.MATRICE_210_RTK, R.mipmap.ic_main_device_m210rtk, R.mipmap.main_device_m210rtk, false))
            }
        }

    /**
     * Reads the stored position, which is 0 when nothing was saved, and marks that entry selected.
     * The value must be below the current list size (14 or 23), or the index lookup throws
     * IndexOutOfBoundsException.
     */
    fun getDeviceListWithDefault(): List<DeviceItem> =
        createDeviceList().apply {
            this[SettingsStore.getInt("80e184ed535b74ccddfeb043b1d0dfd6", 0)].setSelected(true)
        }

    /**
     * Stores the list position of the given model. When the model appears nowhere in the current
     * list, nothing is written and the previous position stays.
     */
    fun saveSelectedModel(model: RainbowModel) {
        val deviceList = createDeviceList()
        // UNKNOWN_AIRCRAFT is replaced by the model whose ordinal is kept under "type" in the
        // SAVE_MODEL preferences. With no saved value, the default ordinal maps back to
        // UNKNOWN_AIRCRAFT, which matches no entry, so nothing is saved.
        val target = if (model == RainbowModel.UNKNOWN_AIRCRAFT) {
            RainbowModel.values()[
                AppContext.getContext()
                    .getSharedPreferences("SAVE_MODEL", Context.MODE_PRIVATE)
                    .getInt("type", RainbowModel.UNKNOWN_AIRCRAFT.ordinal)
            ]
        } else {
            model
        }
        // Scans the whole list. Since each model appears once, at most one write happens; for
        // example, AIR_3 in the free build writes 4.
        deviceList.forEachIndexed { index, device ->
            if (target == device.getModel()) {
                SettingsStore.putInt("80e184ed535b74ccddfeb043b1d0dfd6", index)
            }
        }
    }
}
