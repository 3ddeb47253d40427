/*
 * Recognises MP3 from the first three bytes by checking the frame-sync bits and rejecting a
 * reserved version, a reserved layer or the invalid bitrate pattern.
 */
package unnamed;

import com.drew.imaging.FileType;
import com.drew.imaging.TypeChecker;

public class Mp3FileTypeDetector implements TypeChecker
{
    @Override
    public FileType checkType(byte[] headerBytes)
    {
        // Masking after each shift cancels sign extension of negative bytes. For example, FF FB 90
        // gives version bits 11, layer bits 01 and bitrate bits 1001, so the result is Mp3.
        if (headerBytes[0] == (byte) 0xFF &&
            (headerBytes[1] & 0xE0) == 0xE0 &&           // check first 3 bits
            (headerBytes[1] >> 3 & 0x03) != 0x1 &&       // version (01 is reserved)
            (headerBytes[1] >> 1 & 0x03) != 0x0 &&       // layer (00 is reserved)
            (headerBytes[2] >> 4 & 0x0F) != 0xF)         // bitrate (1111 is invalid)
            return FileType.Mp3;

        return FileType.Unknown;
    }

    @Override
    public int getByteCount()
    {
        return 3;
    }
}
