/*
 * Which map view MapManager forwards to; ConfigProvider holds the default under "default_map_type".
 */
package mobi.selrorex.drone.ui.home;

public enum MapType {
    GOOGLE_MAP,
    MAPBOX_MAP,
    AMAP
}
