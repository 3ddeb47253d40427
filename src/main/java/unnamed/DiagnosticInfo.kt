/*
 * One diagnostic the aircraft reports: its code and the reason text.
 */
package unnamed

class DiagnosticInfo(val code: Int, val reason: String?)
