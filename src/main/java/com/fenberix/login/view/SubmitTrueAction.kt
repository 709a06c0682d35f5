/*
 * Adapts a Boolean submit callback into a no-argument action passing true.
 */
package com.fenberix.login.view

internal fun submitTrueAction(
    onSubmit: (Boolean) -> Unit
): () -> Unit = { onSubmit(true) }
