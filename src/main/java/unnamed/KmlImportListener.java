/*
 * What the KML import panel reports to its owner: a file import confirmed with its style, the
 * style positions to keep, a stored mission tapped, and the import button.
 */
package unnamed;

public interface KmlImportListener {
    /**
     * strokeWidth is the width itself (position + 1); the three colours are resolved ARGB values.
     */
    void onImportConfirmed(KmlImportSettings settings, DeviceInfo2 file, boolean coordinateConversion, boolean blend,
                           int strokeWidth, int fillColor, int strokeColor, int completeFillColor);

    /**
     * The raw spinner positions, for the next import of the same file.
     */
    void saveImportSettings(DeviceInfo2 file, boolean coordinateConversion, int strokeWidthPosition, int fillPosition,
                            int strokePosition, int completeFillPosition, int transparencyPosition);

    void onMissionClick(DeviceInfo mission, boolean coordinateConversion);

    void onImportClick();
}
