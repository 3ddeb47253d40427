/*
 * Gives segment handlers a shared skeleton. Each handler owns one directory, which the subclass
 * creates and which is added to the DecodeContext at construction. Subclasses decide which
 * segments to read and how.
 */
package unnamed;

import java.io.IOException;

/**
 * Base handler that creates its directory, adds it to the decode context and reads segments.
 */
public abstract class BaseSegmentHandler<T extends TagDirectory>
{
    public T directory;

    public DecodeContext directories;

    public BaseSegmentHandler(DecodeContext directories)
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
    public abstract boolean shouldRead(AtomHeader segment);

    /**
     * @return true if this handler processes the given segment types.
     */
    public abstract boolean shouldExtract(AtomHeader segment);


    /**
     * Processes the given segment.
     */
    public abstract BaseSegmentHandler<?> readSegment(AtomHeader segment, byte[] bytes, ParseContext context) throws IOException;

    /**
     * Process a segment that does not need its data bytes extracted.
     *
     * @param segment the relevant segment
     * @param context the object managing the processing context
     * @return the handler returned by {@link #readSegment} for this segment without data
     */
    public BaseSegmentHandler<?> readSegmentWithoutData(AtomHeader segment, ParseContext context) throws IOException {
			// Passes null as the bytes, so readSegment implementations must accept a null array.
			return readSegment(segment, null, context);
		}


    public void addString(String s)
    {
        directory.addError(s);
    }
}
