/*
 * A shared stateless callback for places that need a () -> Unit.
 */
package com.fenberix.main.mearui.videoplayer

object EmptyAction : () -> Unit {
    override fun invoke() {

    }
}
