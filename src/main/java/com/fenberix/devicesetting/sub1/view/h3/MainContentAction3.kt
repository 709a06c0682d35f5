/*
 * Callback with no arguments whose invoke returns without doing anything.
 */
package com.fenberix.devicesetting.sub1.view.h3

private object MainContentAction3 : () -> Unit{
    override fun invoke() {
    }

}
