/*
 * Keeps one int from a reader and writes it to a bb1 as a double built from its two 16-bit halves.
 */
package unnamed;

import java.io.IOException;

public class FixedPointBox extends ty {
  public int value;

  public FixedPointBox(zs1 reader, c5 header) throws IOException {
    super(reader, header);
    value = reader.f();
    reader.v(2);
  }

  public void write(bb1 bb) {
    int fraction = value & 0xFFFF;
    // The high half stays unshifted, so 0x00030008 gives 196608 + 8/16 = 196608.5.
    int whole = ~0xFFFF & value;
    double fixedPoint = whole + (fraction / (Math.pow(2, 4)));
    bb.H(773, fixedPoint);
  }
}
