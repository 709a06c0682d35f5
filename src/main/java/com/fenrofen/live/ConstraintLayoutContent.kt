/*
 * Builds the live player's overlay inside a constraint layout scope from the current UI state. It
 * saves helpersHashCode, calls reset, then places an optional signal-strength badge and exactly
 * one of two nested layouts, chosen by ptzEnable. The enabled layout wires a camera move
 * controller to view model calls. When the hash differs at the end, onHelpersChanged runs.
 */
package com.fenrofen.live

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.ConstraintLayoutScope
import com.fenrofen.live.core.G4SignalStrengthComponent
import com.fenrofen.live.core.PortraitCameraMoveController
import com.fenrofen.live.portrait.VoiceChaningVertical

@Composable
fun ConstraintLayoutScope.ConstraintLayoutContent(
    onHelpersChanged: () -> Unit,
    viewModel: FenrofenLivePlayerViewModel,
    uiState: State<FenrofenLivePlayerUiState>
) {
    //步骤一:记录helpers哈希值
    val pairHelpersHashCode = helpersHashCode

    reset() // 清空旧状态
    // 创建 ConstraintRef
    val (pictureFrame, ptzTopLeft, ptzBottomRight) = createRefs()
    //步骤二:4G设备显示信号强度
    if (uiState.value.deviceType == 7) {
        // Shown only when deviceType equals 7; otherwise pictureFrame is never constrained.
        G4SignalStrengthComponent(
            modifier = Modifier.constrainAs(pictureFrame) {
                FourGConstraint()
            },
            signalStrength = uiState.value.fourGStrength
        )
    }

    //步骤二:未启用PTZ时的布局
    if (!uiState.value.ptzEnable) {
        // This branch and the next test opposite values of ptzEnable, so exactly one nested layout
        // is composed each pass.
        ConstraintLayout(
            modifier = Modifier
            .fillMaxSize()
            .constrainAs(ptzTopLeft) {
                PtzDisabledConstraint()
            }
        ) {

            PtzContentOne(
                this,
                viewModel,
                uiState
            )
        }
    }
    //步骤二:启用PTZ时的布局
    if (uiState.value.ptzEnable) {
        ConstraintLayout(modifier = Modifier
            .fillMaxSize()
            .constrainAs(ptzBottomRight) {
                PtzEnabledConstraint()
        }
        ) {
            val (cameraMoveRef, voiceRef) = createRefs()

            // Left sends 180 and right sends 0 to cameraMovePress.
            PortraitCameraMoveController(
            modifier = Modifier
                .constrainAs(cameraMoveRef) {
                    PortraitConstraint()
                }
                .pointerInput(Unit) {
                    portraitPtzGesture(viewModel, uiState)
                },
            onLeft = { viewModel.cameraMovePress(180) },
            onRight = { viewModel.cameraMovePress(0) },
            onRelease = { viewModel.cameraMoveRelease() },
            onDownCallback = { viewModel.cameraMoveDown() },
            onUpCallback = { viewModel.cameraMoveUp() }
            )


            // For other intercom types voiceRef is created but left unused.
            if (uiState.value.supportIntercomType == FenrofenLivePlayerViewModel.IntercomType.ChangeVoiceIntercom) {
            VoiceChaningVertical(
                modifier = Modifier
                    .constrainAs(voiceRef) {
                        VoiceConstraint()
                    }
                    .pointerInput(Unit) {
                        portraitVoicePressGesture(viewModel, uiState)
                    },
                buttonText =uiState.value.voiceChangingIntercom,
                onVoiceChangingCallback = { type ->
                    viewModel.portrait_voice_changing(type)
                })

            }
        }

    }


    //步骤三:helpers变化时通知
    if (helpersHashCode != pairHelpersHashCode) onHelpersChanged()
}
