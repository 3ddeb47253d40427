/*
 * Builds a box from a reader, keeping a language value and a text sized as header.a minus 32, read
 * with ac.a.
 */
package unnamed;

import java.io.IOException;
import com.drew.lang.SequentialReader;
import com.drew.metadata.mov.atoms.Atom;
import com.drew.metadata.mov.atoms.FullAtom;
import com.drew.lang.Charsets;

public class StringFieldBox extends FullAtom {
  public String text;
  public String language;

  public StringFieldBox(SequentialReader reader, Atom header) throws IOException {
    super(reader, header);

    reader.skip(4);
    language = reader.getString(4);
    reader.skip(12);
    text = reader.getString((int)header.size - 32, Charsets.UTF_8);
  }

  public String getContent() {
    return text;
  }
}
