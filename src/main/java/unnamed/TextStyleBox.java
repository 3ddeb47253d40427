/*
 * Reads a font id, style flags, font size, two three-part colours and a font name from a reader in
 * that order, then writes them to a kb1 under keys 5 to 10.
 */
package unnamed;

import java.io.IOException;

public class TextStyleBox extends ty {
  public int fontId;
  public int styleFlags;
  public int fontSize;
  public int[] color;
  public int[] backgroundColor;
  public String fontName;

  public TextStyleBox(zs1 reader, c5 header) throws IOException{
    super(reader, header);

    fontId = reader.f();
    styleFlags = reader.f();
    fontSize = reader.f();
    reader.v(2);

    color = new int[] { reader.r(), reader.r(), reader.r() };
    backgroundColor = new int[] { reader.r(), reader.r(), reader.r() };
    fontName = reader.n(reader.t());
  }

  public void write(kb1 kb) {
    kb.L(5, fontId);
    String styleString = null;
    // Only a single set flag gets a name; a mix such as 0x03, bold plus italic, matches no case,
    // so key 6 is then left out.
    switch(styleFlags) {
      case 0x01: styleString = "Bold"; break;
      case 0x02: styleString = "Italic"; break;
      case 0x04: styleString = "Underline"; break;
      case 0x08: styleString = "Outline"; break;
      case 0x10: styleString = "Shadow"; break;
      case 0x20: styleString = "Condense"; break;
      case 0x40: styleString = "Extend"; break;
    }
    if(styleString != null)
      kb.T(6, styleString);
     kb.L(7, fontSize);
     kb.M(8, color);
     kb.M(9, backgroundColor);
     kb.T(10, fontName);
  }
}
