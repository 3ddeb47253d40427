/*
 * Named marker whose string form wraps the name in angle brackets, e.g. <DONE>.
 */
package unnamed

class Symbol(val symbol: String) {
    override fun toString(): String {
        return "<$symbol>"
    }
}
