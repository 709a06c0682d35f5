/*
 * Binds one item to a click callback, giving a no-argument action that passes that stored item
 * each time it runs.
 */
package unnamed

internal class BottomButtonClick(
    val onItemClick: (BottomSheetItem) -> Unit,
    val item: BottomSheetItem,
) : () -> Unit {
    override fun invoke() = onItemClick(item)
}
