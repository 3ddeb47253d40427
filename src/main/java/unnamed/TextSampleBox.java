/*
 * Reads a list of text sample entries, each holding styling, colours and a length-prefixed font
 * name, and writes the first entry's values out as numbered fields through a BoxWriter.
 * RecordArray delegates entry creation to readItem. TextSampleEntry reads its fields in a fixed
 * byte order that must match the stored layout. Later entries are parsed but never written.
 */
package unnamed;

import java.io.IOException;

public class TextSampleBox extends RecordArray<TextSampleBox.TextSampleEntry> {

    /**
     * Only the first entry is written, and with no entries nothing is written at all. Tags 1 to 10
     * each come from a single flag bit; tags 5 and 6 turn their bit into one of two words.
     */
    public void writeBoxContent(BoxWriter writer) {
        if (entries.size() == 0) {
            return;
        }
        TextSampleEntry entry = entries.get(0);
        writer.writeBoolean(1, (entry.flags & 2) == 2);
        writer.writeBoolean(2, (entry.flags & 8) == 8);
        writer.writeBoolean(3, (entry.flags & 32) == 32);
        writer.writeBoolean(4, (entry.flags & 64) == 64);
        writer.writeString(5, (entry.flags & 128) == 128 ? "Horizontal" : "Vertical");
        writer.writeString(6, (entry.flags & 256) == 256 ? "Reverse" : "Normal");
        writer.writeBoolean(7, (entry.flags & 512) == 512);
        writer.writeBoolean(8, (entry.flags & 4096) == 4096);
        writer.writeBoolean(9, (entry.flags & 8192) == 8192);
        writer.writeBoolean(10, (entry.flags & 16384) == 16384);
        String justification = null;
        // Only -1, 0 and 1 are named; any other value leaves tag 11 out.
        switch (entry.justification) {
            case -1:
                justification = "Right";
                break;
            case 0:
                justification = "Left";
                break;
            case 1:
                justification = "Center";
                break;
        }
        if (justification != null) {
            writer.writeString(11, justification);
        }
        writer.writeIntArray(12, entry.boxColor);
        writer.writeLong(13, entry.startTime);
        writer.writeInt(14, entry.fontSize);
        String fontStyle = null;
        // Only single style bits match: a combination such as 3 (bold and italic) matches no case,
        // so tag 15 is omitted.
        switch (entry.fontStyle) {
            case 1:
                fontStyle = "Bold";
                break;
            case 2:
                fontStyle = "Italic";
                break;
            case 4:
                fontStyle = "Underline";
                break;
            case 8:
                fontStyle = "Outline";
                break;
            case 16:
                fontStyle = "Shadow";
                break;
            case 32:
                fontStyle = "Condense";
                break;
            case 64:
                fontStyle = "Extend";
                break;
        }
        if (fontStyle != null) {
            writer.writeString(15, fontStyle);
        }
        writer.writeIntArray(16, entry.backgroundRgb);
        writer.writeString(17, entry.fontName);
    }

    public TextSampleBox(SequentialReader reader, AtomHeader header) throws IOException {
        super(reader, header);
    }

    @Override
    public TextSampleEntry readItem(SequentialReader reader) throws IOException {
        return new TextSampleEntry(reader);
    }

    public static class TextSampleEntry extends ChunkHeader {
        public int backgroundRgb[];
        public int[] boxColor;
        public int flags;
        public String fontName;
        public int fontSize;
        public int fontStyle;
        public int justification;
        public long startTime;

        /**
         * The read order is fixed. Flags and justification come first as shorts, then three ints
         * of box colour and a long start time. After 8 skipped bytes come font size and style as
         * ints, then 3 more skipped bytes and three ints of background colour. Last is the font
         * name, read using an unsigned short length.
         */
        public TextSampleEntry(SequentialReader reader) throws IOException {
            super(reader);
            this.flags = reader.readShort();
            this.justification = reader.readShort();
            this.boxColor = new int[]{reader.readInt(), reader.readInt(), reader.readInt()};
            this.startTime = reader.readLong();
            reader.skip(8);
            this.fontSize = reader.readInt();
            this.fontStyle = reader.readInt();
            reader.skip(1);
            reader.skip(2);
            this.backgroundRgb = new int[]{reader.readInt(), reader.readInt(), reader.readInt()};
            this.fontName = reader.readString(reader.readUnsignedShort());
        }
    }
}
