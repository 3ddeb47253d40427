/*
 * Adds nothing; only passes the TagDirectory to BaseWrapper.
 */
package unnamed;

public class CameraCommand extends BaseWrapper {

    public CameraCommand(TagDirectory directory) {
        super(directory);
    }

}
