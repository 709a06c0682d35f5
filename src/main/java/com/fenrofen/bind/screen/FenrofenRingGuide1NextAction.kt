package com.fenrofen.bind.screen

/**
 * Returns a new lambda that, when invoked, calls the supplied next callback.
 */
fun FenrofenRingGuide1NextAction(
    next: () -> Unit
): () -> Unit {
    return { next() }
}
