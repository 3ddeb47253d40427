/*
 * Receives the aircraft's current diagnostics each time the list changes.
 */
package unnamed

fun interface DiagnosticsCallback {
    fun onUpdate(list: List<DiagnosticInfo>)
}
