package com.fenberix.main.videoplay.view

/**
 * Stateless singleton, usable anywhere a (CloudPlayerEvent) -> Unit callback is expected.
 */
internal object PortraitPlayerListener : (CloudPlayerEvent) -> Unit {
    override fun invoke(event: CloudPlayerEvent) {
        // Default handler: ignores player events
    }
}
