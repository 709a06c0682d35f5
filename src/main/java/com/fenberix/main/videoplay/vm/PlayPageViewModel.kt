package com.fenberix.main.videoplay.vm

/**
 * An empty top-level entry point that does nothing when run.
 */
fun main() {
}
