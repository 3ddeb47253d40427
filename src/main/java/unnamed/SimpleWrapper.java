/*
 * Wraps a TagDirectory by handing it straight to BaseWrapper, adding no behaviour.
 */
package unnamed;

import com.drew.metadata.Directory;
import com.drew.metadata.TagDescriptor;

public class SimpleWrapper extends TagDescriptor<Directory> {

  public SimpleWrapper(Directory directory) {
    super(directory);
  }

}
