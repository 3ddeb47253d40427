/*
 * Gives segment handlers a shared skeleton. Each handler owns one directory, which the subclass
 * creates and which is added to the DecodeContext at construction. Subclasses decide which
 * segments to read and how.
 */
package unnamed;

import java.io.IOException;
import com.drew.metadata.Directory;
import com.drew.metadata.Metadata;
import com.drew.metadata.mov.atoms.Atom;
import com.drew.metadata.mov.QuickTimeContext;

/**
 * Base handler that creates its directory, adds it to the decode context and reads segments.
 */
public abstract class BaseSegmentHandler<T extends Directory>
{
    public T directory;

    public Metadata directories;

    public BaseSegmentHandler(Metadata directories)
    {
        this.directories = directories;
        // createDirectory runs from this superclass constructor, before the subclass's constructor
        // body, so it cannot rely on subclass fields being set.
        directory = createDirectory();
        directories.addDirectory(directory);
    }

    /**
     * Create new directory.
     */
    public abstract T createDirectory();

    /**
     * @return true if this handler processes the given segment.
     */
    public abstract boolean shouldRead(Atom segment);

    /**
     * @return true if this handler processes the given segment types.
     */
    public abstract boolean shouldExtract(Atom segment);


    /**
     * Processes the given segment.
     */
    public abstract BaseSegmentHandler<?> readSegment(Atom segment, byte[] bytes, QuickTimeContext context) throws IOException;

    /**
     * Process a segment that does not need its data bytes extracted.
     *
     * @param segment the relevant segment
     * @param context the object managing the processing context
     * @return the handler returned by {@link #readSegment} for this segment without data
     */
    public BaseSegmentHandler<?> readSegmentWithoutData(Atom segment, QuickTimeContext context) throws IOException {
			// Passes null as the bytes, so readSegment implementations must accept a null array.
			return readSegment(segment, null, context);
		}


    public void addString(String s)
    {
        directory.addError(s);
    }
}
