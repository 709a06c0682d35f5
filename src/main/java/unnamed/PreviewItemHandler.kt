/*
 * Provides a single shared item handler that accepts an item, discards it and returns Unit.
 */
package unnamed

internal object PreviewItemHandler : (BottomSheetItem) -> Unit {
    override fun invoke(it: BottomSheetItem) = Unit
}
