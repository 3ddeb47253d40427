/*
 * Parses a colr box after its header. The four-character colour type selects either three coded
 * colour values plus a range flag, or an embedded ICC profile that is handed to IccProfileReader
 * with the decode context.
 */
package unnamed;

import java.io.IOException;
import com.drew.lang.SequentialReader;
import com.drew.metadata.Metadata;
import com.drew.metadata.heif.HeifDirectory;
import com.drew.metadata.icc.IccReader;
import com.drew.lang.ByteArrayReader;

public class ColrBox extends BoxHeader
{
    public String colourType;   // rICC or prof for ICC profiles. nclx for colour values
    public int colourPrimaries;
    public int transferFunction;
    public int matrixCoefficients;
    public int fullRange;


    public ColrBox(SequentialReader dr, BoxHeader header, Metadata context) throws IOException
    {
        super(header);

        colourType = dr.getString(4);
        if (colourType.equals("nclx"))
        {
            colourPrimaries = dr.getUInt16();
            transferFunction = dr.getUInt16();
            matrixCoefficients = dr.getUInt16();
            int fullRangeByte = dr.getUInt8();
            // Keeps only the top bit of the byte: 0x80 or 0xFF give 1, and 0x7F gives 0.
            fullRange = (fullRangeByte & 128) >> 7; // highest bit
            return;
        }
        else if (colourType.equals("rICC"))
        {
            // The profile bytes are parsed into the context and not stored on this box; colour
            // types other than the three known ones read nothing further.
            byte[] iccBytes = dr.getBytes(iccLength(super.size));
            IccReader reader = new IccReader();
            reader.extract(new ByteArrayReader(iccBytes), context);
            return;
        }
        else if (colourType.equals("prof"))
        {
            byte[] iccBytes = dr.getBytes(iccLength(super.size));
            IccReader reader = new IccReader();
            reader.extract(new ByteArrayReader(iccBytes), context);
            return;
        }
    }

    private static int iccLength(long boxSize) throws IOException
    {
        // Example: a box size of 524 leaves 512 profile bytes, while sizes below 12 or beyond int
        // range raise an IOException.
        long length = boxSize - 12;
        if (length < 0 || length > Integer.MAX_VALUE)
        {
            throw new IOException("Invalid colr box size: " + boxSize);
        }
        return (int) length;
    }

    public void visit(HeifDirectory visitor){

    }
}
