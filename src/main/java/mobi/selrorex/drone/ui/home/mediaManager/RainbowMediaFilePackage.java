/*
 * Describes one row of the media list: either a media file or a group header, plus a text label.
 * The numeric value of MediaFileType doubles as the RecyclerView view type, with 0 for media rows
 * and 1 for headers.
 */
package mobi.selrorex.drone.ui.home.mediaManager;

import unnamed.MediaFileItem;

public class RainbowMediaFilePackage {
    public static enum MediaFileType {
        MEDIA_FILE(0),
        TIME_SEPARATE(1);

        private int value = 0;

        MediaFileType(int value){
            this.value = value;
        }

        public static MediaFileType[] getAll(){
            return  new MediaFileType[]{
                    MEDIA_FILE, TIME_SEPARATE
            };
        }

        public int getValue (){
            return this.value;
        }

        /**
         * This overload sits beside the enum's built-in valueOf(String) and returns null for any
         * code other than 0 or 1.
         */
        public static MediaFileType valueOf(int value){
            switch (value){
                case 0:
                    return MEDIA_FILE;
                case 1:
                    return TIME_SEPARATE;
            }
            return null;
        }
    }
    /**
     * Null for header rows; the adapter builds TIME_SEPARATE packages with no media.
     */
    public MediaFileItem media;
    public RainbowMediaFilePackage.MediaFileType type;
    public String label;

    public RainbowMediaFilePackage(MediaFileItem media, MediaFileType type, String label){
        this.media = media;
        this.type = type;
        this.label = label;
    }

    public MediaFileItem getMedia(){
        return media;
    }

    public RainbowMediaFilePackage.MediaFileType getType(){
        return type;
    }

    public String getLabel(){return label;}
}
