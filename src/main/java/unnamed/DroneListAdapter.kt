/*
 * Shows a list of DeviceItem entries in a RecyclerView, one row per item. onCreateViewHolder
 * inflates an ItemDroneBinding and registers the adapter itself as the row's action handler. A row
 * tap therefore travels from DroneViewHolder.onSelect through the adapter's onAction to the
 * handler given to the constructor. onBindViewHolder gives each holder its item and the context,
 * which onSelect needs later.
 */
package unnamed

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.example.base.dataModel.RainbowModel
import com.rainbow.drone.R

import mobi.selrorex.drone.ui.setting.fragment.HelpSettingFragment

class DroneListAdapter(
    private val mContext: Context,
    mDroneList: List<DeviceItem>,
    mAction: DroneActionHandler
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), DroneActionHandler {

    private val droneList = mDroneList
    private val actionHandler = mAction
    /**
     * Forwards every row event unchanged to the constructor's handler and returns that handler's
     * result.
     */
    override fun dispatchIntent(intent: Intent?, view: View?, data: Any?): Boolean {
        return actionHandler.dispatchIntent(intent, view, data)
    }

    override fun getItemCount(): Int {
        return droneList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // An exception thrown while binding a row is printed and swallowed, so that row keeps its
        // previous content instead of crashing the list.
        try {
            if (holder is DroneViewHolder) {
                holder.bind(droneList[position], mContext)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = ItemDroneBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        val holder = DroneViewHolder(binding)
        holder.setListener(this)
        return holder
    }

    class DroneViewHolder(internal val mBinding: ItemDroneBinding) : RecyclerView.ViewHolder(mBinding.root) {
        private lateinit var mDrone: DeviceItem
        lateinit var mIconView: ImageView
        lateinit var mName: TextView
        lateinit var mCheck: ImageView
        private lateinit var context: Context
        lateinit var mNotSupportModel: TextView
        private var actionHandler: DroneActionHandler? = null

        init {
            bindViews(mBinding)
            setupClickListener()
        }

        private fun bindViews(b: ItemDroneBinding) {
            mIconView = b.iconView
            mName = b.nameView
            mCheck = b.checkView
            mNotSupportModel = b.notSupportedView
        }

        fun setListener(iActionHandler: DroneActionHandler) {
            actionHandler = iActionHandler
        }

        fun onSelect() {
            // Unknown models open the model-support help page instead of being selected; the
            // analytics event below is logged only for known models.
            if (mDrone.model == RainbowModel.UNKNOWN_AIRCRAFT) {
                HelpSettingFragment.openUrlOfType(context, HelpSettingFragment.UrlType.MODEL_SUPPORT)
            } else {
                val eventValues = HashMap<String, Any>()
                eventValues["Product"] = mDrone.model
                Analytics.logEvent("Select drone", eventValues)

                val intent = Intent("select_drone")
                // The row's position at tap time lets the receiving handler find the chosen item
                // in its own list.
                intent.putExtra("item_position", position)

                actionHandler?.dispatchIntent(intent, null, null);

            }
        }

        private fun setupClickListener() {
            mBinding.clickArea.setOnClickListener { onSelect() }
        }

        fun bind(drone: DeviceItem, mContext: Context) {
            mDrone = drone
            context = mContext
            mIconView.setImageResource(drone.iconRes)
            mName.text = drone.model.toString()

            if (drone.isSelected) {
                mCheck.visibility = View.VISIBLE
            } else {
                mCheck.visibility = View.INVISIBLE
            }

            // The not-supported label is hidden only when the model is outside the Air3 family and
            // either the build is the free version or the model is not in the Mini3 series; for
            // example, a Mini3 model in a non-free build shows the label.
            if (!DroneApp.isAir3Family(drone.model) && (DroneApp.isFreeVersion() || !DroneApp.isMini3Series(drone.model))) {
                mNotSupportModel.visibility = View.GONE
            } else {
                mNotSupportModel.visibility = View.VISIBLE
            }

            // Runs after the plain name is set above, so MAVIC3 rows replace it with the name
            // followed by the series suffix.
            if (drone.model == RainbowModel.MAVIC3) {
                mName.text = drone.model.toString() + mContext.getString(R.string.series)
            }
        }
    }
}
