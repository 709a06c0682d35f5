/*
 * Does nothing when invoked; usable wherever a () -> Unit callback is required.
 */
package com.fenrofen.bind.screen

object NoOp : () -> Unit {
    override fun invoke() {
    }
}
