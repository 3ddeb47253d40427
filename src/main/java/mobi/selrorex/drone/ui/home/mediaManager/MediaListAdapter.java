/*
 * Feeds a RecyclerView with media files grouped under header rows. setMediaList sorts the files
 * newest first and passes them to buildPackages. When mission info with entries is present,
 * buildPackages groups files by mission time windows; otherwise it starts a new header whenever
 * the day part of the display date changes. onBindViewHolder picks the holder by row type, marks
 * media rows from selectedMedia and header rows from selectedPackages, matching headers by label.
 * A header tap toggles its group and reports all media with that label to the listener.
 * setMissionInfo only affects grouping if it is called before setMediaList, and the adapter never
 * notifies the RecyclerView itself.
 */
package mobi.selrorex.drone.ui.home.mediaManager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.example.sdk.mediaManager.RainbowMediaFileType;
import com.rainbow.drone.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import mobi.selrorex.drone.ui.home.waypoint.LandPatchItemInfo;
import mobi.selrorex.drone.ui.home.waypoint.LandPatchMediaInfo;
import mobi.selrorex.drone.ui.home.waypoint.MissionExecutionTime;

import unnamed.MediaInfoItemBinding;
import unnamed.MediaTimeHeaderBinding;
import unnamed.MediaFileItem;
import unnamed.ResultCallback4;
import unnamed.MediaListCallback;
import unnamed.ErrorInfo;
import unnamed.MediaManager2;

/**
 * Implements MediaListCallback itself only to forward each event to the external listener
 * when one is set.
 */
public class MediaListAdapter extends RecyclerView.Adapter<MediaListAdapter.ItemViewHolder> implements MediaListCallback {

    // 列表数据源
    public List<RainbowMediaFilePackage> items;
    // 是否多选模式
    public boolean batchMode = false;
    // 多选时已选的文件列表
    public List<MediaFileItem> selectedMedia = new ArrayList<>();
    /**
     * Header rows the user toggled on; matched by label, not by identity.
     */
    public List<RainbowMediaFilePackage> selectedPackages = new ArrayList<>();
    public final Context context;
    // 多选监听器
    public MediaListCallback listener;
    /**
     * When non-null and its map is non-empty, buildPackages groups files by mission windows
     * instead of by day.
     */
    public LandPatchMediaInfo missionInfo = null;

    public MediaListAdapter(Context context, MediaListCallback listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // Before the first setMediaList, items is null and the list shows no rows.
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returns -1 for an empty list or an out-of-range position; onCreateViewHolder treats -1
        // like any non-header type and creates a media row.
        if (items.size() == 0 || position < 0 || position >= items.size()) {
            return -1;
        }
        return items.get(position).getType().getValue();
    }

    @Override
    public void onSectionChecked(List<MediaFileItem> selected, boolean add) {
        // 透传给外部监听器
        if (listener != null) {
            listener.onSectionChecked(selected, add);
        }
    }

    public void clearSelected(){
        if (selectedPackages != null) {
            selectedPackages.clear();
        }
    }

    @Override
    public void onBindViewHolder(@NonNull MediaListAdapter.ItemViewHolder holder, 
                                @SuppressLint("RecyclerView") int position) {
        if(holder instanceof MediaViewHolder){
            MediaViewHolder vh = (MediaViewHolder) holder;
            vh.bindMedia(items.get(position).getMedia(), position);
            vh.bindType(items.get(position).getMedia());
            // Membership uses indexOf, so it depends on MediaFileItem equality against the
            // caller's selection list.
            boolean checkState = selectedMedia.indexOf(vh.mediaFile) != -1;
            vh.updateCheckState(checkState);
        }else if (holder instanceof TimeHeaderViewHolder){
            TimeHeaderViewHolder vh = (TimeHeaderViewHolder) holder;
            vh.showTime(items.get(position).getLabel());
            vh.setSelectedPackage(items.get(position));
            boolean selected = false;
            // The loop does not stop at the first match; any header in selectedPackages with the
            // same label marks this one selected.
            for (RainbowMediaFilePackage temp : selectedPackages){
                if (vh.getSelectedPackage().getLabel().equals(temp.getLabel())){
                    selected = true;
                }
            }
            vh.setSelected(selected);
            // Must run after setSelected: outside batch mode it resets the button text and the
            // selected flag that setSelected just set.
            vh.updateSelectButton();
        }
    }

    /**
     * 绑定帧数据
     * @param frames 帧数据列表
     */
    public void setMediaList(List<MediaFileItem> frames) {
        // Sorts the caller's list in place, newest creation time first.
        Collections.sort(frames, new DescendingTimeComparator());
        // Replaces the rows wholesale; the caller has to notify the adapter for the change to
        // show.
        items = buildPackages(frames);
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Only the header type, value 1, gets a header holder; every other type, including -1,
        // becomes a media row.
        if(viewType == RainbowMediaFilePackage.MediaFileType.TIME_SEPARATE.getValue()) {
            MediaTimeHeaderBinding binding = MediaTimeHeaderBinding.inflate(LayoutInflater.from(context), parent, false);
            return new TimeHeaderViewHolder(binding, this.context);
        }else {
            MediaInfoItemBinding binding = MediaInfoItemBinding.inflate(LayoutInflater.from(context), parent, false);
            return new MediaViewHolder(binding);
        }
    }

    /**
     * 绑定已选帧数据列表，用于控制复选框选中状态
     * @param selected 已选帧列表
     */
    public void setSelectedMedia(List<MediaFileItem> selected) {
        // Keeps the caller's list reference, so later changes to that list show up at the next
        // bind.
        this.selectedMedia = selected;
    }

    /**
     * 设置批量选择模式
     * @param mode 是否开启批量模式
     */
    public void setBatchMode(boolean mode) {
        this.batchMode = mode;
    }

    public void setMissionInfo(LandPatchMediaInfo info){
        this.missionInfo = info;
    }

    public LandPatchMediaInfo getMissionInfo(){
        return missionInfo;
    }

    public final List<RainbowMediaFilePackage> buildPackages(List<MediaFileItem> mediaList){
        List<RainbowMediaFilePackage> packages = new ArrayList<>();
        // With an empty input the loop has nothing to add, so an empty package list is returned.
        if(mediaList.size() == 0){
            for(MediaFileItem media:mediaList){
                packages.add(new RainbowMediaFilePackage(media, RainbowMediaFilePackage.MediaFileType.MEDIA_FILE, null));
            }
        }else {
            if (hasTimeSegments()){
                addTimeGroups(packages, mediaList);
            }else {
                // Day grouping: a header for the first file is added before the loop, and on the
                // first pass the file is compared with itself, so no second header appears. For
                // display dates "A x", "A y", "B z" the rows are header "A x", A, A, header "B",
                // B; the first header keeps the full date, later ones only the first token.
                MediaFileItem previous = mediaList.get(0);
                RainbowMediaFilePackage timePackage = new RainbowMediaFilePackage(
                        null,
                        RainbowMediaFilePackage.MediaFileType.TIME_SEPARATE,
                        previous.getDisplayDate());
                packages.add(timePackage);
                for (MediaFileItem current : mediaList){
                    String[] previousDateParts = previous.getDisplayDate().split(" ");
                    String[] currentDateParts = current.getDisplayDate().split(" ");
                    if(!previousDateParts[0].equals(currentDateParts[0])){
                        RainbowMediaFilePackage dayPackage =
                                new RainbowMediaFilePackage(
                                        null,
                                        RainbowMediaFilePackage.MediaFileType.TIME_SEPARATE,
                                        currentDateParts[0]
                                );
                        packages.add(dayPackage);
                    }
                    // Marks each file's directory with its day token, changing the caller's
                    // MediaFileItem objects.
                    current.setDirectory(currentDateParts[0]);
                    RainbowMediaFilePackage rainbowMediaFilePackage =
                            new RainbowMediaFilePackage(current, RainbowMediaFilePackage.MediaFileType.MEDIA_FILE, currentDateParts[0]);
                    packages.add(rainbowMediaFilePackage);
                    previous = current;
                }
            }
        }
        return packages;
    }

    public final boolean hasTimeSegments(){
        return getMissionInfo() != null
                && !getMissionInfo().getLandPatchItemInfoHashMap().isEmpty();
    }

    /**
     * A common base type lets the adapter's generic parameter cover both media and header holders.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * 媒体项ViewHolder
     */
    public class MediaViewHolder extends MediaListAdapter.ItemViewHolder {
        public final MediaInfoItemBinding binding;

        // 预览图片
        public ImageView thumbnail;
        // 文件信息文本
        public TextView infoText;
        // 已选框
        public ImageView checkedIcon;
        // 未选框
        public ImageView uncheckedIcon;
        // 类型标志
        public ImageView typeIcon;
        // 视频时长标志
        public TextView durationText;

        /**
         * The no-argument Handler binds to the creating thread's Looper, which is the UI thread
         * because holders are created in onCreateViewHolder.
         */
        public Handler handler = new Handler();

        /**
         * Last file bound to this holder; used for preview taps and for the selection lookup in
         * onBindViewHolder.
         */
        public MediaFileItem mediaFile;

        /**
         * 构造函数，绑定视图
         * @param binding 媒体项视图绑定
         */
        public MediaViewHolder(@NonNull MediaInfoItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
            thumbnail = binding.itemMediaPreview;
            infoText = binding.itemMediaTime;
            checkedIcon = binding.itemMediaHasChoose;
            uncheckedIcon = binding.itemMediaNotChoose;
            typeIcon = binding.imageType;
            durationText = binding.videoTime;
            // 点击缩略图触发预览
            thumbnail.setOnClickListener(this::onClick);
        }

        /**
         * 绑定媒体数据
         * @param media 媒体文件对象
         * @param position 列表位置索引
         */
        public void bindMedia(MediaFileItem media, int position) {
            mediaFile = media;

            // 使用 position 作为唯一标记，处理视图复用导致的缩略图错位问题
            thumbnail.setTag(position);
            
            // 清空旧缩略图中可能存在的图片，防止列表滚动时出现闪烁或图片错位
            thumbnail.setImageDrawable(null);

            // 格式化并显示文件信息（使用 position 作为显示序号）
            infoText.setText(position + " | "+media.getDisplayDate());

            // Shows a cached bitmap directly; otherwise it requests one and the view stays blank
            // until the request succeeds.
            if (media.getThumbnail() != null) {
                thumbnail.setImageBitmap(media.getThumbnail());
            } else {
                loadThumbnail(media, position);
            }

        }

        public void bindType(MediaFileItem mediaFile) {
            if(isVideo(mediaFile)){
                // 加载视频图标
                typeIcon.setImageResource(R.drawable.ic_video_type);
                durationText.setVisibility(View.VISIBLE);
                // Rounds to whole seconds before formatting, for example 3725.4 s becomes 3725 and
                // is shown as "01:02:05".
                long duration = Math.round(mediaFile.getDurationSeconds());
                String timeText = formatDuration((int)duration);
                durationText.setText(timeText+"");
            }else {
                // 加载图片图标
                typeIcon.setImageResource(R.drawable.ic_photo_type);
                durationText.setVisibility(View.GONE);
            }
        }

        /**
         * 更新复选框选中状态
         * @param checked true表示选中，false表示未选中
         */
        public void updateCheckState(Boolean checked) {
            // Outside batch mode both check icons are hidden whatever the checked value is.
            if(batchMode){
                checkedIcon.setVisibility(checked ? View.VISIBLE : View.GONE);
                uncheckedIcon.setVisibility(checked ? View.GONE : View.VISIBLE);
            }else {
                checkedIcon.setVisibility(View.GONE);
                uncheckedIcon.setVisibility(View.GONE);
            }
        }

        /**
         * 异步加载缩略图
         * @param mediaFile 媒体文件对象
         * @param position 列表位置索引
         */
        public final void loadThumbnail(final MediaFileItem mediaFile, final int position) {
            // The position is sent with the request and returned as index. The success callback
            // carries no bitmap; it is read afterwards from mediaFile.getThumbnail(), so this
            // relies on the request having stored it on the item.
            MediaManager2.INSTANCE.requestThumbnail(mediaFile, position, new ResultCallback4<Integer>() {
                @Override
                public void onSuccess(Integer index) {
                    // 检查当前视图是否已经被复用给了其他位置的数据
                    // 如果 index (请求位置) 与视图当前 tag (绑定位置) 不一致，说明该 ViewHolder 已开始展示下一条数据，放弃本次更新
                    if (index.intValue() != ((Integer) thumbnail.getTag()).intValue()) {
                        return;
                    }

                    // 获取到缩略图，发送到UI线程设置显示
                    handler.post(()->{
                        setThumbnail(mediaFile);
                    });
                }

                @Override
                public void onError(@Nullable ErrorInfo err) {
                    // 加载失败时不做处理
                }

                /**
                 * 在视图上设置缩略图
                 * @param mediaFile 媒体文件对象
                 */
                private void setThumbnail(final MediaFileItem mediaFile) {
                    thumbnail.setImageBitmap(mediaFile.getThumbnail());
                }
            });
        }
        
        /**
         * 缩略图点击事件处理
         * @param v 点击的视图
         */
        public void onClick(View v) {
            // The listener is attached to the thumbnail, but only a view with the
            // item_media_preview id triggers a preview.
            switch (v.getId()){
                case R.id.item_media_preview:{
                    if (MediaListAdapter.this.listener != null)
                        listener.onMediaItemClick(mediaFile);
                    break;
                }
            }
        }
    }

    /**
     * 日期ViewHolder
     */
    public class TimeHeaderViewHolder extends MediaListAdapter.ItemViewHolder {

        public final MediaTimeHeaderBinding binding;

        public TextView selectButton;

        public Context context;

        /**
         * Current toggle state of this header, mirrored by the button text.
         */
        public boolean selected = false;

        public RainbowMediaFilePackage selectedPackage;

        public TextView timeText;
        public TimeHeaderViewHolder(@NonNull MediaTimeHeaderBinding binding, Context context) {
            super(binding.getRoot());
            this.binding = binding;
            this.context = context;
            timeText = binding.timeText;
            selectButton = binding.selectButton;
            selectButton.setOnClickListener(this::onClick);
        }

        public void showTime(String time){
            // Only the text before the first space is shown, so the first header's full date label
            // displays as just its day.
            String[] timeParts = time.split(" ");
            timeText.setText(timeParts[0]);
        }

        public void updateSelectButton(){
            if(batchMode){
                selectButton.setVisibility(View.VISIBLE);
            }else {
                selectButton.setVisibility(View.GONE);
                // Leaving batch mode resets this holder's text and flag, but selectedPackages is
                // kept until clearSelected is called.
                selectButton.setText(context.getResources().getString(R.string.batch_selection));
                selected = false;
            }
        }

        public void setSelectedPackage(RainbowMediaFilePackage selectedPackage){
            this.selectedPackage = selectedPackage;
        }

        public RainbowMediaFilePackage getSelectedPackage(){
            return this.selectedPackage;
        }

        public void setSelected(boolean selected){
            this.selected = selected;
            if(this.selected){
                selectButton.setText(context.getResources().getString(R.string.cancel_choose));
            }else {
                selectButton.setText(context.getResources().getString(R.string.batch_selection));
            }
        }

        /**
         * Toggles the header: if its label is already in selectedPackages it is removed and
         * deselected; otherwise it is added and selected.
         */
        public void onClick(View v) {
            boolean add=false;
            switch (v.getId()){
                case R.id.media_time_multiple_choose:{
                    add=true;
                    for (RainbowMediaFilePackage temp:selectedPackages) {
                        if (selectedPackage.getLabel().equals(temp.getLabel())){
                            add=false;
                            // Breaking right after remove stops the for-each before its iterator
                            // can see the modified list.
                            selectedPackages.remove(temp);
                            break;
                        }
                    }
                    if (add){
                        selectedPackages.add(selectedPackage);
                    }
                    selected = add;
                    if(selected){
                        selectButton.setText(context.getResources().getString(R.string.cancel_choose));
                    }else {
                        selectButton.setText(context.getResources().getString(R.string.batch_selection));
                    }

                    // Collects every media row whose label equals the shown header text; header
                    // rows are skipped by the null media check.
                    List<MediaFileItem> mediaFileItemList=new ArrayList<>();
                    for (RainbowMediaFilePackage temp:items) {
                        if (temp.getMedia() == null){
                            continue;
                        }
                        if (temp.getLabel().equals(timeText.getText().toString())){
                            mediaFileItemList.add(temp.getMedia());
                        }
                    }

                    // Reports the whole group with the new state; selectedMedia is not changed
                    // here, so check marks only change through the list passed to
                    // setSelectedMedia.
                    if (MediaListAdapter.this.listener != null)
                        MediaListAdapter.this.listener.onSectionChecked(
                                mediaFileItemList,
                                selected);
                    break;
                }
            }
        }


    }

    /**
     * Orders newest first: with m1 at 100 and m2 at 250 the result is 150, so m2 sorts ahead. The
     * double difference is cast to int, which truncates and clamps very large gaps to the int
     * range.
     */
    public class DescendingTimeComparator implements Comparator<MediaFileItem> {
        @Override
        public int compare(MediaFileItem m1, MediaFileItem m2) {
            return (int)(m2.getTimeCreated() * 1.0 - m1.getTimeCreated() * 1.0);
        }
    }
    public final void addTimeGroups(List<RainbowMediaFilePackage> packages,
                               List<MediaFileItem> mediaFileList) {
        // Groups appear in whatever order the map's entrySet yields, not in time order.
        for (Map.Entry<String, LandPatchItemInfo> entry:
                this.getMissionInfo().getLandPatchItemInfoHashMap().entrySet()) {
            String keyStr = entry.getKey();
            List<MissionExecutionTime> timeInfoList = entry.getValue().getMissionExecutionTimeList();
            // Entries without time windows produce no group.
            if(timeInfoList == null || timeInfoList.isEmpty()){
                continue;
            }
            List<MediaFileItem> mediaFileItemList=new ArrayList<>();
            for (MediaFileItem mediaFileItem:mediaFileList) {
                long timeCreate=mediaFileItem.getTimeCreated();
                for (MissionExecutionTime missionExecutionTime:timeInfoList) {
                    long startTime=missionExecutionTime.getStartTime();
                    long endTime=missionExecutionTime.getEndTime();
                    // Both bounds are inclusive, so a file created exactly at a window's end is
                    // included. A file inside windows of several entries appears in each of those
                    // groups, and its directory ends up set to the last matching key.
                    if (timeCreate>=startTime&&timeCreate<=endTime){
                        mediaFileItem.setDirectory(keyStr);
                        mediaFileItemList.add(mediaFileItem);
                        // Stops after the first matching window so a file is added at most once
                        // per entry.
                        break;
                    }
                }
            }
            // Entries with no matching files get no header.
            if (mediaFileItemList.isEmpty()){
                continue;
            }
            // Sorts each group newest first for display.
            Collections.sort(mediaFileItemList, new DescendingTimeComparator());
            RainbowMediaFilePackage timePackage = new RainbowMediaFilePackage(
                    null,
                    RainbowMediaFilePackage.MediaFileType.TIME_SEPARATE,
                    keyStr);
            packages.add(timePackage);
            for (MediaFileItem item : mediaFileItemList) {
                RainbowMediaFilePackage rainbowMediaFilePackage =
                        new RainbowMediaFilePackage(item, RainbowMediaFilePackage.MediaFileType.MEDIA_FILE, keyStr);
                packages.add(rainbowMediaFilePackage);
            }
        }
    }

    @Override
    public void onMediaItemClick(MediaFileItem item) {
        if (MediaListAdapter.this.listener != null){
            listener.onMediaItemClick(item);
        }
    }

    /**
     * Only MP4 and MOV count as video; every other type gets the photo icon and no duration.
     */
    public final boolean isVideo(MediaFileItem mediaFileItem){
        return mediaFileItem.getMediaFileType() == RainbowMediaFileType.MP4 ||
                mediaFileItem.getMediaFileType() == RainbowMediaFileType.MOV;
    }

    // 将秒数格式化为 时:分:秒
    public final String formatDuration(int totalSeconds) {
        // For 3725 seconds this gives 1 hour, 2 minutes and 5 seconds, shown as "01:02:05"; more
        // than 99 hours prints extra digits.
        int hours = totalSeconds / 3600;
        int minutes = (totalSeconds % 3600) / 60;
        int seconds = totalSeconds % 60;
        return String.format("%02d:%02d:%02d", hours, minutes, seconds);
    }
}
