/*
 * Shows saved missions as preview cards in a five-column grid and lets the user open one, or enter
 * a multi-choice mode to select several and delete or share them. loadContent must run first: it
 * inflates the binding, attaches this view centred in parentView, sets up the recycler, runs the
 * initExtras hook and wires the buttons. Every button click ends in onViewClick, which picks the
 * action by view id. Selection lives in selectedMissions; the adapter reads it back through
 * isMultiSelecting and isMissionSelected, and every change calls refreshList. initExtras,
 * getDefaultMissionCover, onDeleteConfirmed, onShareSelected, onMissionSelected and
 * onMissionPositionClick are empty in this class.
 */
package mobi.selrorex.drone.ui.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.rainbow.drone.R;

import java.util.ArrayList;
import java.util.List;

import mobi.selrorex.drone.data.LocalMission;
import mobi.selrorex.drone.data.mission.LocalMissionManager;

import unnamed.BaseOverlayView;
import unnamed.MissionListAdapter;
import unnamed.MissionManageBinding;
import unnamed.PreviewItem;

public class MissionManageDialog extends BaseOverlayView implements MissionListAdapter.MissionListener {
    public MissionManageBinding binding;
    public TextView titleView;
    public RecyclerView missionRecycler;
    public MissionListAdapter adapter;

    public TextView chooseText;

    /**
     * Handed to the adapter by setupRecycler and again on every refreshList, so edits to it show
     * after the next refresh.
     */
    public List<PreviewItem> missions;
    /**
     * Replaced with a fresh empty list on entering or leaving multi-choice, so a reference kept
     * from before then no longer tracks the selection.
     */
    public List<PreviewItem> selectedMissions;

    public boolean multiChoiceMode;
    public boolean needCreateItem;
    public boolean showAllMission;
    public boolean isCloudMission;
    public boolean manageMode;

    public MissionOpenDialog.CurrentInterface currentInterface;

    /**
     * setupRecycler reads needCreateItem and showAllMission once, so these defaults apply unless
     * changed before loadContent; the setters below also push later changes straight to the
     * adapter.
     */
    public MissionManageDialog(@NonNull Context context) {
        super( context );
        this.adapter = new MissionListAdapter();
        this.missions = new ArrayList<>();
        this.selectedMissions = new ArrayList<>();
        this.multiChoiceMode = false;
        this.needCreateItem = true;
        this.showAllMission = false;
        this.isCloudMission = false;
        this.manageMode = false;
    }

    @Override
    public void loadContent() {
        // Attaching to this view puts the inflated layout inside the dialog view itself.
        binding = MissionManageBinding.inflate(LayoutInflater.from(context),this,true);
        bindViews();

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        // Adds the dialog to parentView, filling it and centred.
        parentView.addView(this,layoutParams);

        // Must follow bindViews, because setupRecycler uses missionRecycler without a null check.
        setupRecycler();

        initExtras();
        bindClickListeners();

        // titleView stays null when bindViews returned early on a null binding.
        if(titleView != null){
            titleView.setText(getMissionManageTitle());
        }
    }

    public void initExtras() {}

    public void updateInterfaceViews() {}

    public void onDismissTitle() {}

    public Bitmap getDefaultMissionCover() { return null; }

    public void bindViews() {
        if (binding == null) return;
        titleView = binding.titleView;
        missionRecycler = binding.missionRecycler;
        chooseText = binding.chooseText;
    }

    /**
     * Inserts a placeholder mission at index 0 with the fixed id shown, timestamp 0 and the given
     * type, so it is listed first; the caller's list is changed in place and must accept add.
     */
    public void addNewMission(List<LocalMission> localMissions, LocalMissionManager.MissionType type) {
        LocalMission localMission = new LocalMission("161210553f27cc82913a6f617c29b9ab", 0L, type);
        localMissions.add(0, localMission);
    }

    public final void setupRecycler() {
        adapter.setItems(missions);
        adapter.setDefaultThumbnail(getDefaultMissionCover());
        adapter.setListener(this);
        adapter.setShowThumbnails(needCreateItem);
        adapter.setFoldingEnabled(showAllMission);
        missionRecycler.setAdapter(adapter);

        // Five spans per row: an item of view type 4 takes all five and so sits alone on its row,
        // any other type takes one. For types [4, 1, 1, 1, 1, 1, 1] the grid is one full row, then
        // five cards, then one card on the next row.
        GridLayoutManager layoutManager = new GridLayoutManager(context, 5);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int viewType = adapter.getItemViewType(position);
                // this item type fills the whole row
                if(viewType == 4) {
                    return 5;
                }else{
                    return 1;
                }
            }
        });
        missionRecycler.setLayoutManager(layoutManager);
        // No item animations run, so the full rebind that refreshList triggers on each selection
        // toggle is not animated.
        missionRecycler.setItemAnimator(null);
    }

    public void bindClickListeners() {
        if(binding == null) return;
        binding.closeButton.setOnClickListener(this::onCloseClick);
        binding.chooseText.setOnClickListener(this::onEnterClick);
        binding.deleteButton.setOnClickListener(this::onDeleteClick);
        binding.shareButton.setOnClickListener(this::onShareClick);
    }

    /**
     * Makes the view visible and marks it attached without adding it to parentView again.
     */
    @Override
    public void show2(){
        this.setVisibility(VISIBLE);
        attached = true;
    }

    public void onViewClick(View view){
        switch (view.getId()){
            case R.id.mission_manage_close:
                // In manage mode the first close only reloads the list and leaves manage mode; a
                // second close dismisses.
                if(manageMode){
                    refreshList();
                    manageMode = false;
                }else {
                    dismiss();
                }
                break;
            case R.id.mission_multiple_choose_enter:
                if (multiChoiceMode) {
                    exitMultiChoose();
                }else{
                    enterMultiChoose();
                }
                break;
            case R.id.mission_multiple_choose_delete:
                // Delete needs at least one selected mission; otherwise a toast asks for one and
                // no dialog appears.
                if(selectedMissions.size() > 0){
                    showDeleteDialog();
                }else {
                    Toast.makeText(context,context.getResources().getString(R.string.please_select_a_task),Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.mission_multiple_choose_share:
                if(selectedMissions.size()>0){
                    onShareSelected();
                    // Runs the same path as tapping chooseText, so after sharing the multi-choice
                    // mode is toggled off and the selection is emptied.
                    if (multiChoiceMode) {
                        onViewClick(chooseText);
                    }
                } else {
                    Toast.makeText(context,context.getResources().getString(R.string.please_select_a_task),Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    /**
     * The four handlers below only forward to onViewClick, where the view id picks the action.
     */
    private void onCloseClick(View view) {
        onViewClick(view);
    }

    private void onEnterClick(View view) {
        onViewClick(view);
    }

    private void onDeleteClick(View view) {
        onViewClick(view);
    }

    private void onShareClick(View view) {
        onViewClick(view);
    }

    public final void showDeleteDialog() {
        // onDeleteConfirm is passed to the builder chain and receives the dialog and the
        // DialogAction pressed.
        MaterialDialog dialog = new MaterialDialog.Builder(context)
                .content(R.string.delete_mission_dialog_content, "")
                .positiveText(context.getResources().getString(R.string.delete))
                .negativeText(context.getResources().getString(dji.ux.R.string.cancel))
                .onAny(this::onDeleteConfirm)
                .build();
        dialog.show();
    }

    /**
     * 确认删除选中的任务
     */
    private void onDeleteConfirm(MaterialDialog dialog, DialogAction which) {
        // Only the positive action runs onDeleteConfirmed.
        if (which == DialogAction.POSITIVE) {
            onDeleteConfirmed();
        }

        // Multi-choice is left for any action, so cancelling also clears the selection.
        if (multiChoiceMode) {
            onViewClick(chooseText);
        }
    }

    public void onDeleteConfirmed() {}

    /**
     * Starts with no selection and rebinds so cards show their selection state; the button label
     * then reads complete.
     */
    public void enterMultiChoose(){
        multiChoiceMode = true;
        selectedMissions = new ArrayList<>();
        refreshList();
        chooseText.setText(context.getResources().getString(R.string.complete));
    }

    /**
     * Clears the selection and restores the choose label.
     */
    public void exitMultiChoose(){
        multiChoiceMode = false;
        selectedMissions = new ArrayList<>();
        refreshList();
        chooseText.setText(context.getResources().getString(R.string.choose));
    }

    /**
     * Does nothing before loadContent, while missionRecycler is still null.
     */
    public void refreshList(){
        if(missionRecycler != null) {
            if (adapter == null) return;
            adapter.setItems(missions);
            if(missionRecycler.getAdapter() != null)
                missionRecycler.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Gives the list to the adapter but does not store it in missions, so a later refreshList
     * shows missions again.
     */
    public void setMissions(List<PreviewItem> missionList){
        if(missionRecycler != null) {
            if (adapter == null) return;
            adapter.setItems(missionList);
            if(missionRecycler.getAdapter() != null)
                missionRecycler.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void onMissionOpen(PreviewItem previewItem){
        onMissionSelected(previewItem);
    }

    public void onMissionSelected(PreviewItem previewItem) {
    }

    @Override
    public void onMissionClick(PreviewItem previewItem) {
        toggleSelection(previewItem);
    }

    /**
     * contains and remove use equals: tapping A gives [A], tapping A again gives []. Each toggle
     * triggers a full rebind.
     */
    public void toggleSelection(PreviewItem previewItem) {
        if ( this.selectedMissions.contains(previewItem) ) {
            this.selectedMissions.remove(previewItem);
        } else {
            this.selectedMissions.add(previewItem);
        }
        refreshList();
    }

    @Override
    public boolean isMultiSelecting() {
        return multiChoiceMode;
    }

    @Override
    public boolean isMissionSelected(PreviewItem data) {
        return this.selectedMissions.contains(data);
    }

    public void onShareSelected() {
    }

    @Override
    public void onMissionLongPress(PreviewItem previewItem, int position) {
        onMissionPositionClick(previewItem, position);
    }

    public void onMissionPositionClick(PreviewItem previewItem, int position) {
    }

    /**
     * loadContent shows this string as the title when titleView exists.
     */
    public String getMissionManageTitle() {
        return context.getResources().getString(R.string.fly_mission);
    }

    @Override
    public void onTypeChanged(LocalMissionManager.MissionType type) {

    }

    public void setInterface(MissionOpenDialog.CurrentInterface currentInterface) {
        this.currentInterface = currentInterface;
        // Clears the adapter's own selection; selectedMissions here is left unchanged.
        adapter.setCurrentInterface(currentInterface);
        adapter.clearSelectedMissions();
    }

    public void setIsCloudMission(boolean isCloudMission) {
        this.isCloudMission = isCloudMission;
        adapter.setSelectable(isCloudMission);
    }

    /**
     * Updates the adapter and rebinds at once; the field is kept so that a setupRecycler run after
     * this call uses the same value.
     */
    public void setNeedCreateItem(boolean needCreateItem) {
        adapter.setShowThumbnails(needCreateItem);
        adapter.notifyDataSetChanged();
        this.needCreateItem = needCreateItem;
    }

    /**
     * Same pattern as setNeedCreateItem, for the adapter's folding flag.
     */
    public void setShowAllMissionLayout(boolean showAllMission) {
        adapter.setFoldingEnabled(showAllMission);
        adapter.notifyDataSetChanged();
        this.showAllMission = showAllMission;
    }
}
