/*
 * Function object whose invoke takes no arguments and does nothing.
 */
package com.fenberix.main.mearui.videoplayer.view

internal object TFPlayerBottomBarAction4 : (()->Unit){
    override fun invoke() {

    }
}
