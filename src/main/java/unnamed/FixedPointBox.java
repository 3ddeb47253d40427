/*
 * Keeps one int from a reader and writes it to a bb1 as a double built from its two 16-bit halves.
 */
package unnamed;

import java.io.IOException;
import com.drew.lang.SequentialReader;
import com.drew.metadata.mov.atoms.Atom;
import com.drew.metadata.mov.atoms.FullAtom;
import com.drew.metadata.Directory;

public class FixedPointBox extends FullAtom {
  public int value;

  public FixedPointBox(SequentialReader reader, Atom header) throws IOException {
    super(reader, header);
    value = reader.getInt32();
    reader.skip(2);
  }

  public void write(Directory bb) {
    int fraction = value & 0xFFFF;
    // The high half is shifted down, so 0x00030008 gives 3 + 8/65536.
    int whole = (~0xFFFF & value) >> 16;
    double fixedPoint = whole + (fraction / (Math.pow(2, 16)));
    bb.setDouble(773, fixedPoint);
  }
}
