package com.fenberix.main

import androidx.compose.runtime.Composable
import com.fenberix.main.mine.view.MineScreen
import com.fenberix.main.msg.MsgTab

// Tab contents; the Compose compiler keeps these as shared composable lambda instances.
internal val lambda1: @Composable () -> Unit = {
    MsgTab()
}

internal val lambda2: @Composable () -> Unit = {
    MineScreen()
}
