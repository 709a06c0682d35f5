package com.fenberix.main.msg.view

// Default content type: every item has none
object DeviceSwitchNullContentType : (Any?) -> Nothing? {
    /**
     * Accepts any input, including null, without reading it.
     */
    override fun invoke(p1: Any?): Nothing? = null
}
