/*
 * Reads a font id, style flags, font size, two three-part colours and a font name from a reader in
 * that order, then writes them to a kb1 under keys 5 to 10.
 */
package unnamed;

import java.io.IOException;
import com.drew.lang.SequentialReader;
import com.drew.metadata.mov.atoms.Atom;
import com.drew.metadata.mov.atoms.FullAtom;
import com.drew.metadata.Directory;

public class TextStyleBox extends FullAtom {
  public int fontId;
  public int styleFlags;
  public int fontSize;
  public int[] color;
  public int[] backgroundColor;
  public String fontName;

  public TextStyleBox(SequentialReader reader, Atom header) throws IOException{
    super(reader, header);

    fontId = reader.getInt32();
    styleFlags = reader.getInt32();
    fontSize = reader.getInt32();
    reader.skip(2);

    color = new int[] { reader.getUInt16(), reader.getUInt16(), reader.getUInt16() };
    backgroundColor = new int[] { reader.getUInt16(), reader.getUInt16(), reader.getUInt16() };
    fontName = reader.getString(reader.getUInt8());
  }

  public void write(Directory kb) {
    kb.setInt(5, fontId);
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
      kb.setString(6, styleString);
     kb.setInt(7, fontSize);
     kb.setIntArray(8, color);
     kb.setIntArray(9, backgroundColor);
     kb.setString(10, fontName);
  }
}
