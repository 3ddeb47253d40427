/*
 * Handles the result of parsing a KML source for the waypoint screen. An empty result is ignored.
 * With importMode 0, the placemarks are imported at once, and a new mission dialog follows unless
 * the current controller is a LandPatchMode. For any other mode, the import is stored as a
 * KmlImportAction and the user is asked to choose an import mode first.
 */
package mobi.selrorex.drone.ui.home.waypoint;

import android.net.Uri;
import android.widget.Toast;

import com.rainbow.drone.R;

import java.util.List;

import mobi.selrorex.drone.ui.home.BaseMode;
import unnamed.KmlDocument;

public class KmlImportCallback implements KmlParser.ParseCallback
{
    public final WayPointMode mode;
    public final int importMode;
    /**
     * The uri and sourceName are passed unchanged to importKmlPlacemarks, both here and from the
     * deferred KmlImportAction.
     */
    public final Uri uri;
    public final String sourceName;
    
    public KmlImportCallback(WayPointMode waypointMode, int importMode, Uri uri, String sourceName)
    {
        this.mode = waypointMode;
        this.importMode = importMode;
        this.uri = uri;
        this.sourceName = sourceName;
    }
    
    @Override
    public void onSuccess(List<KmlDocument> list)
    {
        if (!list.isEmpty()) {
            if (this.importMode == 0) {
                WayPointMode.callImportKmlMission(this.mode, this.uri, list, this.sourceName);
                WayPointMode wayPointModel2 = this.mode;
                // LandPatchMode controllers skip the new mission dialog after an immediate import.
                if (!(wayPointModel2.controller instanceof WayPointMode.LandPatchMode)) {
                    wayPointModel2.promptSaveMission(BaseMode.SaveDialogType.CreateTask);
                }
            }
            else {
                // This defers the import and does no work yet: the action runs importKmlPlacemarks
                // later with this same list.
                WayPointMode.callShowRouteModeDialog(this.mode, new KmlImportAction(this, list));
                Toast.makeText(WayPointMode.activityOf(this.mode), WayPointMode.activityOf(this.mode).getResources().getString(R.string.please_select_kml_import_mode), Toast.LENGTH_SHORT).show();
            }
        }

    }

    @Override
    public void onError(Throwable th)
    {
        Toast.makeText(WayPointMode.activityOf(this.mode), WayPointMode.activityOf(this.mode).getResources().getString(R.string.parsing_failed), Toast.LENGTH_SHORT).show();
    }

}
