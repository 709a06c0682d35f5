/*
 * Provides a single shared no-argument action that does nothing when it is invoked.
 */
package unnamed

internal object BottomSheetEmptyAction : () -> Unit {
    override fun invoke() = Unit
}
