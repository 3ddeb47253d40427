/*
 * Single-method callback, taking no arguments and returning nothing, used to report completion.
 */
package unnamed;

public interface CompleteCallback {
    void onComplete();
}
