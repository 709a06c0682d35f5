/*
 * Draws the header of a profile-style screen and a reusable two-figure card in Jetpack Compose.
 * MineHead stacks, on a horizontal gradient, a centred title, a tappable edit-profile image,
 * PersonalInfoRow and MoreInfoRow. Data comes in only through the MineHeadUIState passed down, and
 * taps go back out through lambdas the caller supplies. PersonalInfoRow chooses between a
 * Coil-loaded network avatar and a bundled drawable. SecurityDiagram renders a white rounded card
 * with a section title over two number, unit and description columns. None of these functions
 * keeps state, so each recomposes purely from its parameters.
 */
package com.fenberix.main.mine.view

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import coil.compose.AsyncImage

import com.fenberix.core.extension.noIndicatorClickable
import com.fenberix.core.extension.sdp
import com.fenberix.core.ui.BIG_TITLE_FONT
import com.fenberix.core.ui.clickableWithoutIndication
import com.fenberix.core.util.ImageLoadUtil
import com.fenberix.main.R

@Composable
fun MineHead(
    headInfoUIState: MineHeadUIState,
    onProfileClick: () -> Unit = { },
    onMoreClick: () -> Unit = { },
    onAlarmChartClick: () -> Unit = { },
    ) {
    Box(
        contentAlignment = Alignment.TopStart,
    ) {
        Column {
            // The first colour is drawn at the left edge and the second at the right edge of the
            // gradient behind the whole header block.
            val headBg = listOf(
                Color(0XFFC1BFFF),
                Color(0XFF7066DD),
            )
            Column(modifier = Modifier.background(Brush.horizontalGradient(headBg))) {
                // This spacer pushes the title 80.sdp down inside the gradient, so the coloured
                // area also covers the space above the title.
                Spacer(modifier = Modifier.height(80.sdp))
                // The Box overlays the full-width centred title row and the edit image. Because
                // the image is aligned to BottomEnd with 30.sdp end padding, it sits over the
                // right side of the title line instead of taking space in the row and shifting the
                // title off centre.
                Box(contentAlignment = Alignment.TopStart) {
                    Row(modifier = Modifier
                        .fillMaxWidth()
                        .align(alignment = Alignment.Center), horizontalArrangement = Arrangement.Center) {
                        Text(text = stringResource(R.string.sm_mine_title), fontSize = BIG_TITLE_FONT
                        )
                    }

                    // Tapping this image calls onProfileClick. The empty contentDescription gives
                    // accessibility services no label for it.
                    Image(painter = painterResource(id = R.drawable.sm_mine_edit_profile),
                        contentDescription = "",
                        modifier = Modifier
                            .align(alignment = Alignment.BottomEnd)
                            .padding(end = 30.sdp)
                            .size(47.sdp)
                            .clickableWithoutIndication { onProfileClick() }
                    )
                }

                // The padding calls apply in order, so the horizontal inset comes first and then
                // 30.sdp below, which separates the avatar row from MoreInfoRow.
                Row(modifier = Modifier
                    .padding(horizontal = horizontalPadding)
                    .padding(bottom = 30.sdp),
                    horizontalArrangement = Arrangement.Start) {
                    PersonalInfoRow(headInfoUIState)
                }
                // MoreInfoRow adds the bottom part of the gradient block.
                MoreInfoRow(headInfoUIState, onMoreClick)
            }
        }
    }
}

@Composable
fun MoreInfoRow(
                headInfoUIState: MineHeadUIState,
                onMoreClick: () -> Unit = { },
) {
    // The column fills the width left after 50.sdp horizontal padding and holds only an 80.sdp
    // spacer. Its visible effect is 80.sdp of extra height at the bottom of the header.
    Column(modifier = Modifier
        .padding(horizontal = 50.sdp)
        .fillMaxWidth()) {
        Spacer(modifier = Modifier.height(80.sdp))
    }
}

@Composable
fun PersonalInfoRow(headInfoUIState: MineHeadUIState) {
    Row(horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {

        // An empty avatarUrl selects the bundled avatar drawable. Any non-empty string, whether or
        // not it is a reachable URL, goes to AsyncImage instead.
        if (headInfoUIState.avatarUrl.isNotEmpty()) {
            // Both branches use the same modifier chain, 120.sdp size, circular clip and then a
            // 2.dp white circular border, so the network and fallback avatars line up identically.
            // The onState lambda is empty, so load states do not change the layout.
            AsyncImage(model = headInfoUIState.avatarUrl,
                contentDescription = "",
                imageLoader = ImageLoadUtil.imageLoader,
                modifier = Modifier
                    .size(120.sdp)
                    .clip(CircleShape)
                    .border(2.dp, Color.White, CircleShape),
                onState = { },
                contentScale = ContentScale.Crop)
        } else {
            Image(painter = painterResource(id = R.drawable.sm_mine_profile_avatar),
                contentDescription = "",
                modifier = Modifier
                    .size(120.sdp)
                    .clip(CircleShape)
                    .border(2.dp, Color.White, CircleShape),
                contentScale = ContentScale.Crop)
        }
        // The name column starts 28.sdp to the right of the avatar and is centred vertically
        // against it by the parent row.
        Column(modifier = Modifier.padding(start = 28.sdp), verticalArrangement = Arrangement.Center
        ) {
            Row(modifier = Modifier.padding(), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
                // The nickname is capped at 370.sdp wide and one line, so a long name ends in an
                // ellipsis rather than wrapping. The preview's repeated name exercises this case.
                Text(text = headInfoUIState.nickName,
                    modifier = Modifier
                        .sizeIn(maxWidth = 370.sdp)
                        ,
                    fontSize = BIG_TITLE_FONT,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1)
            }
            Spacer(modifier = Modifier.height(15.sdp))
        }
    }
}

/**
 * The unitDesc defaults are read with stringResource during composition, so they follow the
 * current locale unless the caller passes its own text.
 */
@Composable
fun SecurityDiagram(title: String,
                    numb1: String,
                    numb2: String,
                    des1: String,
                    des2: String,
                    unitDesc1: String = stringResource(id = R.string.sm_mine_charts_unit_desc),
                    unitDesc2: String = stringResource(id = R.string.sm_mine_charts_unit_desc),
                    onTitleClick: () -> Unit = { }) {
    // The background is applied before the click modifier, so the whole rounded card is tappable.
    // The title row's trailing label calls the same onTitleClick, so both tap targets behave the
    // same way.
    Box(modifier = Modifier
        .background(Color.White, RoundedCornerShape(18.sdp))
        .noIndicatorClickable(
            onClick = { onTitleClick() }
        )
    ) {
        Column {
            Box(modifier = Modifier.padding(top = 16.sdp, bottom = 16.sdp, start = 32.sdp, end = 32.sdp)) {
                MineSectionTitle(false, painterResource(id = R.drawable.sm_icon_alert), title, "详情", onClick = { onTitleClick() })
            }
            // SpaceEvenly splits the free width around the two columns. Each column also has a
            // 41.sdp start padding, which moves its content right within its slot.
            Row(modifier = Modifier
                .fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceEvenly) {
                Column(
                    modifier = Modifier
                        .padding(start = 41.sdp, top = 27.sdp, bottom = 27.sdp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    // alignByBaseline puts the number and its unit on a shared text baseline even
                    // though numStyle and unitStyle can differ in size. Alignment.Bottom only
                    // governs children that are not baseline-aligned.
                    Row(verticalAlignment = Alignment.Bottom, horizontalArrangement = Arrangement.Center) {
                        Text(text = numb1,
                            modifier = Modifier.alignByBaseline(),
                            style = numStyle
                        )
                        Text(text = unitDesc1,
                            modifier = Modifier.alignByBaseline(),
                            style = unitStyle
                        )
                    }
                    Text(text = des1,
                        style = descStyle)
                }
                Column(
                    modifier = Modifier.padding(start = 41.sdp, top = 27.sdp, bottom = 27.sdp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Row(verticalAlignment = Alignment.Bottom, horizontalArrangement = Arrangement.Center) {
                        Text(text = numb2,
                            modifier = Modifier.alignByBaseline(),
                            style = numStyle
                        )
                        Text(text = unitDesc2,
                            modifier = Modifier.alignByBaseline(),
                            style = unitStyle
                        )
                    }
                    Text(text = des2,
                        style = descStyle)
                }
            }
        }
    }

}


@Composable
@Preview(
    showBackground = true
)
/**
 * The preview builds MineHeadUIState with a long nickname, a second string and isVIP set to true,
 * so the header can be checked with truncated text in the design tool.
 */
fun PreviewMineHead() {
    MineHead(MineHeadUIState(
        "我是names我是names我是names", "加入会员，享受更多优惠", isVIP = true
    ))
}
