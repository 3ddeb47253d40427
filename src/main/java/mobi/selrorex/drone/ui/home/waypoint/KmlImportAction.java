/*
 * Holds a parsed KML result until it can be run later. When invoked, it imports the stored
 * documents using the mode, uri and source name from the callback that created it, and always
 * returns null.
 */
package mobi.selrorex.drone.ui.home.waypoint;

import java.util.List;

import unnamed.Callback2;

public class KmlImportAction implements Callback2<Void>
{
    public final KmlImportCallback callback;
    public final List documents;
    
    public KmlImportAction(KmlImportCallback kmlImportCallback, List list)
    {
        this.callback = kmlImportCallback;
        this.documents = list;
    }

    @Override
    public Void invoke()
    {
        KmlImportCallback kmlImportCallback = this.callback;
        WayPointMode.callImportKmlMission(kmlImportCallback.mode, kmlImportCallback.uri, this.documents, kmlImportCallback.sourceName);
        return null;
    }
}
