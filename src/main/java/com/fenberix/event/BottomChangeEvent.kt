/*
 * Event carrying a BottomTab value. The tab property is mutable and can be reassigned after
 * construction.
 */
package com.fenberix.event

class BottomChangeEvent(var tab: BottomTab) {
}
