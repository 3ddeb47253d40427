/*
 * Reads a box's text one byte at a time, up to header.a minus 12 bytes or through the first zero
 * byte, and stores it trimmed.
 */
package unnamed;

import java.io.IOException;

public class NullTerminatedStringBox extends uy {
  public String text;

  public NullTerminatedStringBox(zs1 reader, o9 header) throws IOException {
    super(reader, header);

    String text = readString((int)header.a - 12, reader);
    this.text = text;
  }

  public final String readString(int encodedStringSize, zs1 reader) throws IOException{
    StringBuilder stringBuilder = new StringBuilder();
    for (int i = 0; i < encodedStringSize; i += 1) {
      byte byteValue = reader.b();
      char charValue = (char) byteValue;
      stringBuilder.append(charValue);
      boolean nullTerminated = stringBuilder.charAt(stringBuilder.length() - 1) == '\0';
      if (nullTerminated) {
        break;
      }
    }
    // trim drops the kept zero terminator along with any leading or trailing spaces and control
    // characters.
    String decodedString = stringBuilder.toString().trim();
    return decodedString;
  }
}
