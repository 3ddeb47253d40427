/*
 * Holds imported KML content: top-level placemarks, plus folders and styles that each contain
 * their own ImportPoint items. getAllPlacemarks flattens all three into one list.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class KmlDocument {
    /**
     * Used as the name until setName is called.
     */
    public String name = "Kml";
    public List<ImportPoint> placemarks;
    public List<SectionInfo> folders;
    public List<ImportPolygon> styles;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<ImportPoint> getPlacemarks() {
        return placemarks;
    }

    public void setPlacemarks(List<ImportPoint> placemarks) {
        this.placemarks = placemarks;
    }

    public List<SectionInfo> getFolders() {
        return folders;
    }

    public void setFolders(List<SectionInfo> folders) {
        this.folders = folders;
    }

    public List<ImportPolygon> getStyles() {
        return styles;
    }

    public void setStyles(List<ImportPolygon> styles) {
        this.styles = styles;
    }
    public List<ImportPoint> getAllPlacemarks() {
        // Returns a new list on each call: top-level placemarks first, then each folder's items,
        // then each style's items, all in list order. Null top-level lists are skipped, but a
        // folder or style whose getItems returns null makes the loop throw.
        List<ImportPoint> list = new ArrayList<>();
        //收取placemarks
        if (placemarks != null)
            for (ImportPoint p : placemarks) {
                list.add(p);
            }
        //收取folder
        if (folders != null)
            for (SectionInfo f : folders) {
                for (ImportPoint p : f.getItems()) {
                    list.add(p);
                }
            }
        //收取styles
        if (styles != null)
            for (ImportPolygon f : styles) {
                for (ImportPoint p : f.getPoints()) {
                    list.add(p);
                }
            }
        return list;
    }
}
