/*
 * Mutable holder for one preview entry, pairing a path, title, subtitle and bitmap with a
 * selection flag, an integer type and a free-form tag object.
 */
package unnamed;

import android.graphics.Bitmap;

public class PreviewItem {
    /**
     * This is public and not final, so any change to it affects only items created afterwards,
     * because each item copies it into its type field when it is constructed.
     */
    public static int DEFAULT_TYPE = 2;

    public String path;
    public String title;
    public String subtitle;
    public Bitmap bitmap;
    /**
     * New items start selected until setSelected(false) is called.
     */
    public boolean selected = true;
    public int type = DEFAULT_TYPE;
    public Object tag;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public String getPath() {
        return path;
    }

    public String getTitle() {
        return title;
    }

    public Object getTag() {
        return tag;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public boolean isSelected() {
        return selected;
    }

    public int getType() {
        return type;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setType(int type) {
        this.type = type;
    }

}
