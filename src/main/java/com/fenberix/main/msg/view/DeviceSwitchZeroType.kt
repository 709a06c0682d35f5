/*
 * Maps every index to content type 0, regardless of the index.
 */
package com.fenberix.main.msg.view

private object DeviceSwitchZeroType : (Int) -> Int {
    override fun invoke(p1: Int) = 0
}
