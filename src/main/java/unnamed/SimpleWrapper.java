/*
 * Wraps a TagDirectory by handing it straight to BaseWrapper, adding no behaviour.
 */
package unnamed;

public class SimpleWrapper extends BaseWrapper {

  public SimpleWrapper(TagDirectory directory) {
    super(directory);
  }

}
