/*
 * Backs the shapefile import list. Tapping a file finds the item's .shp, .shx and .dbf files in
 * its save directory and parses them into missions for the list. Missing files or a parse failure
 * end with a toast and keep the event from going further. Otherwise missionsShown and allMissions
 * are set before the event is forwarded to clickDispatcher. Tapping a mission updates
 * selectedPosition and redraws the list.
 */
package mobi.selrorex.drone.ui.home.waypoint;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.rainbow.drone.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import mobi.selrorex.drone.data.shpFile.LocalShpManager;
import mobi.selrorex.drone.data.shpFile.ParsingShpManager;

import org.jetbrains.annotations.NotNull;

import unnamed.DeviceInfo;
import unnamed.DeviceInfo2;
import unnamed.DroneActionHandler;
import unnamed.KmlImportFileItemBinding;

public class KmlFileAdapter extends KmlImportFileAdapter{
    public KmlFileAdapter(Context context, List<DeviceInfo2> kmlFiles) {
        super(context, kmlFiles);
    }

    @Override
    public boolean dispatchIntent(Intent event, View v, Object intentObj) {
        // Every case forwards the event to clickDispatcher at the end unless it returned early.
        switch (event.getAction()) {
            case "click_kml_file": {
                ParsingShpManager shpManager = new ParsingShpManager();
                DeviceInfo2 kmlFile = (DeviceInfo2) intentObj;

                // The directory path is derived from the item's name.
                String filePath = LocalShpManager.INSTANCE.getFileSavePath(kmlFile.getModel());
                File directory = new File(filePath);
                File file_shp = null, file_shx = null, file_dbf = null;
                // 目录不存在
                if (!directory.exists()) {
                    Toast.makeText(context, context.getResources().getString(R.string.file_missing), Toast.LENGTH_SHORT).show();
                } else {
                    // 遍历目录下的三个文件
                    File[] files = directory.listFiles();
                    for (int i = 0; i < files.length; i++) {
                        String fileName = files[i].getName();
                        // A file without a suffix (a kept mission) is none of the three.
                        if (fileName.lastIndexOf(".") < 0) continue;
                        // 文件后缀
                        String subStr = fileName.substring(fileName.lastIndexOf("."));
                        // 文件名称
                        String fileNameRaw = fileName.split("\\.")[0];
                        // The suffix runs from the last dot and the base name up to the first dot.
                        // So "field.shp" matches an item named field, and "field.old.shp" also
                        // matches with suffix .shp. Other suffixes are ignored, and a later file
                        // with the same suffix replaces an earlier one.
                        if (fileNameRaw.equals(kmlFile.getModel())) {
                            if (subStr.equals(".shx")) {
                                file_shx = files[i];
                            } else if (subStr.equals(".dbf")) {
                                file_dbf = files[i];
                            } else if (subStr.equals(".shp")) {
                                file_shp = files[i];
                            }
                        }
                    }
                }

                // 必须三个文件都存在
                if(file_shp==null || file_shx==null || file_dbf==null){
                    // Each missing file is listed with the item name as prefix, separated by
                    // commas. With name field and only the .shp present, the message gets
                    // "field.shx, field.dbf". A missing directory also reaches this point with all
                    // three null, after its own toast.
                    StringBuilder missedFiles = new StringBuilder();
                    if(file_shp == null){
                        missedFiles.append(kmlFile.getModel()).append(".shp");
                    }
                    if(file_shx == null){
                        if (missedFiles.length() > 0) {
                            missedFiles.append(", ");
                        }
                        missedFiles.append(kmlFile.getModel()).append(".shx");
                    }
                    if(file_dbf == null){
                        if (missedFiles.length() > 0) {
                            missedFiles.append(", ");
                        }
                        missedFiles.append(kmlFile.getModel()).append(".dbf");
                    }
                    String msg = context.getResources().getString(R.string.missing_files, missedFiles.toString());
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                    // Returning true here keeps the event from clickDispatcher.
                    return true;
                }

                try {
                    // The files are passed in the order shx, dbf, shp.
                    missionsShown = shpManager.parsingShpToMission(file_shx,file_dbf,file_shp);
                    // allMissions is copied before sortMissions runs on missionsShown.
                    allMissions = new ArrayList<>(missionsShown);
                    sortMissions(missionsShown);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(context, context.getResources().getString(R.string.parsing_failed),
                            Toast.LENGTH_SHORT).show();
                    return true;
                }
                break;
            }
            case "click_kml_mission": {
                DeviceInfo mission = (DeviceInfo) intentObj;
                // indexOf compares with the mission's equals and gives -1 when the mission is not
                // in missionsShown.
                selectedPosition = missionsShown.indexOf(mission);
                // Redraws every row, so both the old and the new selection update.
                notifyDataSetChanged();
                break;
            }
            case "long_click_kml_file": {
                break;
            }
            case "long_click_kml_mission": {
                break;
            }
        }
        return clickDispatcher.dispatchIntent(event, v, intentObj);
    }

    @NotNull
    @Override
    public KmlFileViewHolder onCreateViewHolder(@NonNull @NotNull ViewGroup parent, int viewType) {
        // Rows are inflated with the adapter's context and get this adapter as their action
        // handler.
        return new KmlFileViewHolder(
                KmlImportFileItemBinding.inflate(LayoutInflater.from(context), parent, false),
                this, context
        );
    }

    public static class KmlFileViewHolder extends KmlImportFileAdapter.ItemViewHolder{
        public KmlFileViewHolder(@NonNull @NotNull KmlImportFileItemBinding binding, DroneActionHandler handler, Context context) {
            super(binding, handler, context);
        }

        @Override
        public void bindKmlFile(DeviceInfo2 kmlFile) {
            // The icon is hidden before the null check, so an empty row shows no icon either.
            this.iconView.setVisibility(View.GONE);
            if (kmlFile == null) {
                return;
            }
            // Marks the row as a file entry before storing the item and filling its title and
            // description.
            this.showDataType = KmlImportFileShowDataType.KML_FILE;
            this.kmlFile = kmlFile;
            titleView.setText(kmlFile.getModel());
            subtitleView.setText(kmlFile.getFirmwareVersion());
        }
    }
}
