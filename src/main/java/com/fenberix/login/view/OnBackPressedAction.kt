/*
 * Returns a callback that sends LoginEvent.BackPressed to onEvent.
 */
package com.fenberix.login.view

internal fun onBackPressedAction(
    onEvent: (LoginEvent) -> Unit
): () -> Unit = { onEvent(LoginEvent.BackPressed) }
