/*
 * Reads tag values from a metadata atom tree by pairing each tag atom with the "data" atom that
 * follows it. readSegment keeps the tag name in currentTagKey. The next "data" segment is then
 * decoded by putDataValue and stored under the numeric id that AtomTypes.typeIds gives for that
 * name. shouldRead and shouldExtract decide which atoms reach readSegment.
 */
package unnamed;

import java.io.IOException;

public class MetadataDataAtom extends BaseMetadataAtom {
    /**
     * Carries the tag name from one readSegment call to the next. It is null until a tag atom is
     * seen, and it is replaced on every segment that is not stored as a value.
     */
    public String currentTagKey;

    public MetadataDataAtom(DecodeContext metadata) {
        super(metadata);
    }

    // A "data" atom holds the value of the tag remembered from the preceding atom.
    @Override
    public BaseSegmentHandler<?> readSegment(AtomHeader header, byte[] segmentData, ParseContext parser) throws IOException {
        String lastSegment = null;
        if (segmentData != null) {
            ByteReader reader = new ByteReader(segmentData);
            if (header.directory.equals("data") && this.currentTagKey != null) {
                putDataValue(segmentData, reader);
                return this;
            }
            // When a payload is present but no tag is remembered, or the atom is not "data", the
            // first four bytes of the payload become the next tag key.
            lastSegment = new String(reader.readBytes(4));
        } else if (AtomTypes.typeIds.containsKey(header.directory)) {
            lastSegment = header.directory;
        }
        // A header with no payload and no entry in typeIds resets the key to null, so the data
        // atom after it is not stored as a value.
        this.currentTagKey = lastSegment;
        return this;
    }

    @Override
    public boolean shouldRead(AtomHeader segmentHeader) {
        return segmentHeader.directory.equals("data");
    }

    @Override
    public boolean shouldExtract(AtomHeader segmentHeader) {
        return AtomTypes.typeIds.containsKey(segmentHeader.directory) || segmentHeader.directory.equals("ilst");
    }

    public void putDataValue(byte[] data, ByteReader reader) throws IOException {
        // The first eight bytes are skipped and the rest is the value. For example, a 20-byte
        // payload yields 12 bytes, decoded with the platform default charset.
        reader.skip(8L);
        String value = new String(reader.readBytes(data.length - 8));
        Integer tagId = AtomTypes.typeIds.get(this.currentTagKey);
        // A tag name with no entry in typeIds is read but its value is dropped.
        if (tagId != null) {
            this.metadata.putString(tagId, value);
        }
    }
}
