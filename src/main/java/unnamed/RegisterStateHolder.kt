/*
 * Whether the DJI SDK registration has completed in this process.
 */
package unnamed

object RegisterStateHolder {
    @Volatile
    var registered: Boolean = false
        private set

    fun setRegistered(registered: Boolean) {
        this.registered = registered
    }
}
