/*
 * Base for writers that create entries by path. Each instance owns one sink, built by the subclass
 * and registered with the Metadata registry during construction. createEntry is
 * createEntryWithData with null data, and log forwards to the sink.
 */
package unnamed;

import java.io.IOException;
import com.drew.metadata.Directory;
import com.drew.metadata.Metadata;

public abstract class StreamWriter<T extends Directory> {
    public T sink;
    public Metadata registry;

    public abstract T createSink();

    public abstract StreamWriter<?> createEntryWithData(String entryPath, byte[] data, long initialSize, TimelineEntry timeline) throws IOException;

    public StreamWriter<?> createEntry(String entryPath, long initialSize, TimelineEntry timeline) throws IOException {
        return createEntryWithData(entryPath, null, initialSize, timeline);
    }

    public abstract boolean exists(String entryPath);

    public abstract boolean isSupported(String parentPath);

    public StreamWriter(Metadata registry) {
        this.registry = registry;
        // createSink runs inside this constructor, before a subclass's own field initializers, so
        // an override must not rely on those fields.
        this.sink = createSink();
        this.registry.addDirectory(this.sink);
    }

    public void log(String message) {
        this.sink.addError(message);
    }
}
