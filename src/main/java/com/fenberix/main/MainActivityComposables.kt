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

/** The message tab, as MainActivity names it. */
@Composable
internal fun MsgMainTab() = MsgTab()

/** The mine tab, as MainActivity names it; [onClick] takes ids of views the tab's parts don't have. */
@Composable
internal fun MineTab2(onClick: (Int) -> Unit) = MineScreen()
