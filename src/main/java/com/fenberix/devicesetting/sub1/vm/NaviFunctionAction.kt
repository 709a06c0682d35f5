/*
 * Receives a String and ignores it; same (String) -> Unit shape as naviFunction.
 */
package com.fenberix.devicesetting.sub1.vm

internal data object NaviFunctionAction : (String) -> Unit {
    override fun invoke(it: String) {
    }
}
