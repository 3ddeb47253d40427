/*
 * Panel that lists locally stored shapefile sets and lets the user open one to pick a mission,
 * delete one with a long press, search, or start an import. LocalShpManager supplies both the file
 * list and deletion as reactive streams. These run on the io scheduler and deliver on the main
 * thread, where the adapter and toasts are touched. Taps arriving through onAction switch the
 * adapter between file and mission views or hand a chosen mission to the listener, and button
 * clicks arrive through onViewClick.
 */
package mobi.selrorex.drone.ui.home.waypoint;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.rainbow.drone.R;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.LinkedList;
import java.util.List;

import mobi.selrorex.drone.data.shpFile.LocalShpManager;

import unnamed.DeviceInfo;
import unnamed.DeviceInfo2;

public class KmlImportDialog2 extends KmlImportPanel {
    public KmlImportDialog2(Context context) {
        super(context);
    }


    /**
     * Remove the specified file and report the result to the callback
     */
    @Override
    public void deleteFile(DeviceInfo2 kmlFile, DeleteCallback callback) {
        // Deletion runs on an io thread, and its result is handled on the main thread because it
        // shows a toast and the callback may touch views. An error shows its message and reports
        // false to the callback.
        LocalShpManager.INSTANCE.deleteShpFile(kmlFile)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        String state = aBoolean ? context.getString(R.string.successful) : context.getString(R.string.fail);
                        Toast.makeText(context, context.getString(R.string.delete_file_result, state), Toast.LENGTH_LONG).show();
                        if(callback != null){
                            callback.onResult(aBoolean);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Toast.makeText(context, context.getString(R.string.delete_file_error, throwable.getMessage()), Toast.LENGTH_LONG).show();
                        if(callback != null){
                            callback.onResult(false);
                        }
                    }
                });
    }

    /**
     * Handle click event
     * @param event Event type
     * @param v operating view
     * @param intentObj business object
     */
    @Override
    public boolean dispatchIntent(Intent event, View v, Object intentObj) {
        switch (event.getAction()) {
            case "click_kml_file":{
                DeviceInfo2 kmlFile = (DeviceInfo2)intentObj;
                // Switches to the mission view, passing the file name as the second argument.
                switchDataType(KmlImportFileAdapter.KmlImportFileShowDataType.KML_MISSION, kmlFile.getModel());

                break;
            }
            case "click_kml_mission":{
                DeviceInfo mission = (DeviceInfo)intentObj;
                // The current state of aMapSwitch is sent along with the chosen mission.
                listener.onMissionClick(mission, aMapSwitch.isChecked());

                break;
            }
            case "long_click_kml_file":{
                DeviceInfo2 kmlFile = (DeviceInfo2)intentObj;
                MaterialDialog dialog;
                // The callback given to this builder shows a progress dialog, starts deleteFile
                // and dismisses the progress dialog when deleteFile reports back.
                MaterialDialog.Builder builder = new MaterialDialog.Builder(context)
                        .content(R.string.delete_mission_dialog_content, kmlFile.getModel())
                        .positiveText(context.getResources().getString(R.string.delete))
                        .negativeText(context.getResources().getString(dji.ux.R.string.cancel))
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                                MaterialDialog progressDialog = new MaterialDialog.Builder(context).content(R.string.deleting)
                                        .progress(true, 0)
                                        .cancelable(false)
                                        .show();

                                deleteFile(kmlFile, new DeleteCallback() {
                                    @Override
                                    public void onResult(boolean isSuccess) {
                                        progressDialog.dismiss();
                                        // The list is reloaded only after a successful delete; on
                                        // failure it stays as it was.
                                        if(isSuccess){
                                            resetAdapter();
                                        }
                                    }
                                });
                            }
                        });
                dialog = builder.build();
                dialog.show();

                break;
            }
            case "long_click_kml_mission":{
                break;
            }
        }
        // Always returns false, whatever the action.
        return false;
    }

    @Override
    public void resetAdapter() {
        super.resetAdapter();
    }

    @Override
    public KmlImportFileAdapter createAdapter() {
        // The file list arrives later on the main thread and is written into fileAdapter, so the
        // adapter starts empty and fills in then.
        loadMissionList();

        return new KmlFileAdapter(context, new LinkedList<>());
    }

    @Override
    public void onViewClick(View v) {
        switch (v.getId()){
            case R.id.close_kml_import_dialog:{
                // The close button first leaves search mode if it is on; only a press outside
                // search mode hides the panel.
                if (this.searchMode) {
                    closeSearch();
                }else{
                    hidePanel();
                }

                break;
            }
            case R.id.kml_import_button:{
                listener.onImportClick();
                break;
            }
            case R.id.back_kml_file_button:{
                // Does nothing until an adapter exists.
                if (fileAdapter == null) break;

                resetAdapter();
                // Going back resets the adapter and shows the file list under the file list title.
                switchDataType(KmlImportFileAdapter.KmlImportFileShowDataType.KML_FILE, context.getResources().getString(R.string.file_list));

                break;
            }
            case R.id.search_kml_button:{
                showSearch();

                break;
            }
        }
    }

    /**
     * Load the local shp file list into the file adapter
     */
    @Override
    public void loadMissionList() {
        // Errors are logged and shown in a toast, leaving the list as it was.
        LocalShpManager.INSTANCE.getShpFileList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<DeviceInfo2>>() {
                    @Override
                    public void accept(List<DeviceInfo2> kmlFiles) throws Exception {
                        // Replaces the adapter's file list and redraws it on the main thread.
                        fileAdapter.setKmlFiles(kmlFiles);
                        fileAdapter.notifyDataSetChanged();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Log.e("KmlImportDialog2", "Failed to load shp file list", throwable);
                        Toast.makeText(context, context.getString(R.string.fail), Toast.LENGTH_LONG).show();
                    }
                });
    }
}
