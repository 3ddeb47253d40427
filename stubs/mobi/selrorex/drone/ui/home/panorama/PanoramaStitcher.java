// Stand-in for a panorama stitcher (no served package stitches photos here): the downloaded photos of
// a task, in shooting order, laid side by side in one image, a row per row of shots. The task's folder
// holds them as <index>.jpg (index = shooting order); a low-quality folder holds the preview-sized ones.
package mobi.selrorex.drone.ui.home.panorama;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;
import java.util.TreeMap;

public final class PanoramaStitcher {
    private PanoramaStitcher() {
    }

    /** Writes the photos of dir, photosPerRow to a row, each in a cell of the first photo's size, to out as a JPEG; returns out. */
    public static File stitch(File dir, int photosPerRow, File out) throws IOException {
        Map<Integer, File> photos = new TreeMap<>();
        File[] files = dir.listFiles();
        for (File file : files == null ? new File[0] : files) {
            String name = file.getName();
            int dot = name.lastIndexOf('.');
            if (dot > 0 && name.substring(dot).equalsIgnoreCase(".jpg") && name.substring(0, dot).matches("\\d+")) {
                photos.put(Integer.parseInt(name.substring(0, dot)), file);
            }
        }
        if (photos.isEmpty()) {
            throw new IOException("no photos in " + dir);
        }
        int columns = Math.max(1, Math.min(photosPerRow, photos.size()));
        int rows = (photos.size() + columns - 1) / columns;
        Bitmap result = null;
        Canvas canvas = null;
        int width = 0;
        int height = 0;
        int i = 0;
        for (File file : photos.values()) {
            Bitmap photo = BitmapFactory.decodeFile(file.getPath());
            if (photo == null) {
                throw new IOException("cannot read " + file);
            }
            if (result == null) {
                width = photo.getWidth();
                height = photo.getHeight();
                result = Bitmap.createBitmap(width * columns, height * rows, Bitmap.Config.ARGB_8888);
                canvas = new Canvas(result);
            }
            int left = i % columns * width;
            int top = i / columns * height;
            canvas.drawBitmap(photo, null, new Rect(left, top, left + width, top + height), null);
            photo.recycle();
            i++;
        }
        try (OutputStream stream = new FileOutputStream(out)) {
            result.compress(Bitmap.CompressFormat.JPEG, 90, stream);
        } finally {
            result.recycle();
        }
        return out;
    }
}
