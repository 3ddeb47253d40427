package unnamed;

import com.drew.imaging.jpeg.JpegSegmentType;
import com.drew.metadata.Metadata;

/**
 * An interface for objects that handle and process incoming JPEG segments.
 */
public interface JpegSegmentHandler
{
    /**
     * Returns the JPEG segment types handled by this object.
     */
    Iterable<JpegSegmentType> getSegmentTypes();

    /**
     * Signals to process one or more JPEG segments.
     *
     * @param segments    the segment data {@code byte[]}s
     * @param context     the current decode context
     * @param segmentType the type of the given {@code segments}
     */
    void processSegments(Iterable<byte[]> segments, Metadata context, JpegSegmentType segmentType);
}
