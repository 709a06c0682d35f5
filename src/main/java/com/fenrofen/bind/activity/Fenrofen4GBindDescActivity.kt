/*
 * Shows a fixed help screen for the 4G binding path: a titled header whose back action closes the
 * activity, above one full-width illustration on a light background. It holds no state and reads
 * nothing from the intent, so every launch renders the same layout. The content sits inside
 * AcmeStatusBar, with the title and the image stacked top-first in a full-screen column.
 */
package com.fenrofen.bind.activity

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import com.mhy.lib_fenrofen_ui.R
import com.fenberix.core.extension.getSdp
import com.fenberix.core.ui.AcmeBackTitle
import com.fenberix.core.ui.AcmeStatusBar
import com.fenberix.core.ui.BaseComponentActivity

class Fenrofen4GBindDescActivity : BaseComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            AcmeStatusBar {
                Column(
                    modifier = Modifier.fillMaxSize(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    // The header and the box below it use the same background colour, so the title
                    // bar and the picture area read as one continuous panel.
                    AcmeBackTitle(
                        stringResource(id = R.string.fenrofen_bind_4G_desc),
                        modifier = Modifier.background(
                            Color(0xfff3f3fc)
                        ),
                        back = {
                            finish()
                        }
                    )

                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .background(Color(0xfff3f3fc)),
                        contentAlignment = Alignment.TopStart
                    ) {
                        // Padding comes before fillMaxWidth, so the picture spans the width left
                        // after 40 getSdp units on each side, and a null description keeps it out
                        // of accessibility reading.
                        Image(
                            painter = painterResource(id = R.drawable.fenrofen_bind_desc),
                            contentDescription = null,
                            modifier = Modifier
                                .padding(horizontal = 40.getSdp())
                                .fillMaxWidth()
                        )
                    }
                }
            }
        }
    }
}
