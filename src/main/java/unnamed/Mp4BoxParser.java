/*
 * Walks a stream of nested boxes, each headed by a size and a type read big-endian, and reports
 * them to a StreamWriter. Types the writer supports as containers are parsed recursively within
 * their byte bounds. Types it only knows are read whole and handed over, and all other types are
 * skipped. An end of -1 means no bound, so the top-level loop stops only on a failed size check or
 * an IOException, whose message is logged.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import com.drew.lang.StreamReader;

public class Mp4BoxParser {
    public static void parse(InputStream stream, StreamWriter<?> writer) {
        StreamReader reader = new StreamReader(stream);
        reader.setMotorolaByteOrder(true);
        parseBoxes(reader, -1, writer, new TimelineEntry());
    }

    public static void parseBoxes(StreamReader reader, long end, StreamWriter<?> writer, TimelineEntry timeline) {
        while (true) {
            try {
                if (end != -1 && reader.getPosition() >= end) {
                    return;
                }
                long size = reader.getUInt32();
                String type = reader.getString(4);
                // a size of 1 means a 64-bit size follows the type
                boolean isExtended = size == 1;
                if (isExtended) {
                    size = reader.getInt64();
                }
                // Payloads are read into a byte array with an int length, so sizes above
                // Integer.MAX_VALUE are rejected. Sizes below 8 (16 with the 64-bit size) cannot even
                // hold the size and type header.
                if (size > 2147483647L) {
                    writer.log("Box size too large.");
                    return;
                }
                if (size < (isExtended ? 16 : 8)) {
                    writer.log("Box size too small.");
                    return;
                }
                if (writer.isSupported(type)) {
                    parseBoxes(reader, reader.getPosition() + size - (isExtended ? 16 : 8), writer.createEntry(type, size, timeline), timeline);
                } else if (writer.exists(type)) {
                    byte[] rest = readPayload(reader, ((int) size) - (isExtended ? 16 : 8));
                    // The writer returned here replaces the current writer for the sibling boxes
                    // that follow.
                    writer = writer.createEntryWithData(type, rest, size, timeline);
                } else {
                    // This is the number of header bytes already consumed: 8, or 16 when the
                    // 64-bit size was read.
                    long headerSize = isExtended ? 16L : 8L;
                    if (isExtended && size < headerSize) {
                        return;
                    }
                    reader.skip(size - headerSize);
                }
            } catch (IOException ex) {
                writer.log(ex.getMessage());
                return;
            }
        }
    }

    private static byte[] readPayload(StreamReader reader, int length) throws IOException {
        final int chunkSize = 65536;
        // The starting capacity is capped at 64 KiB, so a large declared size does not allocate
        // its whole buffer before any bytes are read. Reads then proceed in chunks of at most that
        // size.
        ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(length, chunkSize));
        int remaining = length;
        while (remaining > 0) {
            int chunk = Math.min(remaining, chunkSize);
            out.write(reader.getBytes(chunk));
            remaining -= chunk;
        }
        return out.toByteArray();
    }
}
