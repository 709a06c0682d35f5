/*
 * Returns the negation of an Int; Int.MIN_VALUE overflows back to itself.
 */
package com.fenberix.main.msg

private object NegateIntA : (Int) -> Int {
    override fun invoke(value: Int) = -value
}
