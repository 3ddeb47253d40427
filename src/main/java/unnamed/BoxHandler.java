/*
 * One step of BoxExifReader's walk over ISO boxes: says which boxes and containers it takes and
 * handles them, returning the handler for what follows (metadata-extractor keeps these members of
 * its HeifHandler protected).
 */
package unnamed;

import com.drew.lang.SequentialReader;
import com.drew.metadata.Metadata;

import java.io.IOException;

public abstract class BoxHandler<T> {
    public Metadata metadata;

    public BoxHandler(Metadata metadata) {
        this.metadata = metadata;
    }

    public abstract boolean acceptsContainer(BoxHeader header);

    public abstract void handleContainer(BoxHeader header, SequentialReader reader) throws IOException;

    public abstract boolean acceptsBox(BoxHeader header);

    public abstract BoxHandler<?> handleBox(BoxHeader header, byte[] payload) throws IOException;
}
