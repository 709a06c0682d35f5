/*
 * Wraps screen content with loading and error handling. WrapContent reads loading and error flags
 * from the view model's state flow. When the flags show an error, it draws an error view whose
 * retry action checks the network first. Otherwise it draws the content and adds a spinner only
 * once loading has lasted 400 ms, using the view model's loadingJob to time it.
 * LoadingOrErrorWrapper takes the flags and a refresh callback as parameters and shows its spinner
 * at once.
 */
package com.fenberix.core.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.lifecycle.viewModelScope
import com.fenberix.core.R
import com.fenberix.core.extension.getSdp
import com.fenberix.core.util.GlobalProperties
import com.fenberix.core.util.WIFIUtil
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

private const val logTag = "dev->LoadingOrErrorWrapper"

@Composable
fun WrapContent(
    titlePadding: Dp = getSdp(67),
    title: @Composable () -> Unit,
    viewModel: BaseViewModel,
    content: @Composable () -> Unit
) {
    Column(modifier = Modifier.fillMaxSize()) {
        title()

        // Separates the title from the body by titlePadding, which defaults to getSdp(67).
        Spacer(modifier = Modifier.height(titlePadding))

        Box(modifier = Modifier.fillMaxSize()) {
            // Each new emission from the flow recomposes this Box with fresh isLoading and error
            // flags.
            val state by viewModel.uiMainModelFlow.collectAsState()

            // The spinner follows this remembered flag, not state.isLoading, so the delayed job
            // below can switch it on late.
            val loadingState = remember {
                mutableStateOf(false)
            }
            // An error is shown only when not loading. With isLoading=true and error=true, the
            // content and spinner path runs instead.
            if (!state.isLoading && state.error) {
                CommonError(
                    modifier = Modifier.fillMaxSize(),
                    click = {
                        if (!WIFIUtil.isNetworkConnected(GlobalProperties.application())) {
                            Toasts.showToast(
                                GlobalProperties.application()
                                    .getString(R.string.live_network_excep)
                            )
                        } else {
                            viewModel.refreshData()
                        }

                    }
                )
            } else {
                content()

                // This runs on every recomposition while loading, and the isActive check keeps it
                // to one timer job at a time.
                if (state.isLoading) {
                    // Show the spinner only when loading lasts longer than 400 ms
                    if (viewModel.loadingJob?.isActive != true) {
                        // If loading ends at 250 ms, the else branch cancels this job and no
                        // spinner appears. If loading lasts 600 ms, the flag turns true at 400 ms.
                        viewModel.loadingJob = viewModel.viewModelScope.launch {
                            delay(400)
                            // Skips the write if the job was cancelled after the delay returned.
                            if (isActive) {
                                loadingState.value = true
                            }
                        }
                    }
                } else {
                    // Cancelling the job and clearing the flag hides the spinner as soon as
                    // loading ends.
                    viewModel.loadingJob?.cancel()
                    loadingState.value = false
                }

                if (loadingState.value) {
                    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                        ProcessLoading()
                    }
                }
            }
        }
    }
}

@Composable
fun LoadingOrErrorWrapper(
    loading: Boolean,
    error: Boolean,
    refresh: () -> Unit,
    content: @Composable () -> Unit
) {

    Box(modifier = Modifier.fillMaxSize()) {
        if (!loading && error) {
            // Keyed on refresh, so the retry lambda is rebuilt only when a different callback is
            // passed.
            val onRetry = remember(refresh) {
                {
                    if (!WIFIUtil.isNetworkConnected(GlobalProperties.application())) {
                        Toasts.showToast(
                            GlobalProperties.application().getString(R.string.live_network_excep)
                        )
                    } else {
                        refresh()
                    }
                }
            }
            CommonError(modifier = Modifier.fillMaxSize(), click = onRetry)
        } else {
            content()
            // Unlike WrapContent, there is no 400 ms delay here: the spinner is centred over the
            // content while loading is true.
            if (loading) {
                ProcessLoading(
                    modifier = Modifier.align(Alignment.Center)
                )
            }
        }
    }
}
