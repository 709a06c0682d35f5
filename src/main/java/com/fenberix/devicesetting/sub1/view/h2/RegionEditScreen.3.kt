package com.fenberix.devicesetting.sub1.view.h2

import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import coil.compose.AsyncImage
import coil.compose.AsyncImagePainter
import com.fenberix.core.ui.RegionEditData
import com.fenberix.core.ui.drawRect
import com.fenberix.core.util.ImageLoadUtil
import com.fenberix.devicesetting.R
import com.fenberix.devicesetting.sub1.SubSettingsNav
import com.fenberix.devicesetting.sub1.vm.RegionEditModelState
import com.fenberix.lib.Logger
import androidx.compose.foundation.gestures.detectTapGestures

/**
 * Must be assigned before an image load fails, because reading an unassigned lateinit throws
 * instead of logging.
 */
private lateinit var logTag : String

@Composable
private fun TopImage(
    state: RegionEditModelState,
    checked: Boolean,
    key: Any?,
    block: suspend PointerInputScope.() -> Unit,
    onTap: (Offset) -> Unit,
    regionEditDataList: List<RegionEditData>
) {
    // Crops anything children draw past the box edges.
    Box(modifier = Modifier.clipToBounds()) {
        AsyncImage(
            model = state.picUrl, contentDescription = "",
            imageLoader = ImageLoadUtil.imageLoader,
            modifier = Modifier
                .aspectRatio(16f / 9f),
            placeholder = painterResource(id = com.fenberix.main.R.drawable.sm_common_small_img),
            error = painterResource(id = com.fenberix.main.R.drawable.sm_common_small_img),
            onError = { errorState: AsyncImagePainter.State.Error ->
                Logger.info(
                    "$logTag AsyncImage, url=${state.picUrl} state=${errorState.result.throwable}"
                )
            },
            contentScale = ContentScale.Crop,
        )

        // Gestures and region outlines exist only while checked; otherwise the image alone is
        // shown.
        if(checked) {
            // Same 16:9 ratio as the image, so tap offsets and drawn regions share the image's
            // coordinate space.
            Box(
                modifier = Modifier
                    .aspectRatio(16f / 9f)
                    .pointerInput(key, block)
                    .pointerInput(Unit, remember<suspend PointerInputScope.() -> Unit>(onTap) {
                        {
                            detectTapGestures { offset ->
                                onTap(offset)
                            }
                        }
                    })
                    .drawRect(
                        2.dp,
                        5.dp,
                        SolidColor(Color.White),
                        RoundedCornerShape(4.dp),
                        8.dp,
                        2.dp,
                        regionEditDataList
                    )
                    .clipToBounds()
            )
        }
    }
}

/**
 * Compares against enum constant names, so a renamed constant silently falls through to the
 * default.
 */
fun translateName(name: String): Int {
    if(name == SubSettingsNav.DETECT_MOVE.name) {
        return R.string.sm_settings_detect1
    } else if(name == SubSettingsNav.DETECT_HUMAN.name) {
        return R.string.sm_settings_detect2
    } else if(name == SubSettingsNav.DETECT_AI_FENCE.name) {
        return R.string.sm_settings_detect3
    } else if(name == SubSettingsNav.CAMERA_LENS_COVERED.name) {
        return R.string.sm_settings_detect4
    }
    // Any unmatched name, including an empty one, falls back to the same string as
    // CAMERA_LENS_COVERED.
    return R.string.sm_settings_detect4
}
