/*
 * Edits made in HotpointMissionSettingDialog: a moved centre and any changed orbit setting.
 */
package unnamed;

public interface HotpointDialogCallback {
    void onHotPointSelected(Coordinate latLng);

    void onConfigChanged();
}
