/*
 * Data event holding a single background flag, which is also what equality compares.
 */
package com.fenberix.event

data class ProcessEvent(val background: Boolean)
