/*
 * Single-method listener that receives the current isFling and isMoving flags together.
 */
package unnamed;

public interface FlagsChangeListener {

    void onFlagsChanged(boolean isFling, boolean isMoving);
}
