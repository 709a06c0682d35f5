/*
 * Returns a new lambda that, when invoked, calls the supplied back callback.
 */
package com.fenrofen.bind.screen

fun FenrofenRingGuide1BackAction(
    back: () -> Unit
): () -> Unit {
    return { back() }
}
