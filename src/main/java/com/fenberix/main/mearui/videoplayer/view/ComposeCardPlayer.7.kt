package com.fenberix.main.mearui.videoplayer.view

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.fenberix.core.ui.thirdparty.calendar.core.CalendarTheme
import com.fenberix.main.mearui.videoplayer.vm.CardPlayerErrorType
import com.fenberix.main.mearui.videoplayer.vm.CardPlayerState
import com.fenberix.main.mearui.videoplayer.vm.CardPlayerViewModel

/**
 * Opaque black in ARGB. It is typed Long because 0xFF000000 is 4278190080, above Int.MAX_VALUE of
 * 2147483647.
 */
val backgroundColor: Long = 0xFF000000

/**
 * Reading calenderDefaultThemeLand before CalenderDefaultThemeLand is assigned throws
 * UninitializedPropertyAccessException.
 */
private lateinit var CalenderDefaultThemeLand: CalendarTheme
val calenderDefaultThemeLand
    get() = CalenderDefaultThemeLand

// The seek bar is shown in landscape only when there is no blocking error and nothing is loading.
@Composable
private fun showLandScapeSeekBar(state: CardPlayerState): Boolean {
    // HAS_NO_CONTENT still keeps the seek bar, but any loading hides it whatever the error type.
    return (state.cardPlayerErrorType == CardPlayerErrorType.NONE || state.cardPlayerErrorType == CardPlayerErrorType.HAS_NO_CONTENT) && !state.loading
}

// Preview of the card player with the second set of preview data
@Composable
@Preview(name = "world player ")
fun Preview1Player() {
    var mSize by remember {
        mutableStateOf(Pair<Dp, Dp>(0.dp, 0.dp))
    }
    val configuration = LocalConfiguration.current
    // The width follows the screen and the height is fixed at 300dp.
    mSize = Pair(configuration.screenWidthDp.dp, 300.dp)
    val cardPlayerViewModel =
        viewModel<CardPlayerViewModel>(factory = CardPlayerViewModel.provideFactory())
    // This runs on every recomposition. viewModel() returns the same store-scoped instance, so the
    // preview data is re-applied to one ViewModel rather than a new one.
    cardPlayerViewModel.updatePreviewData2()
    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        ComposeCardPlayer(modifier = Modifier, deviceId = "")
    }
}

// Preview of the card player with the default preview data
@Composable
@Preview(name = "one player")
fun Preview1Player2() {
    val cardPlayerViewModel =
        viewModel<CardPlayerViewModel>(factory = CardPlayerViewModel.provideFactory())
    cardPlayerViewModel.updatePreviewData()
    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        ComposeCardPlayer(Modifier, false, deviceId = "")
    }
}
