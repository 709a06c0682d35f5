/*
 * Singleton no-argument function whose invoke does nothing at all.
 */
package com.fenberix.main.videoplay.view

internal object TFPlayerBottomBarLandscape1 : Function0<Unit> {
    override fun invoke() {}
}
