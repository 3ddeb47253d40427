/*
 * Reads a fixed 96-byte payload after the box header into fields, then copies them into a tag
 * directory under tag numbers 256 to 269. The constructor must consume the values in exactly this
 * sequence, since each read advances the reader.
 */
package unnamed;

import com.drew.lang.Rational;

import java.io.IOException;

public class TiffTagDirectory extends BaseBox {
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

    public TiffTagDirectory(DataReader reader, AtomHeader header) throws IOException {
        super(reader, header);
        imageWidth = reader.readUInt32();
        imageHeight = reader.readUInt32();
        resolutionDenominator = reader.readUInt32();
        resolutionNumerator = reader.readUInt32();
        yResolutionIntegerPart = reader.readInt32();
        yResolutionFractionPart = reader.readUInt16();
        // Ten bytes between the 16-bit value and the nine coefficients are skipped without being
        // stored.
        reader.skip(10L);
        int[] coefficients = {reader.readInt32(), reader.readInt32(), reader.readInt32(), reader.readInt32(), reader.readInt32(), reader.readInt32(), reader.readInt32(), reader.readInt32(), reader.readInt32()};
        colorCoefficients = coefficients;
        thresholding = reader.readUInt32();
        cellWidth = reader.readUInt32();
        cellLength = reader.readUInt32();
        fillOrder = reader.readUInt32();
        documentNameOffset = reader.readUInt32();
        freeByteCount = reader.readUInt32();
        freeBytes = reader.readUInt32();
    }

    public void describeTags(TagDirectory directory) {
        directory.setDate(256, DateUtil.toDate(imageWidth));
        directory.setDate(257, DateUtil.toDate(imageHeight));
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
