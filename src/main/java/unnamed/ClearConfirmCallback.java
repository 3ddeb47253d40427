/*
 * Answer of ClearConfirmDialog: confirm clears the planned mission from the map, cancel leaves it.
 */
package unnamed;

public interface ClearConfirmCallback {
    void onConfirm();

    void onCancel();
}
