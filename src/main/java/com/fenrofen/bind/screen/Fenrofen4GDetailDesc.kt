/*
 * Shows a vertically scrolling column whose first child is a back-title header labelled with the
 * 4G description string.
 */
package com.fenrofen.bind.screen

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.mhy.lib_fenrofen_ui.R
import com.fenberix.core.ui.AcmeBackTitle
import java.util.ArrayList

val items = ArrayList<DescItem>()


@Composable
fun Fenrofen4GDetailDesc(back: () -> Unit) {
    Column(
        modifier = Modifier.verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        // The title comes from string resources, so it follows the device locale.
        AcmeBackTitle(stringResource(id = R.string.fenrofen_bind_4G_desc))

    }
}
