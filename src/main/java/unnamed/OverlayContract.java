/*
 * What the flight screen asks of an overlay view it holds: to close itself when back is pressed.
 */
package unnamed;

public interface OverlayContract {
    void onBackPressed();
}
