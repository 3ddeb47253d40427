/*
 * Hooks the current product's diagnostics callback so that each reported list is converted into
 * DiagnosticInfo code and reason pairs for the listener; when there is no product, nothing is
 * registered.
 */
package unnamed

import dji.sdk.base.DJIDiagnostics
import java.util.LinkedList

object DiagnosticsHelper {
    fun setDiagnosticsListener(listener: DiagnosticsCallback?) {
        val product = ProductManager.getProduct() ?: return
        product.setDiagnosticsInformationCallback {
            convertAndNotify(listener, it)
        }
    }

    private fun convertAndNotify(listener: DiagnosticsCallback?, list: List<*>) {
        val dataList: MutableList<DiagnosticInfo> = LinkedList()
        @Suppress("UNCHECKED_CAST")
        val diagnosticsList = list as List<DJIDiagnostics>
        for (diagnostic in diagnosticsList) {
            val code = diagnostic.code
            val reason = diagnostic.reason
            dataList.add(DiagnosticInfo(code, reason))
        }
        // With a null listener the list is still built on every callback and then dropped.
        listener?.onUpdate(dataList)
    }
}
