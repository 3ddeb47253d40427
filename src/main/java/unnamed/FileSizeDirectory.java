/*
 * Formats tag 2 of a FileSizeInfo container as a byte count and leaves every other tag to the base
 * formatter.
 */
package unnamed;

import com.drew.metadata.file.FileSystemDirectory;
import com.drew.metadata.TagDescriptor;

public class FileSizeDirectory extends TagDescriptor<FileSystemDirectory> {
    public FileSizeDirectory(FileSystemDirectory directory) {
        super(directory);
    }

    @Override
    public String getDescription(int tagType) {
        switch (tagType) {
            case 2:
                return formatFileSize();
            default:
                return super.getDescription(tagType);
        }
    }

    /**
     * Returns null when tag 2 is absent; 2048 becomes "2048 bytes".
     */
    public final String formatFileSize() {
        Long fileSizeObj = _directory.getLongObject(2);
        if (fileSizeObj == null) {
            return null;
        }

        long size = fileSizeObj;
        return Long.toString(size) + " bytes";
    }
}
