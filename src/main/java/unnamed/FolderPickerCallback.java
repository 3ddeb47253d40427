/*
 * The answer to a FolderPickerDialog: confirmed or cancelled.
 */
package unnamed;

public interface FolderPickerCallback {
    void onConfirm();

    void onCancel();
}
