/*
 * Handles the cloud stitching status for one PanoramaDialog folder. A complete status with a
 * result URL opens that URL in a viewer. Complete without a URL, or still running, shows a
 * progress toast. A null status or an error re-uploads the folder through the owner's
 * uploadImageFolder with the saved quality flag.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.rainbow.drone.R;

public class CompositeCallback implements PanoUploader.TaskStatusListener {
    private final PanoramaDialog owner;
    private final String folderName;
    private final String folderPath;
    private final boolean lowQuality;

    public CompositeCallback(PanoramaDialog dialog, String folderName, String folderPath, boolean lowQuality) {
        this.owner = dialog;
        this.folderName = folderName;
        this.folderPath = folderPath;
        this.lowQuality = lowQuality;
    }

    @Override
    public void onStatus(PanoUploader.TaskStatus status) {
        if (status != null && status.isComplete()) {
            // A completed task can still lack a result URL. In that case the method falls through
            // to the progress toast and returns.
            String result = status.buildResultUrl(folderName);
            if (result != null) {
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setData(Uri.parse(result));
                owner.context.startActivity(intent);
                return;
            }
            Toast.makeText(
                    owner.context,
                    String.format(owner.context.getString(R.string.panorama_task_progress), status.getProgress()),
                    Toast.LENGTH_LONG).show();
            return;
        }
        if (status == null) {
            owner.uploadImageFolder(folderPath, owner.task, lowQuality);
            return;
        }
        Toast.makeText(owner.context,
                String.format(owner.context.getString(R.string.panorama_task_progress), status.getProgress()),
                Toast.LENGTH_LONG).show();
    }

    @Override
    public void onError(String message) {
        owner.uploadImageFolder(folderPath, owner.task, lowQuality);
    }
}
