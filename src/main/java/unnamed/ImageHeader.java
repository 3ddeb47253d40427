/*
 * Wraps a 32-byte PNG chunk as eight read-only ints. They are read in field order, and the getters
 * just return them.
 */
package unnamed;

import com.drew.imaging.png.PngProcessingException;

import java.io.IOException;
import com.drew.lang.SequentialReader;
import com.drew.lang.SequentialByteArrayReader;

/**
 * Holds eight 32-bit values read from a 32-byte PNG chunk.
 */
public class ImageHeader
{
    public final int xOrigin;
    public final int yOrigin;
    public final int xSize;
    public final int ySize;
    public final int xStep;
    public final int yStep;
    public final int xEnd;
    public final int yEnd;

    public ImageHeader(byte[] data) throws PngProcessingException
    {
        super();

        // Any length other than 32 is rejected before reading starts.
        if (data.length != 32)
            throw new PngProcessingException("Invalid number of bytes");

        SequentialReader reader=new SequentialByteArrayReader(data);

        try
        {
            // The fields are filled from successive reader.g() calls, so their declaration order
            // is the byte order.
            xOrigin = reader.getInt32();
            yOrigin = reader.getInt32();
            xSize = reader.getInt32();
            ySize = reader.getInt32();
            xStep = reader.getInt32();
            yStep = reader.getInt32();
            xEnd = reader.getInt32();
            yEnd = reader.getInt32();
        }
        catch (IOException e)
        {
            // The IOException is wrapped so callers only have to handle PngProcessingException.
            throw new PngProcessingException(e);
        }
    }

    public int getXEnd()
    {
        return xEnd;
    }

    public int getYEnd()
    {
        return yEnd;
    }

    public int getXStep()
    {
        return xStep;
    }

    public int getYStep()
    {
        return yStep;
    }

    public int getXSize()
    {
        return xSize;
    }

    public int getYSize()
    {
        return ySize;
    }

    public int getXOrigin()
    {
        return xOrigin;
    }

    public int getYOrigin()
    {
        return yOrigin;
    }
}
