/*
 * Opens a picked KMZ (a zip archive around one or more KML files): resolveName gives the picked
 * document's display name, readKmz unpacks the archive's .kml entries into the app's cache and
 * hands them to the callback, or calls onRetry when the archive can't be read or holds no KML.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class KmzReader {

    public interface KmzCallback {
        void onRetry();

        void onExtracted(List<File> list);
    }

    /**
     * The display name the content provider reports, else the last path segment.
     */
    public static String resolveName(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("content".equals(uri.getScheme())) {
            try (Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0)) {
                    return cursor.getString(0);
                }
            } catch (RuntimeException ignored) {
            }
        }
        return uri.getLastPathSegment();
    }

    public static void readKmz(Context context, Uri uri, KmzCallback callback) {
        File dir = new File(context.getCacheDir(), "kmz" + File.separator + System.currentTimeMillis());
        List<File> files = new ArrayList<>();
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            if (in != null) {
                files = unzipKml(in, dir);
            }
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            files.clear();
        }
        if (files.isEmpty()) {
            callback.onRetry();
        } else {
            callback.onExtracted(files);
        }
    }

    /**
     * Writes every .kml entry of the archive into dir (entry folders kept) and lists them in
     * archive order; entries that would land outside dir are skipped.
     */
    private static List<File> unzipKml(InputStream in, File dir) throws IOException {
        List<File> files = new ArrayList<>();
        String root = dir.getCanonicalPath() + File.separator;
        try (ZipInputStream zip = new ZipInputStream(in)) {
            byte[] buffer = new byte[8192];
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                if (entry.isDirectory() || !entry.getName().toLowerCase().endsWith(".kml")) {
                    continue;
                }
                File out = new File(dir, entry.getName());
                if (!out.getCanonicalPath().startsWith(root)) {
                    continue;
                }
                File parent = out.getParentFile();
                if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
                    throw new IOException("cannot create " + parent);
                }
                try (OutputStream os = new FileOutputStream(out)) {
                    for (int n; (n = zip.read(buffer)) > 0; ) {
                        os.write(buffer, 0, n);
                    }
                }
                files.add(out);
            }
        }
        return files;
    }
}
