/*
 * Builds a box from a reader, keeping a language value and a text sized as header.a minus 32, read
 * with ac.a.
 */
package unnamed;

import java.io.IOException;

public class StringFieldBox extends uy {
  public String text;
  public String language;

  public StringFieldBox(zs1 reader, o9 header) throws IOException {
    super(reader, header);

    reader.v(4);
    language = reader.n(4);
    reader.v(12);
    text = reader.k((int)header.a - 32, ac.a);
  }

  public String getContent() {
    return language;
  }
}
