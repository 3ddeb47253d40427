/*
 * Pairs a segment header with its encoded bytes. The array is kept as passed, so later changes
 * made by the caller show through getData.
 */
package unnamed;

/**
 * Encoded data for a segment.
 *
 */
public class EncodedData {
    /** The header data. */
    public final SegmentHeader header;
    /** The encoded data. */
    public final byte[] data;

    /**
     * Create encoded data.
     *
     * @param header the header data
     * @param data the data
     */
    public EncodedData(SegmentHeader header, byte[] data) {
        this.header = header;
        this.data = data;
    }

    /**
     * Get the data.
     * @return the data
     */
    public byte[] getData() {
        return data;
    }

    /**
     * Get the header.
     * @return the header
     */
    public SegmentHeader getHeader() {
        return header;
    }
}
