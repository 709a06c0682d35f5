/*
 * A stateless callback whose invocation does nothing at all.
 */
package com.fenberix.main.mearui.videoplayer

object NoOpAction : () -> Unit {
    override fun invoke() {

    }
}
