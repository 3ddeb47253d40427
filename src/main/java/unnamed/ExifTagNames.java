/*
 * Adds readable names for three numeric tag ids to the caller's map.
 */
package unnamed;

import java.util.HashMap;
import com.drew.metadata.Directory;

public abstract class ExifTagNames extends Directory {
   public static void populateTagNames(HashMap<Integer, String> map) {
      map.put(20481, "Creation Time");
      map.put(20482, "Modification Time");
      map.put(20483, "Duration");
   }
}
