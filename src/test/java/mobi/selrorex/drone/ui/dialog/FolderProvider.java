package mobi.selrorex.drone.ui.dialog;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract.Document;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

/**
 * A document tree over a real folder, answered as a storage provider answers the tree's document and
 * children Uris: a document id is the path under {@link #base}.
 */
public class FolderProvider extends ContentProvider {
    static File base;

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        List<String> path = uri.getPathSegments();
        File document = new File(base, path.get(3));
        File[] rows = path.size() > 4 ? document.listFiles() : document.exists() ? new File[]{document} : new File[0];
        MatrixCursor cursor = new MatrixCursor(projection);
        for (File file : rows) {
            Object[] row = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                switch (projection[i]) {
                    case Document.COLUMN_DOCUMENT_ID:
                        row[i] = base.toURI().relativize(file.toURI()).getPath().replaceAll("/$", "");
                        break;
                    case Document.COLUMN_DISPLAY_NAME:
                        row[i] = file.getName();
                        break;
                    case Document.COLUMN_MIME_TYPE:
                        row[i] = file.isDirectory() ? Document.MIME_TYPE_DIR : "application/vnd.google-earth.kmz";
                        break;
                    default:
                        row[i] = 0;
                }
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(new File(base, uri.getPathSegments().get(3)), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
