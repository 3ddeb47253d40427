/*
 * Walks a stream of boxes, handing each header to a BoxHandler that decides whether to descend
 * into it as a container, consume its payload or skip it. The handler returned for one box is the
 * one used for the next. processStream makes the first pass and notes when a box other than ftyp
 * or meta comes before meta. processBoxes and processBox recurse over nested containers, each
 * bounded by an end position.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import com.drew.lang.SequentialReader;
import com.drew.metadata.Directory;
import com.drew.metadata.heif.HeifDirectory;
import com.drew.lang.StreamReader;

public class BoxExifReader {
    public static final Set<String> LEADING_BOX_TYPES = new HashSet<>(Arrays.asList(new String[]{"ftyp", "meta"}));

    public void readExif(InputStream inputStream, BoxHandler<?> boxHandler) {
        try {
            boolean isResetSupported = inputStream.markSupported();
            if (isResetSupported) {
                // The mark limit covers every byte available at this point, so the later reset can
                // return to the start after a full pass.
                inputStream.mark(inputStream.available() + 1);
            }
            SequentialReader inputStreamSource = new StreamReader(inputStream);
            // Box sizes and types are read as big-endian, as the box format stores them.
            inputStreamSource.setMotorolaByteOrder(true);
            processStream(inputStream, inputStreamSource, -1, boxHandler, isResetSupported);
        } catch (final IOException unused) {
        }
    }

    public final void processStream(InputStream inputStream, SequentialReader baos, long maxLength, BoxHandler<?> boxHandler, boolean isResetSupported) throws IOException {
        boolean foundMeta = false;
        boolean done = false;
        try {
            while (true) {
                // A maxLength of -1 means no limit; without one, the loop ends only through an
                // IOException, such as reading past the end.
                if (maxLength != -1 && baos.getPosition() >= maxLength) {
                    break;
                }
                BoxHeader boxHeader = new BoxHeader(baos);
                if (!foundMeta && !LEADING_BOX_TYPES.contains(boxHeader.type)) {
                    done = true;
                }
                if ("meta".equalsIgnoreCase(boxHeader.type)) {
                    foundMeta = true;
                }
                boxHandler = processBox(baos, boxHeader, boxHandler);
            }
        } catch (final IOException ignored) {
        }
        // A stream whose leading boxes were out of order is read again from its mark
        if (done && isResetSupported) {
            inputStream.reset();
            processBoxes(new StreamReader(inputStream), -1L, boxHandler);
        } else if (done) {
            Directory directory = (HeifDirectory) boxHandler.metadata.getFirstDirectoryOfType(HeifDirectory.class);
            if (directory != null) {
                directory.addError("Unable to extract Exif data because inputStream was not resettable and 'meta' was not first box");
            }
        }
    }

    public final BoxHandler<?> processBox(SequentialReader baos, BoxHeader boxHeader, BoxHandler<?> boxHandler) throws IOException {
        if (boxHandler.acceptsContainer(boxHeader)) {
            boxHandler.handleContainer(boxHeader, baos);
            // The end bound is taken from the position after handleContainer returns, plus the box
            // size minus the 8 header bytes.
            boxHandler = processBoxes(baos, (baos.getPosition() + boxHeader.size) - 8, boxHandler);
        } else if (boxHandler.acceptsBox(boxHeader)) {
            boxHandler = boxHandler.handleBox(boxHeader, readBoxBytes(baos, boxHeader.size - 8));
        } else if (boxHeader.size > 1) {
            baos.skip(boxHeader.size - 8);
        }
        return boxHandler;
    }

    private static byte[] readBoxBytes(SequentialReader reader, long length) throws IOException {
        // Rejects negative payloads and ones too large for a byte array before any read; the
        // message adds the 8 header bytes back.
        if (length < 0 || length > Integer.MAX_VALUE) {
            throw new IOException("Invalid box size: " + (length + 8));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        long remaining = length;
        while (remaining > 0) {
            // Reads at most 65536 bytes per call, so the buffer grows only as data arrives rather
            // than being sized from the header up front.
            int chunk = (int) Math.min(remaining, 65536L);
            out.write(reader.getBytes(chunk));
            remaining -= chunk;
        }
        return out.toByteArray();
    }

    public final BoxHandler<?> processBoxes(SequentialReader baos, long maxLength, BoxHandler<?> boxHandler) {
        try {
            // The same loop as processStream but without the ordering checks; the IOException that
            // ends it is swallowed and the latest handler is returned.
            while (maxLength == -1 || baos.getPosition() < maxLength) {
                boxHandler = processBox(baos, new BoxHeader(baos), boxHandler);
            }
        } catch (final IOException ignored) {
        }
        return boxHandler;
    }
}
