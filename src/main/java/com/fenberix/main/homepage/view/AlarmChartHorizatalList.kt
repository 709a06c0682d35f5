/*
 * Renders the home page alarm summary in Jetpack Compose: a section title above a row of at most
 * two alarm cards, built from the first two entries of the list. ChartList passes each entry to
 * ChartItem, which shows an icon picked by alarm type, the alarm name and a large count. Tapping
 * the title or a card calls gotoChartsDetail, which opens a web view through ARouter with that
 * item's iotId. Entries after the second are never displayed.
 */
package com.fenberix.main.homepage.view

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.tooling.preview.Preview

import com.alibaba.android.arouter.launcher.ARouter
import com.fenberix.api.user.AlarmDataItem
import com.fenberix.constant.URLConstant
import com.fenberix.core.analytics.Mobclicker
import com.fenberix.core.extension.getSdp
import com.fenberix.core.extension.getStu
import com.fenberix.core.extension.setUniformShadow
import com.fenberix.core.ui.clickableWithoutIndication
import com.fenberix.msg.R

/**
 * Used both as the row's side padding and as the spacer width between the two cards, so changing
 * it moves the outer margin and the gap together.
 */
val horizontalPadding = getSdp(30)

@Composable
fun ChartItem(
    data: AlarmDataItem,
    modifier: Modifier = Modifier
) {
    // The caller's modifier is applied first, so the weight, shadow and click handler from
    // ChartList sit outside the white rounded background.
    Box(
        modifier = modifier.background(color = Color.White, shape = RoundedCornerShape(getSdp(18))),
        contentAlignment = Alignment.TopStart
    ) {
        Column(
            modifier = Modifier.padding(
                start = getSdp(41), top = getSdp(27), bottom = getSdp(27)
            ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                Image(
                    modifier = Modifier.size(getSdp(26), getSdp(26)),
                    painter = painterResource(getIconImageByType(data.alarmType.toInt())),
                    contentDescription = null
                )
                Spacer(modifier = Modifier.width(getSdp(11)))
                Text(
                    text = data.alarmName,
                    style = TextStyle(
                        color = Color.Black,
                        fontSize = getStu(28)
                    ),
                )
            }
            Row(
                modifier = Modifier.padding(top = getSdp(10)),
                verticalAlignment = Alignment.Bottom,
                horizontalArrangement = Arrangement.Start
            ) {
                // alignByBaseline on both texts puts the 60-size count and the 20-size suffix on a
                // shared baseline. The row's Bottom alignment only applies to children that lack
                // this modifier.
                Text(
                    text = data.alarmNum,
                    style = TextStyle(color = Color.Black, fontSize = getStu(60)),
                    modifier = Modifier.alignByBaseline()
                )
                Text(
                    text = "条",
                    modifier = Modifier.alignByBaseline(),
                    style = TextStyle(color = Color.Black, fontSize = getStu(20))
                )
            }
        }
    }
}


/**
 * Only type 1 gets its own icon. Every other value, including 0 and negatives, falls back to the
 * second drawable.
 */
fun getIconImageByType(type: Int) = if (type == 1) {
    R.drawable.sm_homepage_icon
} else {
    R.drawable.sm_homepage_icon3
}

@Composable
fun ChartList(data: List<AlarmDataItem>) {//报警列表
    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Box(
            modifier = Modifier.padding(
                start = getSdp(32),
                top = getSdp(16),
                end = getSdp(32)
            ),
        ) {
            // Each tap on the title logs an analytics event. It navigates only when the list is
            // non-empty, and then it opens the first item's chart. On an empty list the tap only
            // logs.
            SectionTitle(
                true, painterResource(R.drawable.sm_icon_charts),
                stringResource(R.string.sm_home_chart_section_title),
                stringResource(R.string.sm_home_chart_section_title_detail), onClick = {
                    Mobclicker.onEvent("cm.live.report.click")
                    if (data.isNotEmpty()) {
                        gotoChartsDetail(data[0])
                    }
                }
            )
        }
        Box(
            modifier = Modifier.padding(),
            contentAlignment = Alignment.TopStart
        ) {
            Row(
                modifier = Modifier
                    .padding(top = getSdp(30), bottom = getSdp(15))
                    .padding(horizontal = horizontalPadding)
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceEvenly,
                verticalAlignment = Alignment.Top,
            ) {
                //2个item共占一行 间隔为horizontalPadding
                if (data.isNotEmpty()) {
                    // Each card is emitted only when its index exists, so a one-item list shows
                    // one card. weight(1f) on each card makes the cards split the width left after
                    // the spacer equally.
                    ChartItem(
                        data[0],
                        modifier = Modifier
                            .weight(1f)
                            .setUniformShadow()
                            .clickableWithoutIndication {
                                gotoChartsDetail(data.get(0))
                            }
                    )
                }
                // The spacer is emitted even for zero or one item, so a lone card fills the row
                // minus this gap rather than the full width.
                Spacer(Modifier.width(horizontalPadding))
                if (data.size > 1) {
                    ChartItem(
                        data[1],
                        modifier = Modifier
                            .weight(1f)
                            .setUniformShadow()
                            .clickableWithoutIndication {
                                gotoChartsDetail(data.get(1))
                            }

                    )
                }
            }
        }
    }
}

/**
 * Builds the chart URL by appending the item's iotId as a query parameter, unencoded, and hands it
 * to the web view route under the "uri" key.
 */
private fun gotoChartsDetail(alarmDataItem: AlarmDataItem) {
    ARouter.getInstance().build("/webview/activity")
        .withString("uri", URLConstant.ALARM_CHART + "?iotId=${alarmDataItem.iotId}").navigation()
}

@Preview
@Composable
fun PreviewChartItem() {
    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Sample data for the IDE preview only. It renders a single ChartItem without the list,
        // title or navigation.
        ChartItem(AlarmDataItem(1.0, "addsf", "110"))
    }
}
