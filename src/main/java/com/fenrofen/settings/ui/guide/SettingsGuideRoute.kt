/*
 * Shows a three-step device setting guide in Jetpack Compose. SettingsGuideRoute keeps the current
 * step in remembered state and shows the picture, voice and video guides in that order. Each guide
 * ends with a NextButton. The first two guides raise the step by one, while the video guide calls
 * onBack to leave the screen. The picture guide also pages through the doorBell list with its own
 * remembered index, and finishes its step only after the last entry.
 */
package com.fenrofen.settings.ui.guide

import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.mhy.lib_fenrofen_ui.R
import com.fenberix.core.extension.getSdp
import com.fenberix.core.ui.BackTopBar
import com.fenberix.core.ui.BaseViewModel
import com.fenberix.core.ui.NORMAL_TITLE_FONT

/**
 * The step starts at 0, which is PIC_GUIDE. Two presses take it to PIC_VIDEO, whose button calls
 * onBack instead of raising the step further, so these callbacks never move it past 2.
 */
@Composable
fun SettingsGuideRoute(viewModel: BaseViewModel, onBack: () -> Unit) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        BackTopBar(stringResource(R.string.device_setting_guide), onBack = onBack)
        Spacer(modifier = Modifier.height(getSdp(34)))
        // The step is kept by remember, so it survives recomposition but goes back to 0 whenever
        // this composable leaves the composition and is shown again.
        var step by remember {
            mutableStateOf(0)
        }
        // There is no else branch, so a step outside 0..2 would show only the top bar and the
        // spacer.
        when (step) {
            PIC_GUIDE -> {
                PictureGuide(onClick = { step++ } )
            }
            PIC_VOICE -> {
                VoiceGuide(onClick = { step++ } )
            }
            PIC_VIDEO -> {
                VideoGuide(onClick = onBack)
            }
        }
    }
}

/**
 * Holds its own index into doorBell. With three entries, presses at index 0 and 1 move to the next
 * picture, and the press at index 2 (size - 1) calls onClick.
 */
@Composable
private fun PictureGuide(onClick: () -> Unit) {
    var index by remember {
        mutableStateOf(0)
    }
    // The list is shared at top level and is indexed from 0, so an empty list would make
    // items[index] fail on the first frame.
    val items = doorBell
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
        modifier = Modifier
            .padding(getSdp(34), 0.dp, getSdp(34), getSdp(34))
            .fillMaxSize()
            .clip(RoundedCornerShape(getSdp(20)))
            .background(Color(0x33FFFFFF))
    ) {
        // The weight gives the picture all the height left over, which keeps the two texts and the
        // button at the bottom of the card.
        Image(
            painter = painterResource(id = items[index].pic),
            contentDescription = stringResource(id = items[index].desc),
            contentScale = ContentScale.FillBounds,
            modifier = Modifier.weight(1f)
        )
        Text(
            stringResource(id = R.string.device_setting_guide_kind),
            modifier = Modifier.padding(getSdp(34), getSdp(34), 0.dp, 0.dp),
            fontSize = NORMAL_TITLE_FONT
        )
        // The same desc string serves as the picture's content description above and as the
        // visible caption here.
        Text(
            stringResource(id = items[index].desc),
            modifier = Modifier.padding(getSdp(34), getSdp(34), 0.dp, 0.dp),
            fontSize = NORMAL_TITLE_FONT
        )
        // Pages through the pictures and finishes this step after the last one.
        NextButton(onClick = {
            if (index == items.size - 1) {
                onClick()
            } else {
                index++
            }
        })
    }
}

/**
 * Lays out a card with a sound icon at the top right, the app icon and a voice hint, and the
 * button at the bottom. The press goes straight to the caller.
 */
@Composable
private fun VoiceGuide( onClick: () -> Unit ) {
    Column(
        horizontalAlignment = Alignment.CenterHorizontally,
        modifier = Modifier
            .padding(getSdp(34), 0.dp, getSdp(34), getSdp(34))
            .fillMaxSize()
            .clip(RoundedCornerShape(getSdp(20)))
            .background(Color(0x33FFFFFF))
    ) {
        Row(verticalAlignment = Alignment.Top, modifier = Modifier) {
            // This spacer takes all the free width, which pushes the 50-sdp icon to the right edge
            // of the row.
            Spacer(modifier = Modifier
                .height(getSdp(50))
                .weight(1f))
            Image(
                painter = painterResource(id = R.drawable.voice_on),
                contentDescription = null,
                modifier = Modifier
                    .width(getSdp(50))
                    .height(getSdp(50))
            )
        }
        Image(
            painter = painterResource(id = R.drawable.acme_icon),
            contentDescription = null
        )
        Text(
            text = stringResource(id = R.string.device_setting_guide_voice),
            modifier = Modifier.padding(top = getSdp(34)), fontSize = NORMAL_TITLE_FONT
        )
        // The weighted spacer takes the free height, so the button sits at the bottom of the card.
        Spacer(modifier = Modifier.weight(1f))
        NextButton(onClick = onClick)
    }
}

/**
 * Static Wi-Fi and install hints. Its caller passes onBack here, so this button ends the guide.
 */
@Composable
private fun VideoGuide( onClick: () -> Unit ) {
    Column(
        horizontalAlignment = Alignment.CenterHorizontally,
        modifier = Modifier
            .padding(getSdp(34), 0.dp, getSdp(34), getSdp(34))
            .fillMaxSize()
            .clip(RoundedCornerShape(getSdp(20)))
            .background(Color(0x33FFFFFF))
    ) {
        Text(text = stringResource(id = R.string.device_setting_guide_wifi))
        Image(
            painter = painterResource(id = R.drawable.add_device),
            contentDescription = null
        )
        Text(text = stringResource(id = R.string.device_setting_guide_wifi_weak))
        Text(text = stringResource(id = R.string.device_setting_guide_install))
        Image(
            painter = painterResource(id = R.drawable.add_device),
            contentDescription = null
        )
        NextButton(onClick = onClick)
    }
}

@Composable
private fun NextButton(onClick: () -> Unit) {
    // The padding comes before clip and background, so the blue rounded fill is drawn inside a
    // 34-sdp margin on every side.
    IconButton(
        onClick = onClick,
        modifier = Modifier
            .padding(getSdp(34), getSdp(34), getSdp(34), getSdp(34))
            .fillMaxWidth()
            .height(getSdp(100))
            .clip(RoundedCornerShape(getSdp(50)))
            .background(Color.Blue),
    ) {
        Text(
            text = stringResource(id = android.R.string.ok),
            modifier = Modifier
                .padding(0.dp)
                .wrapContentHeight()
                .wrapContentWidth(Alignment.CenterHorizontally),
            fontSize = 18.sp,
            textAlign = TextAlign.Center,
            color = Color.White
        )
    }
}

/**
 * These values match the step counter, which starts at 0 and goes up by one per finished guide.
 */
private const val PIC_GUIDE = 0
private const val PIC_VOICE = 1
private const val PIC_VIDEO = 2

/**
 * Each Resource pairs a drawable id with a string id, and the list order is the order the picture
 * guide pages through.
 */
private val doorBell = mutableListOf(
    Resource(R.drawable.acme_icon, R.string.device_setting_guide_bell_hight),
    Resource(R.drawable.add_device, R.string.device_setting_guide_bell_avoid),
    Resource(R.drawable.cinmoore_gongzhonghao, R.string.device_setting_guide_bell_sun)
)
