/*
 * Singleton composable function value that draws the back-arrow icon, so it can be passed directly
 * as a composable slot argument.
 */
package com.fenberix.login.view

import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBackIos
import androidx.compose.runtime.Composable

object BackIconContent : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // The "Back" description gives screen readers a spoken label for the icon.
        Icon(
            imageVector = Icons.Filled.ArrowBackIos,
            contentDescription = "Back"
        )
    }

}
