/*
 * Defines a value type pairing an integer id with a text description, where equality compares both
 * fields.
 */
package unnamed

data class BottomSheetItem(val id: Int, val desc: String)
