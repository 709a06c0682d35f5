/*
 * Draws a settings screen with a 16:9 remote picture, a card holding one on/off switch, and a card
 * of four example images labelled A to D. CameraLensCoveredScreen is the only part that touches
 * SettingsViewModel: it starts the loads, reads mixUIState, and passes detectCameraCover as the
 * switch value plus callbacks into CameraLensCoveredPage. CameraLensCoveredPage keeps no copy of
 * that data and draws only what it is given, so its defaults let the preview render it with no
 * view model.
 */
package com.fenberix.devicesetting.sub1.view.h2

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import coil.compose.AsyncImage

import com.fenberix.common.view.colorMainBg
import com.fenberix.constant.cornerRadius
import com.fenberix.constant.pageHSidePadding
import com.fenberix.core.extension.sdp
import com.fenberix.core.ui.BackTopBar
import com.fenberix.core.ui.LoadingOrErrorWrapper
import com.fenberix.core.ui.SMSwitch
import com.fenberix.devicesetting.R
import com.fenberix.devicesetting.sub1.vm.SettingsModelState
import com.fenberix.devicesetting.sub1.vm.SettingsViewModel

@Composable
fun CameraLensCoveredScreen(
	onBack: () -> Unit = {},
	viewModel: SettingsViewModel,
) {
	// The Unit key makes this effect run once when the screen enters composition, not on each
	// recomposition; the picture URL request is issued before the camera-cover request.
	LaunchedEffect(Unit) {
		viewModel.getPicUrl()
		viewModel.getCameraCover()
	}
	// Reading .value here subscribes this composable, so every new mixUIState value recomposes the
	// whole page.
	val mixUIState = viewModel.mixUIState.collectAsState().value
	CameraLensCoveredPage(
		mixUIState.detectCameraCover, mixUIState, {
			viewModel.getCameraCover()
		}, { it ->
			viewModel.changeCameraCovered(it)
		}, onBack
	)
}


@Composable
fun CameraLensCoveredPage(
	checked: Boolean = false,
	mixState: SettingsModelState = SettingsModelState(),
	refresh: () -> Unit = {},
	onCheckedChange: (Boolean) -> Unit = {},
	onBack: () -> Unit = {},
) {
	val alphaState = remember {
		mutableStateOf(0.2f)
	}
	Column(modifier = Modifier
		.fillMaxSize()
		.background(colorMainBg)) {
		BackTopBar(titleStr = "镜头遮挡", onBack = onBack)
		// The wrapper gets the loading flag, error flag and refresh callback, with the page body
		// as its trailing lambda.
		LoadingOrErrorWrapper(
			mixState.isLoading, mixState.hasError, refresh
		) {
			Column {
				// Both the Box and the image use a 16:9 ratio, so the area keeps its height before
				// the picture arrives, and Crop fills it without bars.
				Box(Modifier.aspectRatio(16f / 9)) {
					AsyncImage(
						mixState.picUrl,
						contentDescription = "",
						contentScale = ContentScale.Crop,
						modifier = Modifier.aspectRatio(16f / 9),
						onState = {}
					)
				}
				Column(
					Modifier
						.padding(horizontal = pageHSidePadding)
						.padding(top = 20.dp)
				) {
					Column(
						modifier = Modifier
							.fillMaxWidth()
							.background(Color.White, RoundedCornerShape(cornerRadius))
					) {
						Row(
							modifier = Modifier
								.height(108.sdp)
								.padding(horizontal = 20.sdp),
							verticalAlignment = Alignment.CenterVertically
						) {
							Text(
								text = stringResource(id = R.string.sm_settings_camera_cover),
								style = labelStyle
							)
							// The weighted Spacer takes all free width in the row and pushes the
							// switch to the right edge.
							Spacer(modifier = Modifier.weight(1f))
							SMSwitch(
								checked = checked,
								onCheckedChange = onCheckedChange,
							)
						}
					}
					Spacer(modifier = Modifier.height(16.sdp))
					CameraLensCoveredInset()
				}
			}
		}
	}
}

@Composable
private fun CameraLensCoveredInset() {
	// The four examples sit in two rows of two, each image fixed at 227 by 191 sdp; SpaceEvenly
	// splits the leftover width into equal gaps, and Top alignment keeps the captions in each row
	// level.
	Column(
		modifier = Modifier
			.fillMaxWidth()
			.background(Color.White, RoundedCornerShape(cornerRadius))
			.padding(vertical = 30.sdp)
	) {
		Row(
			Modifier.fillMaxWidth(),
			horizontalArrangement = Arrangement.SpaceEvenly,
			verticalAlignment = Alignment.Top
		) {
			Column {
				Image(
					painter = painterResource(id = R.drawable.sm_settings_camera_cover_a),
					contentDescription = "",
					modifier = Modifier
						.width(227.sdp)
						.height(191.sdp)
				)
				Text(text = "A. 镜头遮挡上半部分", style = labelStyle)
			}
			Column {
				Image(
					painter = painterResource(id = R.drawable.sm_settings_camera_cover_b),
					contentDescription = "",
					modifier = Modifier
						.width(227.sdp)
						.height(191.sdp)
				)
				Text(text = "B. 镜头遮挡下半部分", style = labelStyle)
			}
		}
		// Sets a 36 sdp gap between the first pair of examples and the second pair.
		Spacer(modifier = Modifier.height(36.sdp))
		Row(
			Modifier.fillMaxWidth(),
			horizontalArrangement = Arrangement.SpaceEvenly,
			verticalAlignment = Alignment.Top
		) {
			Column {
				Image(
					painter = painterResource(id = R.drawable.sm_settings_camera_cover_c),
					contentDescription = "",
					modifier = Modifier
						.width(227.sdp)
						.height(191.sdp)
				)
				Text(text = "C. 镜头遮挡左边部分", style = labelStyle)
			}
			Column {
				Image(
					painter = painterResource(id = R.drawable.sm_settings_camera_cover_d),
					contentDescription = "",
					modifier = Modifier
						.width(227.sdp)
						.height(191.sdp)
				)
				Text(text = "D. 镜头遮挡右边部分", style = labelStyle)
			}
		}
	}
}


/**
 * Calls the page with all defaults, so it shows an unchecked switch and the content of an empty
 * SettingsModelState.
 */
@Preview(showBackground = true)
@Composable
fun PreviewCameraCoveredPage() {
	Column {
		CameraLensCoveredPage()
	}
}
