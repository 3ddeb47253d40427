/*
 * Feeds a RecyclerView of mission rows from a caller-supplied list of PreviewItem, and chooses
 * among three row holders by each item's title: ordinary mission rows, a create-task row and, when
 * folding is on, section header rows. Each item's selected flag doubles as its visibility. Rows
 * whose flag is false collapse to zero size, and a header tap flips the flags of the rows after
 * it, up to the next header, then refreshes the whole list. Row clicks, long presses and create
 * clicks go to a MissionListener, which also answers multi-select queries. In the Model interface,
 * task rows start cloud status queries whose results are posted back to the main thread.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.rainbow.drone.R;

import java.util.ArrayList;
import java.util.List;

import mobi.selrorex.drone.data.LocalMission;
import mobi.selrorex.drone.data.mission.LocalMissionManager;
import mobi.selrorex.drone.ui.dialog.MissionOpenDialog;
import mobi.selrorex.drone.util.CloudClient;

import org.jetbrains.annotations.NotNull;

public class MissionListAdapter extends RecyclerView.Adapter<MissionListAdapter.MissionViewHolder> {

    /**
     * Rows in display order. getItemViewType reads their titles, and the header and create holders
     * cast every tag to LocalMission; null counts as an empty list.
     */
    private List<PreviewItem> items;
    private MissionListener listener;
    private boolean selectable;
    /**
     * Compared with PreviewItem.getType() in bindDefaultItem: 1 picks the spherical icon, 2 skips
     * the panorama icon entirely, and any other value gets the plane icon.
     */
    private int sphericalPanoramaType = 1;
    private static int noPanoramaType = 2;
    /**
     * Header missions whose sections are folded: a header in this list shows the right-pointing
     * icon and its rows are hidden. Membership is by reference, not equals.
     */
    private List<LocalMission> selectedMissions = new ArrayList<>();
    /**
     * Shown by bindDefaultItem whenever the item has no bitmap of its own.
     */
    private Bitmap defaultThumbnail;
    /**
     * View type of the create-task row; its value differs from the 0, 3 and 4 that getItemViewType
     * otherwise returns, so onCreateViewHolder can tell them apart.
     */
    private final int createTaskViewType = 1000000000;
    /**
     * Selects the binding branch in bindItem and bindCreateItem, and limits selection badges to
     * the Local interface.
     */
    private MissionOpenDialog.CurrentInterface currentInterface = MissionOpenDialog.CurrentInterface.Local;
    private boolean showThumbnails = true;
    /**
     * Runs the task status queries started by observeTaskProgress.
     */
    private CloudClient missionFileLoader = new CloudClient();
    /**
     * Callbacks from those queries are posted through this handler, so TaskInfo and view changes
     * run on the main thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Turns on header rows (view type 4) and makes other rows report type 3 instead of the
     * default; flipping it changes view types of rows already built.
     */
    private boolean foldingEnabled = false;

    /**
     * None of the setters here notify the adapter; the caller refreshes the list after changing
     * items or modes.
     */
    public void setListener(MissionListener listener) {
        this.listener = listener;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public void setCurrentInterface(MissionOpenDialog.CurrentInterface currentInterface) {
        this.currentInterface = currentInterface;
    }

    public void setDefaultThumbnail(Bitmap thumbnail) {
        this.defaultThumbnail = thumbnail;
    }

    /**
     * The list is held, not copied, so header taps write visibility flags straight into the
     * caller's PreviewItem objects.
     */
    public void setItems(List<PreviewItem> items) {
        this.items = items;
    }

    public void setShowThumbnails(boolean showThumbnails) {
        this.showThumbnails = showThumbnails;
    }

    public void setFoldingEnabled(boolean foldingEnabled) {
        this.foldingEnabled = foldingEnabled;
    }

    /**
     * Receives row events. Holders also query it at bind and click time, so it must be set before
     * rows are bound or clicked.
     */
    public interface MissionListener {

        void onMissionClick(PreviewItem item);

        /**
         * Decides whether a mission row click selects (onMissionClick) or opens (onMissionOpen),
         * and whether selection badges show at all.
         */
        boolean isMultiSelecting();

        /**
         * Chooses between the chosen badge and the not-chosen arrow in updateSelection.
         */
        boolean isMissionSelected(PreviewItem item);

        /**
         * position comes from the row's view tag, which onBindViewHolder sets.
         */
        void onMissionLongPress(PreviewItem item, int position);

        /**
         * Called by the create-task row with its tagged mission's type.
         */
        void onTypeChanged(LocalMissionManager.MissionType type);

        void onMissionOpen(PreviewItem item);

    }

    public class MissionViewHolder extends RecyclerView.ViewHolder {

        public MissionViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        /**
         * Uses an item's selected flag as row visibility. The cast holds because
         * onCreateViewHolder inflates each row against the RecyclerView parent.
         */
        public void setItemVisible(boolean isShow) {
            RecyclerView.LayoutParams param = (RecyclerView.LayoutParams) itemView.getLayoutParams();
            if (isShow) {
                param.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                param.width = ViewGroup.LayoutParams.MATCH_PARENT;
                itemView.setVisibility(View.VISIBLE);
            } else {
                itemView.setVisibility(View.GONE);
                param.height = 0;
                param.width = 0;
            }
            // Reassigning the params requests a new layout, so the size change takes effect.
            itemView.setLayoutParams(param);
        }

    }

    /**
     * Binds an ordinary mission row and keeps the last bound item, so click listeners attached
     * once at creation act on whatever item the recycled row now shows.
     */
    public class MissionItemHolder extends MissionViewHolder {

        private final ItemMissionBinding binding;
        private PreviewItem item;
        private ImageView thumbnail;
        private TextView subtitleText;
        private TextView labelText;
        private ImageView badgeIcon;
        private ImageView arrowIcon;
        private TextView titleText;
        private ImageView panoramaIcon;
        private RelativeLayout contentLayout;
        private LinearLayout progressLayout;
        private TextView statusText;
        private TextView progressText;

        public MissionItemHolder(@NonNull ItemMissionBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
            thumbnail = binding.missionPreview;
            titleText = binding.missionName;
            labelText = binding.missionTime;
            subtitleText = binding.missionLocation;
            badgeIcon = binding.missionChosenIcon;
            arrowIcon = binding.missionNotChosenIcon;
            panoramaIcon = binding.panoramaTypeIcon;
            contentLayout = binding.panoramaTypeLayout;
            progressLayout = binding.modelInfo;
            statusText = binding.modelMissionName;
            progressText = binding.modelProgress;
        }

        public void setClickListener(View view) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Rows titled with the help marker never enter selection; they always open,
                    // even while multi-selecting.
                    if (listener.isMultiSelecting() && !TextUtils.equals(item.getTitle(), "5c76ca7f64df78f3148fb434337dc999")) {
                        listener.onMissionClick(item);
                    } else {
                        listener.onMissionOpen(item);
                    }
                }
            });
        }

        public void setLongClickListener(View view) {
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // The tag is the adapter position written in onBindViewHolder; a row with no
                    // tag ignores the press.
                    if (view.getTag() != null) {
                        int position = (int) view.getTag();
                        listener.onMissionLongPress(item, position);
                    }
                    // Returning true consumes the long press, so the click listener does not also
                    // fire.
                    return true;
                }
            });
        }

        /**
         * The branch depends on currentInterface, and every branch ends by showing or collapsing
         * the row from item.isSelected(), so item must not be null.
         */
        public void bindItem(PreviewItem item, View view) {
            this.item = item;
            if (currentInterface == MissionOpenDialog.CurrentInterface.Cloud ||
                    currentInterface == MissionOpenDialog.CurrentInterface.Kmz) {
                try {
                    LocalMission mission = (LocalMission) item.getTag();
                    // Placeholder rows carry timestamp -100001L while DroneApp.getDefaultUuid() is
                    // empty; they show an icon chosen by mission key and only the title.
                    if (mission != null && mission.getTimestamp() == -100001L && TextUtils.isEmpty(DroneApp.getDefaultUuid())) {
                        if (!TextUtils.isEmpty(mission.getMissionKey()) && mission.getMissionKey().equals(AppContext.getContext().getString(R.string.more_route_planning))) {
                            thumbnail.setImageResource(R.drawable.ic_dji_app_icon);
                        } else if (!TextUtils.isEmpty(mission.getMissionKey()) && mission.getMissionKey().equals(AppContext.getContext().getString(R.string.login_to_weChat))) {
                            thumbnail.setImageDrawable(null);
                        }
                        // Padding and FIT_CENTER shrink the icon inside the thumbnail;
                        // bindDefaultItem undoes both when the holder is reused for a normal row.
                        thumbnail.setPadding(40, 40, 40, 40);
                        thumbnail.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        titleText.setText(item.getTitle());
                        labelText.setVisibility(View.GONE);
                        subtitleText.setVisibility(View.GONE);
                    }else if(mission!=null&&TextUtils.equals(mission.getMissionKey(),"5c76ca7f64df78f3148fb434337dc999")){
                        bindHelpItem();
                    } else {
                        bindDefaultItem(item);
                    }
                } catch (ClassCastException e) {
                    e.printStackTrace();
                    bindDefaultItem(item);
                }
                // Runs after every branch above, so Cloud and Kmz rows never show the model
                // progress block.
                progressLayout.setVisibility(View.GONE);
                titleText.setVisibility(View.VISIBLE);
            } else if (currentInterface == MissionOpenDialog.CurrentInterface.Model) {
                if (item != null && TextUtils.equals(item.getTitle(), "5c76ca7f64df78f3148fb434337dc999")) {
                    bindHelpItem();
                } else {
                    try {
                        // The tag must be a LocalMission here. If the payload is not a TaskInfo,
                        // the exception is logged and the row keeps its plain look; if the payload
                        // is null, the progress block is hidden and the title shown.
                        LocalMission mission = (LocalMission) item.getTag();
                        TaskInfo taskInfo = (TaskInfo) mission.getPayload();
                        if (taskInfo != null) {
                            // While a task is attached, the progress block replaces the title.
                            progressLayout.setVisibility(View.VISIBLE);
                            titleText.setVisibility(View.GONE);
                            statusText.setText(taskInfo.getName());
                            bindTaskStatus(taskInfo);
                        } else {
                            progressLayout.setVisibility(View.GONE);
                            titleText.setVisibility(View.VISIBLE);
                        }
                    } catch (ClassCastException e) {
                        e.printStackTrace();
                    }
                    // Runs for every non-help Model row, whether or not a task was found, so
                    // thumbnail, texts and panorama icon are always refreshed.
                    bindDefaultItem(item);
                }

            } else {
                // A recycled holder may still show the Model-only progress block, so it is reset
                // before binding.
                progressLayout.setVisibility(View.GONE);
                titleText.setVisibility(View.VISIBLE);
                if (item != null && TextUtils.equals(item.getTitle(),"5c76ca7f64df78f3148fb434337dc999")) {
                    bindHelpItem();
                } else {
                    bindDefaultItem(item);
                }
            }
            if (!item.isSelected()) {
                setItemVisible(false);
            } else {
                setItemVisible(true);
            }
        }

        /**
         * Draws the fixed help-video row: blank title and subtitle, the help text as label, a
         * large padded icon, and no badges or progress block.
         */
        private void bindHelpItem() {
            titleText.setText("");
            labelText.setText(AppContext.getContext().getString(R.string.help_video));
            thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
            thumbnail.setBackgroundResource(R.color.guide_progress_not_sectle_bg);
            thumbnail.setImageDrawable(AppContext.getContext().getDrawable(R.drawable.ic_help_video));
            thumbnail.setPadding(105, 105, 105, 105);
            subtitleText.setText("");
            titleText.setVisibility(View.VISIBLE);
            labelText.setVisibility(View.VISIBLE);
            arrowIcon.setVisibility(View.GONE);
            badgeIcon.setVisibility(View.GONE);
            progressLayout.setVisibility(View.GONE);
        }

        /**
         * Fills a normal row from the item: title, subtitle in the label view, path in the
         * subtitle view, and its bitmap or else defaultThumbnail.
         */
        private void bindDefaultItem(PreviewItem previewItem) {
            // Resets padding and scale type that a placeholder, help or create binding may have
            // left on a recycled view.
            thumbnail.setPadding(0, 0, 0, 0);
            thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
            labelText.setVisibility(View.VISIBLE);
            subtitleText.setVisibility(View.VISIBLE);
            titleText.setText(previewItem.getTitle());
            labelText.setText(previewItem.getSubtitle());
            thumbnail.setImageBitmap(previewItem.getBitmap() == null ? defaultThumbnail : previewItem.getBitmap());
            subtitleText.setText(previewItem.getPath());
            // Example: type 1 shows the spherical icon, type 5 the plane icon, and type 2 hides
            // the panorama layout. The icon bitmap is decoded from resources on
            // every bind.
            if (previewItem.getType() != noPanoramaType) {
                contentLayout.setVisibility(View.VISIBLE);
                if (previewItem.getType() == sphericalPanoramaType) {
                    panoramaIcon.setImageBitmap(BitmapFactory.decodeResource(AppContext.getContext().getResources(), R.drawable.ic_panorama_spherical_2));
                } else {
                    panoramaIcon.setImageBitmap(BitmapFactory.decodeResource(AppContext.getContext().getResources(), R.drawable.ic_panorama_plane_2));
                }
            } else {
                contentLayout.setVisibility(View.GONE);
            }
        }

        /**
         * Maps the task status to progress text and colour: 10 wait in yellow, 20 the percentage
         * in blue, 30 fail in red, 40 complete in green, 50 cancel in gray, and any other code
         * unknown in gray. Only 10, 20 and unknown codes start a new status query.
         */
        private void bindTaskStatus(TaskInfo info) {
            int status = info.getStatus();
            switch (status) {
                case 10:
                    // The query starts before the text is set, so the unknown text written for an
                    // empty task id is replaced by wait here.
                    observeTaskProgress(info);
                    progressText.setText(R.string.wait);
                    progressText.setTextColor(AppContext.getContext().getColor(R.color.yellow));
                    break;
                case 20:
                    observeTaskProgress(info);
                    // For example, progress 45 shows as 45%.
                    progressText.setText(info.getProgress() + "%");
                    progressText.setTextColor(AppContext.getContext().getColor(R.color.blue));
                    break;
                case 30:
                    progressText.setText(R.string.fail);
                    progressText.setTextColor(AppContext.getContext().getColor(R.color.red));
                    break;
                case 40:
                    progressText.setText(R.string.complete);
                    progressText.setTextColor(AppContext.getContext().getColor(R.color.green));
                    break;
                case 50:
                    progressText.setText(dji.ux.R.string.cancel);
                    progressText.setTextColor(AppContext.getContext().getColor(R.color.gray));
                    break;
                default:
                    progressText.setText(R.string.unknown);
                    progressText.setTextColor(AppContext.getContext().getColor(R.color.gray));
                    observeTaskProgress(info);
            }
        }

        /**
         * Starts one cloud status query per call, which means one per bind of a waiting, running
         * or unknown-status row.
         */
        private void observeTaskProgress(TaskInfo info) {
            String taskId = info.getUuid();
            String taskType = info.getUrl();
            // Without a task id, no query is made and the text reads unknown.
            if (TextUtils.isEmpty(taskId)) {
                progressText.setText(R.string.unknown);
            } else {
                final PreviewItem boundItem = item;
                missionFileLoader.queryTaskInfo(taskId, taskType, new CloudClient.MissionStatusListener() {
                    @Override
                    public void onStatus(int status) {
                        // Status and progress only update the TaskInfo; the row shows them the
                        // next time it is bound, since nothing here notifies the adapter.
                        mainHandler.post(() -> info.setStatus(status));
                    }

                    @Override
                    public void onProgress(int progress) {
                        mainHandler.post(() -> info.setProgress(progress));
                    }

                    @Override
                    public void onError() {
                        // Errors are the one result written to the view directly, while the row
                        // still shows the same item.
                        mainHandler.post(() -> {
                            if (item == boundItem) {
                                progressText.setText(R.string.unknown);
                            }
                        });
                    }
                });
            }
        }

        /**
         * Badges show only in the Local interface, only while multi-selecting, and never on the
         * help row. Selected rows show the chosen badge and others the not-chosen arrow. This
         * reads item, so it runs after bindItem.
         */
        public void updateSelection() {
            if (!listener.isMultiSelecting() || TextUtils.equals(item.getTitle(), "5c76ca7f64df78f3148fb434337dc999") ||
                    currentInterface != MissionOpenDialog.CurrentInterface.Local) {
                badgeIcon.setVisibility(View.GONE);
                arrowIcon.setVisibility(View.GONE);
            } else {
                boolean selected = listener.isMissionSelected(item);
                badgeIcon.setVisibility(selected ? View.VISIBLE : View.GONE);
                arrowIcon.setVisibility(!selected ? View.VISIBLE : View.GONE);
            }
        }

    }

    /**
     * Binds the create-task row, whose click reports a mission type instead of opening anything.
     */
    public class CreateTaskHolder extends MissionViewHolder {

        private final ItemMissionBinding binding;
        private TextView subtitleText;
        private TextView labelText;
        private ImageView badgeIcon;
        private ImageView arrowIcon;
        private TextView titleText;
        private ImageView thumbnail;

        private RelativeLayout contentLayout;
        private ImageView panoramaIcon;

        public CreateTaskHolder(@NonNull ItemMissionBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
            thumbnail = binding.missionPreview;
            titleText = binding.missionName;
            labelText = binding.missionTime;
            subtitleText = binding.missionLocation;
            badgeIcon = binding.missionChosenIcon;
            arrowIcon = binding.missionNotChosenIcon;
            panoramaIcon = binding.panoramaTypeIcon;
            contentLayout = binding.panoramaTypeLayout;
        }

        public void setClickListener(View view) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition is read at click time and is NO_POSITION while the row is
                    // being removed or an adapter update is pending; the click is then dropped.
                    if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                        // The create item's tag must be a LocalMission; its type is what
                        // onTypeChanged receives.
                        LocalMission mission = (LocalMission) items.get(getAdapterPosition()).getTag();
                        listener.onTypeChanged(mission.getType());
                    }
                }
            });
        }

        /**
         * The label depends on the interface; title and subtitle are blanked and badges hidden.
         */
        public void bindCreateItem(PreviewItem item, View view) {
            titleText.setText("");
            if (currentInterface == MissionOpenDialog.CurrentInterface.Model) {
                labelText.setText(R.string.new_model);
            } else if (currentInterface == MissionOpenDialog.CurrentInterface.Cloud || currentInterface == MissionOpenDialog.CurrentInterface.Kmz) {
                labelText.setText(R.string.create_cloud_mission);
            } else {
                labelText.setText(AppContext.getContext().getString(R.string.create_a_new_task));
            }
            thumbnail.setBackgroundResource(R.color.guide_progress_not_sectle_bg);
            thumbnail.setImageDrawable(AppContext.getContext().getDrawable(R.drawable.create_task));
            thumbnail.setPadding(85, 85, 85, 85);
            subtitleText.setText("");
            arrowIcon.setVisibility(View.GONE);
            badgeIcon.setVisibility(View.GONE);
            // Like mission rows, the create row collapses when its item's selected flag is false,
            // so folding a section also hides a create row placed inside it.
            setItemVisible(item.isSelected());
        }

    }

    /**
     * Section header row, built only with folding enabled; tapping it folds or unfolds the rows
     * that follow, up to the next header.
     */
    public class FoldableMissionHolder extends MissionViewHolder {

        private final CloudSeparateItemBinding binding;
        private TextView titleText;
        private ImageView foldIcon;

        public FoldableMissionHolder(@NonNull CloudSeparateItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
            titleText = binding.cloudSeparate;
            foldIcon = binding.cloudFold;
        }

        public void setItemClickListener(@NonNull View view) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The tag is the position from onBindViewHolder; without it the tap is
                    // ignored.
                    if(view.getTag()==null){
                        return;
                    }
                    int position = (int) view.getTag();
                    LocalMission mission = (LocalMission) items.get(position).getTag();
                    // A header already in selectedMissions is folded, so tapping unfolds it;
                    // otherwise tapping folds it. The icon set here gives immediate feedback, and
                    // bindItem sets it again after the refresh.
                    if(isMissionSelectedInList(mission)){
                        foldIcon.setImageResource(R.drawable.ic_fold_down);
                        selectedMissions.remove(mission);
                        // Unfolding starts right after the tapped header.
                        updateChildrenVisibility(false,position + 1,true);
                    }else{
                        foldIcon.setImageResource(R.drawable.ic_fold_right);
                        selectedMissions.add(mission);
                        // Folding starts right after the tapped header. Example: for rows H0, a,
                        // b, H3, c, tapping H0 hides positions 1 and 2.
                        updateChildrenVisibility(true,position + 1,true);
                    }
                }
            });
        }

        /**
         * The header title is the string resource whose id is the mission type's getValue().
         */
        private void bindItem(PreviewItem item){
            LocalMission mission = (LocalMission) item.getTag();
            titleText.setText(AppContext.getContext().getString(mission.getType().getValue()));
            if(isMissionSelectedInList(mission)){
                foldIcon.setImageResource(R.drawable.ic_fold_right);
            }else{
                foldIcon.setImageResource(R.drawable.ic_fold_down);
            }
        }

        /**
         * Uses identity comparison, so a different LocalMission object with the same content does
         * not count as folded.
         */
        private boolean isMissionSelectedInList(LocalMission mission){
            for(LocalMission lm : selectedMissions){
                if(mission ==lm){
                    return true;
                }
            }
            return false;
        }

        /**
         * Returns the first index whose item's mission has the same type as the given one, or 0
         * when none does; every item tag must be a LocalMission.
         */
        private int findMissionIndex(LocalMission mission,List<PreviewItem> items){
            for(int i = 0;i<items.size();i++){
                PreviewItem item = items.get(i);
                LocalMission currentMission = (LocalMission)item.getTag();
                if(mission.getType()==currentMission.getType()){
                    return i;
                }
            }
            return 0;
        }

        // Hides (when folding) or shows the items from startPosition up to the next section header.
        private void updateChildrenVisibility(boolean isFolding,int startPosition,boolean shouldUpdate){
            // The end is the index of the next header, or items.size() when none follows. If
            // startPosition is already at or past the list end, the scan never runs, the end stays
            // 0 and nothing changes. In the H0, a, b, H3, c example the end is 3.
            int endPosition=0;
            if(isFolding){
                for (int i = startPosition; i < items.size(); i++) {
                    if(MissionListAdapter.this.getItemViewType(i)== 4){
                        endPosition=i;
                        break;
                    }else {
                        endPosition=items.size();
                    }
                }
                for (int i = startPosition; i < endPosition; i++) {
                    items.get(i).setSelected(false);
                }
            }else {
                // Unfolding finds the next header by its title marker rather than by view type;
                // with folding enabled, both identify the same rows.
                for(int i=startPosition;i<items.size();i++){
                    if("f50b9cc6007b57be5f79e750b73d95f3".equals(items.get(i).getTitle())){
                        endPosition=i;
                        break;
                    }else {
                        endPosition=items.size();
                    }
                }
                for(int i=startPosition;i<endPosition;i++){
                    items.get(i).setSelected(true);
                }
            }
            // A full refresh is used because many rows can change size at once; each visible row
            // is then rebound and sized from its flag.
            if(shouldUpdate){
                notifyDataSetChanged();
            }
        }

    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Title markers pick the type: the header marker (exact match) gives 4 and the create marker
     * (case ignored) gives createTaskViewType. Other rows get 3 with folding and the default 0
     * without, so with folding off a header-titled item becomes a plain mission row.
     */
    @Override
    public int getItemViewType(int position) {
        if(foldingEnabled){
            if(items!=null&&items.get(position)!=null &&
                    "f50b9cc6007b57be5f79e750b73d95f3".equals(items.get(position).getTitle())){
                return 4;
            }else if(items!=null&&"161210553f27cc82913a6f617c29b9ab".equalsIgnoreCase(items.get(position).getTitle())){
                return createTaskViewType;
            }else{
                return 3;
            }
        }else {
            if(items!=null&& "161210553f27cc82913a6f617c29b9ab".equalsIgnoreCase(items.get(position).getTitle())){
                return createTaskViewType;
            }else{
                return super.getItemViewType(position);
            }
        }
    }

    /**
     * Each row's position is stored as its view tag, where the long-press and header tap handlers
     * read it later.
     */
    @Override
    public void onBindViewHolder(@NonNull @NotNull MissionViewHolder holder, int position) {
        if(holder instanceof FoldableMissionHolder){
            FoldableMissionHolder titleHolder = (FoldableMissionHolder) holder;
            titleHolder.itemView.setTag(position);
            titleHolder.bindItem(items.get(position));

        }else if(holder instanceof MissionItemHolder){
            MissionItemHolder taskHolder = (MissionItemHolder) holder;
            taskHolder.itemView.setTag(position);
            taskHolder.bindItem(items.get(position), taskHolder.itemView);
            // Must follow bindItem, which sets the item that updateSelection reads.
            taskHolder.updateSelection();

        }else if(holder instanceof  CreateTaskHolder){
            CreateTaskHolder createHolder = (CreateTaskHolder) holder;
            createHolder.itemView.setTag(position);
            createHolder.bindCreateItem(items.get(position),createHolder.itemView);
        }
    }

    /**
     * Listeners are attached once per holder here. They read the holder's current item or tag when
     * fired, so recycling needs no rewiring.
     */
    @Override
    public MissionViewHolder onCreateViewHolder(@NonNull @NotNull ViewGroup parent, int viewType) {
        if(foldingEnabled){
            // Only this branch builds header holders; with folding off, getItemViewType never
            // produces type 4.
            if(viewType==4){
                CloudSeparateItemBinding titleBinding = CloudSeparateItemBinding.inflate(LayoutInflater.from(parent.getContext()),parent,false);
                FoldableMissionHolder titleHolder = new FoldableMissionHolder(titleBinding);
                titleHolder.setItemClickListener(titleHolder.itemView);
                return titleHolder;
            }else {
                ItemMissionBinding binding = ItemMissionBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
                if (viewType == createTaskViewType) {
                    CreateTaskHolder createHolder = new CreateTaskHolder(binding);
                    createHolder.setClickListener(createHolder.itemView);
                    return createHolder;
                } else {
                    MissionItemHolder missionHolder = new MissionItemHolder(binding);
                    missionHolder.setClickListener(missionHolder.itemView);
                    missionHolder.setLongClickListener(missionHolder.itemView);
                    return missionHolder;
                }
            }
        }else {
            // Without folding, only two holder kinds exist: the create-task row and ordinary
            // mission rows.
            ItemMissionBinding binding = ItemMissionBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
            if (viewType == createTaskViewType) {
                CreateTaskHolder createHolder = new CreateTaskHolder(binding);
                createHolder.setClickListener(createHolder.itemView);
                return createHolder;
            } else {
                MissionItemHolder missionHolder = new MissionItemHolder(binding);
                missionHolder.setClickListener(missionHolder.itemView);
                missionHolder.setLongClickListener(missionHolder.itemView);
                return missionHolder;
            }
        }

    }

    /**
     * Empties the fold state so every header binds with the down icon next time; item visibility
     * flags and the current display are left unchanged.
     */
    public void clearSelectedMissions() {
        if(selectedMissions!=null){
            selectedMissions.clear();
        }
    }

}
