/*
 * Handles a text media track by naming it "text" and creating an empty Mp4TextSpec; the header,
 * entry and info hooks read nothing, so the reader position is left where the caller had it.
 */
package unnamed;

import java.io.IOException;
import com.drew.lang.SequentialReader;
import com.drew.metadata.Metadata;
import com.drew.metadata.mp4.Mp4Context;
import com.drew.metadata.mp4.Mp4MediaHandler;

public class TextTrackHandler extends Mp4MediaHandler<Mp4TextSpec> {
    public TextTrackHandler(Metadata decodeContext, Mp4Context timelineEntry) {
        super(decodeContext, timelineEntry);
    }

    @Override
    public String getMediaInformation() {
        return "text";
    }

    @Override
    public void processSampleDescription(SequentialReader reader) throws IOException {
    }

    @Override
    public void processTimeToSample(SequentialReader reader, Mp4Context buffer) throws IOException {
    }

    @Override
    public void processMediaInformation(SequentialReader reader) throws IOException {
    }

    @Override
    public Mp4TextSpec getDirectory() {
        return new Mp4TextSpec();
    }
}
