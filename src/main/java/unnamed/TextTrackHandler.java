/*
 * Handles a text media track by naming it "text" and creating an empty Mp4TextSpec; the header,
 * entry and info hooks read nothing, so the reader position is left where the caller had it.
 */
package unnamed;

import java.io.IOException;

public class TextTrackHandler extends MediaHandler<Mp4TextSpec> {
    public TextTrackHandler(DecodeContext decodeContext, TimelineEntry timelineEntry) {
        super(decodeContext, timelineEntry);
    }

    @Override
    public String getMediaName() {
        return "text";
    }

    @Override
    public void processHeader(DataReader reader) throws IOException {
    }

    @Override
    public void processEntry(DataReader reader, TimelineEntry buffer) throws IOException {
    }

    @Override
    public void processInfo(DataReader reader) throws IOException {
    }

    @Override
    public Mp4TextSpec b() {
        return new Mp4TextSpec();
    }
}
