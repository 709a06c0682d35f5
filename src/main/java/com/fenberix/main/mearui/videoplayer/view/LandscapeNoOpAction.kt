/*
 * No-argument landscape action whose body is empty, so invoking it does nothing.
 */
package com.fenberix.main.mearui.videoplayer.view

private object LandscapeNoOpAction : () -> Unit {

    override fun invoke() {
        //no op
    }
}
