package com.fenberix.core.ui.thirdparty.calendar

/**
 * Takes a Boolean change listener and ignores it, never calling it.
 */
object UseWhenOpenAnimationOnChange : (((Boolean) -> Unit)) -> Unit {
    override fun invoke(onChange: ((Boolean) -> Unit)) {}
}
