/*
 * Maps every index to the key 0, whatever index is given.
 */
package com.fenberix.main.msg.view

private object DeviceSwitchZeroKey : (Int) -> Int {
    override fun invoke(p1: Int) = 0
}
