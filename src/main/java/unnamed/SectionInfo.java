/*
 * Plain holder pairing a section title with its ImportPoint items; getItems returns the stored
 * list itself.
 */
package unnamed;

import java.util.List;

public class SectionInfo {

    public String title;
    public List<ImportPoint> items;

    public String getTitle() {
        return title;
    }

    public List<ImportPoint> getItems() {
        return items;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setItems(List<ImportPoint> items) {
        this.items = items;
    }
}
