package com.fenberix.main.videoplay.view

/**
 * Stateless singleton; invoking it with any event has no effect.
 */
internal object CloudPlayerListener : (CloudPlayerEvent) -> Unit {
    override fun invoke(event: CloudPlayerEvent) {
        // Default handler: ignores player events
    }
}
