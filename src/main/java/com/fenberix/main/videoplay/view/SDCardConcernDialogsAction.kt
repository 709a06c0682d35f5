/*
 * Remembers a click handler that only writes a fixed log line and never changes any dialog state.
 */
package com.fenberix.main.videoplay.view

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Stable
import androidx.compose.runtime.remember

import com.fenberix.lib.Logger

@Stable
@Composable
private fun remember261(): () -> Unit {
    return remember {
        {
            Logger.info("devtag->tf809-> SDCardConcernDialogs" + ": " + "you must click button")
        }
    }
}
