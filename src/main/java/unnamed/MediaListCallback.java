/*
 * What the media grid reports to its screen: a day (or land-patch) section checked or unchecked as
 * a whole, and a tap on one file.
 */
package unnamed;

import java.util.List;

public interface MediaListCallback {
    void onSectionChecked(List<MediaFileItem> items, boolean checked);

    void onMediaItemClick(MediaFileItem item);
}
