/*
 * Provides a single shared item handler that ignores the item it receives and does nothing.
 */
package unnamed

internal object Preview2ItemHandler : (BottomSheetItem) -> Unit {
    override fun invoke(it: BottomSheetItem) = Unit
}
