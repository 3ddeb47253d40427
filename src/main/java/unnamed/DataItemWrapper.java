/*
 * Binds BaseFormatter to a JpegCommentDirectory, which is passed straight to the superclass
 * constructor.
 */
package unnamed;

import com.drew.metadata.TagDescriptor;

public class DataItemWrapper extends TagDescriptor<CommentDirectory> {
    public DataItemWrapper(CommentDirectory jpegCommentDirectory) {
        super(jpegCommentDirectory);
    }
}
