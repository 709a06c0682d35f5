/*
 * Wraps the main page's click handlers and composable pieces behind plain functions and
 * properties, so SettingsMainRoute takes lambdas and composables without naming the classes behind
 * them. Each action takes the view model, and where it needs one, the caller's CoroutineScope.
 */
package com.fenrofen.settings.ui.main

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import com.fenrofen.settings.data.SettingItemData
import kotlinx.coroutines.CoroutineScope

// The actions and parts SettingsMainRoute joins, built from the classes and lambdas of this package.

internal fun copyIdAction(viewModel: SettingsMainViewModel, uiState: SettingsMainUiState): () -> Unit =
    CopyDeviceIdClick(viewModel, mutableStateOf(uiState))

internal fun rebootDeviceAction(scope: CoroutineScope, viewModel: SettingsMainViewModel): () -> Unit = RebootClick(scope, viewModel)

internal fun deleteDeviceAction(scope: CoroutineScope, viewModel: SettingsMainViewModel, onBack: () -> Unit): () -> Unit =
    DeleteDeviceClick(scope, viewModel, onBack)

internal fun itemClickAction(viewModel: SettingsMainViewModel): (String) -> Unit = NavigateRoute(viewModel)

/**
 * The uiState is wrapped in a new state holder on each call, so the action sees the state passed
 * here. A newer state reaches it only when the action is built again.
 */
internal fun switchClickAction(viewModel: SettingsMainViewModel, uiState: SettingsMainUiState): (String, Boolean) -> Unit =
    SwitchClick(viewModel, mutableStateOf(uiState))

internal fun pushConfirmAction(viewModel: SettingsMainViewModel, scope: CoroutineScope): () -> Unit = TogglePushConfirm(viewModel, scope)

internal fun pushCancelAction(viewModel: SettingsMainViewModel): () -> Unit = TogglePushDismiss(viewModel)

/**
 * Each read returns the same stored composable lambda; nothing new is built per call.
 */
internal val loadingContent: @Composable () -> Unit get() = ComposableSingletonsSettingsMainRouteKt.lambda_1

internal val deleteConfirmContent: @Composable () -> Unit get() = ComposableSingletonsSettingsMainRouteKt.lambda_3

internal val closePushContent: @Composable () -> Unit get() = ComposableSingletonsSettingsMainRouteKt.lambda_4

@Composable
internal fun LazyItemScope.bottomSpacer() = ComposableSingletonsSettingsMainRouteKt.lambda_2(this)

@Composable
internal fun LazyItemScope.SettingsHeader(uiState: SettingsMainUiState, onCopyId: () -> Unit) = ItemTitle(uiState, onCopyId)(this)

/**
 * Builds the group's content and invokes it in this LazyItemScope.
 */
@Composable
internal fun LazyItemScope.SettingItemGroup(
    group: List<SettingItemData>,
    uiState: SettingsMainUiState,
    onItemClick: (String) -> Unit,
    onSwitchClick: (String, Boolean) -> Unit
) = with(LazyItemContent(group, uiState, onItemClick, onSwitchClick)) { invoke() }
