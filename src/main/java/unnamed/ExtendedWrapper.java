/*
 * Adds no behavior and only passes the TagDirectory to BaseWrapper.
 */
package unnamed;

public class ExtendedWrapper extends BaseWrapper
{
    public ExtendedWrapper(TagDirectory tagDirectory) {
        super(tagDirectory);
    }
}
