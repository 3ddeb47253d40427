/*
 * Reads a list of text sample entries, each holding styling, colours and a length-prefixed font
 * name, and writes the first entry's values out as numbered fields through a BoxWriter.
 * RecordArray delegates entry creation to readItem. TextSampleEntry reads its fields in a fixed
 * byte order that must match the stored layout. Later entries are parsed but never written.
 */
package unnamed;

import java.io.IOException;
import com.drew.lang.SequentialReader;
import com.drew.metadata.mov.atoms.Atom;
import com.drew.metadata.Directory;

public class TextSampleBox extends RecordArray<TextSampleBox.TextSampleEntry> {

    /**
     * Only the first entry is written, and with no entries nothing is written at all. Tags 1 to 10
     * each come from a single flag bit; tags 5 and 6 turn their bit into one of two words.
     */
    public void writeBoxContent(Directory writer) {
        if (items.size() == 0) {
            return;
        }
        TextSampleEntry entry = items.get(0);
        writer.setBoolean(1, (entry.flags & 2) == 2);
        writer.setBoolean(2, (entry.flags & 8) == 8);
        writer.setBoolean(3, (entry.flags & 32) == 32);
        writer.setBoolean(4, (entry.flags & 64) == 64);
        writer.setString(5, (entry.flags & 128) == 128 ? "Horizontal" : "Vertical");
        writer.setString(6, (entry.flags & 256) == 256 ? "Reverse" : "Normal");
        writer.setBoolean(7, (entry.flags & 512) == 512);
        writer.setBoolean(8, (entry.flags & 4096) == 4096);
        writer.setBoolean(9, (entry.flags & 8192) == 8192);
        writer.setBoolean(10, (entry.flags & 16384) == 16384);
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
            writer.setString(11, justification);
        }
        writer.setIntArray(12, entry.boxColor);
        writer.setLong(13, entry.startTime);
        writer.setInt(14, entry.fontSize);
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
            writer.setString(15, fontStyle);
        }
        writer.setIntArray(16, entry.backgroundRgb);
        writer.setString(17, entry.fontName);
    }

    public TextSampleBox(SequentialReader reader, Atom header) throws IOException {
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
            this.flags = reader.getInt16();
            this.justification = reader.getInt16();
            this.boxColor = new int[]{reader.getInt32(), reader.getInt32(), reader.getInt32()};
            this.startTime = reader.getInt64();
            reader.skip(8);
            this.fontSize = reader.getInt32();
            this.fontStyle = reader.getInt32();
            reader.skip(1);
            reader.skip(2);
            this.backgroundRgb = new int[]{reader.getInt32(), reader.getInt32(), reader.getInt32()};
            this.fontName = reader.getString(reader.getUInt16());
        }
    }
}
