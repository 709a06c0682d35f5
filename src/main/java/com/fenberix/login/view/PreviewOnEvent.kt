/*
 * Event handler that ignores every LoginEvent passed to it.
 */
package com.fenberix.login.view

internal val previewOnEvent: (LoginEvent) -> Unit = {}
