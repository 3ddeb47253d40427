/*
 * Full-screen view of a stitched panorama; the picture's address comes as the "image_path" extra.
 */
package mobi.selrorex.drone.ui.home.panorama;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;

public class PanoramaPreviewActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        String path = getIntent().getStringExtra("image_path");
        if (path != null) {
            imageView.setImageURI(Uri.parse(path));
        }
        setContentView(imageView);
    }
}
