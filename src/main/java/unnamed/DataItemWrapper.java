/*
 * Binds BaseFormatter to a JpegCommentDirectory, which is passed straight to the superclass
 * constructor.
 */
package unnamed;

public class DataItemWrapper extends BaseFormatter<JpegCommentDirectory> {
    public DataItemWrapper(JpegCommentDirectory jpegCommentDirectory) {
        super(jpegCommentDirectory);
    }
}
