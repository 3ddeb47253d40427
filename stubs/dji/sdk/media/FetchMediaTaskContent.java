// Stand-in for the DJI Mobile SDK 4 enum dji.sdk.media.FetchMediaTaskContent (constants as in dji-sdk-provided 4.16.4).
package dji.sdk.media;

public enum FetchMediaTaskContent {
    NONE,
    THUMBNAIL,
    PREVIEW,
    CUSTOM_INFORMATION,
    THUMBNAIL_WITH_PATH,
    PREVIEW_WITH_PATH
}
