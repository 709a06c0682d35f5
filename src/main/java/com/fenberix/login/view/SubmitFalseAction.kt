/*
 * Adapts a Boolean submit callback into a no-argument action passing false.
 */
package com.fenberix.login.view

internal fun submitFalseAction(
    onSubmit: (Boolean) -> Unit
): () -> Unit = { onSubmit(false) }
