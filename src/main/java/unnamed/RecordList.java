/*
 * Reads a counted list: one int count comes from the reader, a negative count fails with
 * IOException, and that many ListItem entries are read, each from its own box header, so a count
 * of zero gives an empty list.
 */
package unnamed;

import java.io.IOException;
import java.util.ArrayList;
import com.drew.lang.SequentialReader;

public class RecordList extends Mp4FullBox {
   public int count;
   public ArrayList<ListItem> items;

   public RecordList(SequentialReader reader, BoxHeader header) throws IOException {
      super(reader, header);
      this.count = reader.getInt32();
      if (this.count < 0) {
         throw new IOException("Invalid item count: " + this.count);
      }
      this.items = new ArrayList<>();

      for(int i = 1; i <= this.count; ++i) {
         this.items.add(new ListItem(reader, new BoxHeader(reader)));
      }

   }

   public static class ListItem extends BoxHeader {
      /**
       * Copies the entry's own header and skips the rest of the entry, so the next read starts
       * after it.
       */
      public ListItem(SequentialReader reader, BoxHeader header) throws IOException {
         super(header);
         if (this.size > 1) {
            reader.skip(this.size - 8);
         }
      }
   }
}
