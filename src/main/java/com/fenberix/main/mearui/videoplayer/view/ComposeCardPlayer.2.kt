package com.fenberix.main.mearui.videoplayer.view

import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.viewmodel.compose.viewModel
import com.fenberix.core.extension.getSdp
import com.fenberix.core.extension.noIndicatorClickable
import com.fenberix.core.ui.VideoLoadingError
import com.fenberix.lib.Logger
import com.fenberix.main.mearui.videoplayer.vm.CardPlayerErrorType
import com.fenberix.main.mearui.videoplayer.vm.CardPlayerViewModel
import com.fenberix.main.mearui.videoplayer.vm.PlayPageViewModel

private lateinit var logTag: String

/**
 * Sets up the view models, the lifecycle observer and the video surface, and shows an
 * error overlay when the card player fails.
 */
@Composable
fun ComposeCardPlayer(
    modifier: Modifier = Modifier,
    isPortrait: Boolean = true,
    fromLiveActivity: Boolean = false,
    iotId: String = "",
    onEvent: (CloudPlayerEvent) -> Unit = {},
) {
    // The factory is used only when no PlayPageViewModel exists yet for this owner, so a later
    // iotId does not create a new one.
    val pageViewModel =
        viewModel<PlayPageViewModel>(factory = PlayPageViewModel.provideFactory(iotId))
    val pageState = pageViewModel.uiState.collectAsState()

    val cardPlayerViewModel: CardPlayerViewModel =
        viewModel(factory = CardPlayerViewModel.provideFactory())
    val cardViewState = cardPlayerViewModel.uiState.collectAsState()

    val lifecycle = LocalLifecycleOwner.current.lifecycle
    // Keyed on iotId, so the observer is removed and re-added when the device changes. Removing it
    // on dispose stops the view model from getting lifecycle events after this composable leaves.
    DisposableEffect(iotId) {
        lifecycle.addObserver(cardPlayerViewModel)
        onDispose {
            lifecycle.removeObserver(cardPlayerViewModel)
        }
    }

    // Reruns whenever init flips. The refresh happens only once init is true, using the date and
    // event time current at that moment.
    LaunchedEffect(pageState.value.init) {
        if (!pageState.value.init) {
            Logger.info("$logTag ComposeCardPlayer: not refresh")
        } else {
            cardPlayerViewModel.refreshVideoList(
                false,
                pageState.value.selectedDateStartSeconds,
                pageState.value.eventTime
            )
        }
    }

    val isPreview = LocalInspectionMode.current

    Box(contentAlignment = Alignment.TopStart) {
        // The factory runs once per created view, so initData or setTextureView is not repeated on
        // recomposition.
        AndroidView(factory = {
            FrameLayout(it).apply {
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                // In inspection mode the view model is left alone, so a preview renders an empty
                // container.
                if (!isPreview) {
                    if (isPortrait) {
                        cardPlayerViewModel.initData(
                            iotId,
                            fromLiveActivity,
                            this,
                            it.applicationContext
                        )
                    } else {
                        cardPlayerViewModel.setTextureView(this)
                    }
                }
            }
        }, modifier = Modifier.align(Alignment.Center))

        // Drawn after the video view, so the black overlay covers the surface while an error is
        // set.
        if (cardViewState.value.cardPlayerErrorType != CardPlayerErrorType.NONE) {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color.Black),
                contentAlignment = Alignment.TopStart
            ) {
                when (cardViewState.value.cardPlayerErrorType) {
                    CardPlayerErrorType.HAS_NO_CONTENT -> {
                        ErrorViewNoContent(cardViewState.value.errorMsg)
                    }

                    else -> {
                        VideoLoadingError(
                            cardViewState.value.errorMsg,
                            Modifier
                                .align(Alignment.Center)
                                .padding(bottom = getSdp(40))
                                .noIndicatorClickable {
                                    // Tapping the error view retries loading.
                                    cardPlayerViewModel.reload()
                                },
                            (cardViewState.value.cardPlayerErrorType ==
                                    CardPlayerErrorType.OFFLINE),
                            {}
                        )
                    }
                }
            }
        }

        // Runs on every recomposition of this Box.
        Logger.info("$logTag ComposeCardPlayer: cardPlayerErrorType=${cardViewState.value.cardPlayerErrorType}")

        // Drawn last, so the player UI stays above the error overlay.
        if (isPortrait) {
            PortraitPlayer(modifier, true, iotId, onEvent)
        } else {
            LandscapeCardPlayer(modifier, true, iotId, onEvent)
        }
    }
}
