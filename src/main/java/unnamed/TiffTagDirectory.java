/*
 * Reads a fixed 96-byte payload after the box header into fields, then copies them into a tag
 * directory under tag numbers 256 to 269. The constructor must consume the values in exactly this
 * sequence, since each read advances the reader.
 */
package unnamed;

import com.drew.lang.Rational;

import java.io.IOException;
import com.drew.lang.SequentialReader;
import com.drew.metadata.mov.atoms.Atom;
import com.drew.metadata.mov.atoms.FullAtom;
import com.drew.metadata.Directory;
import com.drew.lang.DateUtil;

public class TiffTagDirectory extends FullAtom {
    public long imageWidth;
    public long imageHeight;
    public long resolutionNumerator;
    public long resolutionDenominator;
    public int yResolutionIntegerPart;
    public int yResolutionFractionPart;
    public long thresholding;
    public long cellWidth;
    public long cellLength;
    public long fillOrder;
    public long documentNameOffset;
    public long freeByteCount;
    public long freeBytes;
    public int[] colorCoefficients;

    public TiffTagDirectory(SequentialReader reader, Atom header) throws IOException {
        super(reader, header);
        imageWidth = reader.getUInt32();
        imageHeight = reader.getUInt32();
        resolutionDenominator = reader.getUInt32();
        resolutionNumerator = reader.getUInt32();
        yResolutionIntegerPart = reader.getInt32();
        yResolutionFractionPart = reader.getUInt16();
        // Ten bytes between the 16-bit value and the nine coefficients are skipped without being
        // stored.
        reader.skip(10L);
        int[] coefficients = {reader.getInt32(), reader.getInt32(), reader.getInt32(), reader.getInt32(), reader.getInt32(), reader.getInt32(), reader.getInt32(), reader.getInt32(), reader.getInt32()};
        colorCoefficients = coefficients;
        thresholding = reader.getUInt32();
        cellWidth = reader.getUInt32();
        cellLength = reader.getUInt32();
        fillOrder = reader.getUInt32();
        documentNameOffset = reader.getUInt32();
        freeByteCount = reader.getUInt32();
        freeBytes = reader.getUInt32();
    }

    public void describeTags(Directory directory) {
        directory.setDate(256, DateUtil.get1Jan1904EpochDate(imageWidth));
        directory.setDate(257, DateUtil.get1Jan1904EpochDate(imageHeight));
        directory.setLong(259, resolutionNumerator);
        directory.setLong(258, resolutionDenominator);
        directory.setRational(260, new Rational(resolutionNumerator, resolutionDenominator));
        // Adds the upper 16 bits shifted down to the lower 16 bits divided by 16, so 0x00480010
        // gives 72 + 16/16 = 73.0; the arithmetic shift keeps the sign of negative inputs.
        directory.setDouble(261, (((int) 4294901760L & yResolutionIntegerPart) >> 16) + ((65535 & yResolutionIntegerPart) / 16.0d));
        // Same split on the 16-bit value: high byte plus low byte over 8, so 0x0304 gives 3 + 4/8
        // = 3.5.
        directory.setDouble(262, (((65280 & yResolutionFractionPart) >> 8) + ((255 & yResolutionFractionPart) / 8.0d)));
        directory.setLong(263, thresholding);
        directory.setLong(264, cellWidth);
        directory.setLong(265, cellLength);
        directory.setLong(266, fillOrder);
        directory.setLong(267, documentNameOffset);
        directory.setLong(268, freeByteCount);
        directory.setLong(269, freeBytes);
    }
}
