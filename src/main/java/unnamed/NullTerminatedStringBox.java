/*
 * Reads a box's text one byte at a time, up to header.a minus 12 bytes or through the first zero
 * byte, and stores it trimmed.
 */
package unnamed;

import java.io.IOException;
import com.drew.lang.SequentialReader;
import com.drew.metadata.mov.atoms.Atom;
import com.drew.metadata.mov.atoms.FullAtom;

public class NullTerminatedStringBox extends FullAtom {
  public String text;

  public NullTerminatedStringBox(SequentialReader reader, Atom header) throws IOException {
    super(reader, header);

    String text = readString((int)header.size - 12, reader);
    this.text = text;
  }

  public final String readString(int encodedStringSize, SequentialReader reader) throws IOException{
    StringBuilder stringBuilder = new StringBuilder();
    for (int i = 0; i < encodedStringSize; i += 1) {
      byte byteValue = reader.getByte();
      char charValue = (char) byteValue;
      stringBuilder.append(charValue);
      boolean nullTerminated = stringBuilder.charAt(stringBuilder.length() - 1) == '\0';
      if (nullTerminated) {
        break;
      }
    }
    // trim drops the kept zero terminator along with any leading or trailing spaces and control
    // characters.
    return stringBuilder.toString().trim();
  }
}
