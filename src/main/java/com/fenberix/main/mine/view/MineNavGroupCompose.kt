/*
 * Draws one group of navigation rows for the mine screen and reports taps through a callback.
 * MineNavGroup walks the group's children in order and draws one row for each child whose type is
 * COMMON_ARROW or DISPLAY; children of any other type draw nothing. Every row reuses one
 * fixed-height, padded base modifier and adds its own click handler, which passes the tapped item
 * to onItemClick. The preview builds a sample group with plain rows, a row showing the update dot
 * and a display row.
 */
package com.fenberix.main.mine.view

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.acme.service.NavGroupItem
import com.acme.service.SimpleNavItem
import com.acme.service.SimpleNavItemType
import com.fenberix.common.view.colorGray
import com.fenberix.constant.pageHSidePadding
import com.fenberix.core.R
import com.fenberix.core.extension.noIndicatorClickable
import com.fenberix.core.extension.sdp

@Composable
fun MineNavGroup(groupItem: NavGroupItem, onItemClick: ((SimpleNavItem) -> Unit) = {}) {
    // The base modifier is built once and shared by every row; Modifier is immutable, so adding a
    // click handler in each row leaves this base unchanged for the next one.
    val contentModifier = Modifier.height(108.sdp)
        .padding(start = pageHSidePadding, end = pageHSidePadding)
        .padding(vertical = verticalPadding / 2)
    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        val arrowSize = 30.sdp
        // Children render top to bottom in list order; an empty children list leaves the Column
        // empty.
        for (item in groupItem.children) {
            when (item.type) {
                // The weighted Spacer takes all free width, so the title stays left while the
                // optional version text, dot and chevron sit at the right edge.
                SimpleNavItemType.COMMON_ARROW -> {
                    Row(
                        modifier = contentModifier.noIndicatorClickable { onItemClick(item) },
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(text = item.name, style = sectionTitleStyle)
                        Spacer(modifier = Modifier.weight(1F))

                        //将版本小红点放到箭头前面
                        if (item.showDot) {
                            // item.version fills the format argument of the update string, so the
                            // shown text follows the version carried by the item.
                            Text(
                                text = stringResource(
                                    id = R.string.app_update_has_new_version,
                                    item.version
                                ),
                                style = navDataItemStyle
                            )
                            // Padding comes before size, so the box takes 6 + 6 + 6 = 18dp of the
                            // row while the red background covers only the inner 6dp circle.
                            Box(
                                modifier = Modifier.padding(6.dp)
                                    .size(6.dp)
                                    .background(Color.Red, shape = CircleShape)
                            )
                        }
                        // The empty content description marks the chevron as decorative.
                        Icon(
                            ImageVector.vectorResource(id = R.drawable.sm_angle_right_bracket_icon),
                            "",
                            modifier = Modifier.size(arrowSize),
                            tint = colorGray
                        )

                    }
                }
                // Display rows show item.data on the right instead of a chevron and still pass
                // taps to onItemClick.
                SimpleNavItemType.DISPLAY -> {
                    Row(
                        modifier = contentModifier.noIndicatorClickable { onItemClick(item) },
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(text = item.name, style = sectionTitleStyle)
                        Spacer(modifier = Modifier.weight(1F))
                        Text(text = item.data, style = navDataItemStyle)
                    }
                }
                else -> {} //暂不处理其他类型
            }
        }
    }
}

@Preview
@Composable
fun PreviewMineNavGroup() {
    val items = arrayListOf<SimpleNavItem>().apply {
        add(SimpleNavItem("test1", "http://www.baidu.com"))
        add(SimpleNavItem("test2", "http://www.baidu.com"))
        add(SimpleNavItem("test3", "http://www.baidu.com"))
        add(
            SimpleNavItem(
                "test4",
                "http://www.baidu.com",
                showDot = true,
                version = "0.9.6"
            )
        )
        // The last item sets type DISPLAY and data, so the preview also shows a value row; the
        // earlier items are built without a type and use the SimpleNavItem default.
        add(
            SimpleNavItem(
                "test4",
                "http://www.baidu.com",
                type = SimpleNavItemType.DISPLAY,
                data = "12M"
            )
        )
    }
    val item = NavGroupItem(items)
    // The white background sits behind the group, which sets no background of its own.
    Column(modifier = Modifier.background(Color.White)) {
        // No onItemClick is passed, so taps in the preview use the default empty callback.
        MineNavGroup(groupItem = item)
    }
}
