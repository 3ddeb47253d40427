/*
 * Interface for being told a value's old and new contents.
 */
package unnamed

interface ValueChangeListener {
    /**
     * 当值发生变化时调用
     * @param oldValue 变化前的值
     * @param newValue 变化后的值
     */
    fun onValueChange(oldValue: Any?, newValue: Any?)
}
