/*
 * Builds the Compose UI for operations on message items: a closable vertical sheet and a
 * horizontal button bar, both drawn from a list of BottomSheetItem entries (drawable id plus
 * label) and reporting taps through an onItemClick callback. operationUIData is a shared mutable
 * default list holding download and delete entries, which the previews pass in.
 * OperationLoadingDialogContent turns a progress fraction into a whole percent. Up to 100 it shows
 * the percent and a bar; above 100 it switches to a completion image and success text, and a
 * DownLoadProgress description can replace that text.
 */
package unnamed

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.LinearProgressIndicator
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp

import com.fenberix.common.view.colorGray
import com.fenberix.common.view.colorHalfTransparent3
import com.fenberix.core.extension.getSdp
import com.fenberix.core.extension.getStu
import com.fenberix.main.msg.data.DownLoadProgress
import com.fenberix.main.msg.data.OperationProgress
import com.fenberix.msg.R

/**
 * Shared by BottomSheet and BottomButtons for both background and shadow shapes, so every top edge
 * rounds the same way.
 */
val topRadius: Dp = getSdp(40)
/**
 * The JvmName keeps this function's JVM name apart from the getter the property already generates,
 * which would otherwise clash on getTopRadius.
 */
@JvmName("topRadiusOf") fun getTopRadius(): Dp = topRadius

/**
 * List order is the order of the sheet rows and of the buttons. Because the list is a top-level
 * mutable list, any change a caller makes is seen by every later use.
 */
val operationUIData: MutableList<BottomSheetItem> = mutableListOf(
    BottomSheetItem(id = R.drawable.sm_event_download_icon, desc = "下载"),
    BottomSheetItem(id = R.drawable.sm_event_delete_icon, desc = "删除")
)
/**
 * Returns the same list instance, so edits through it change operationUIData itself; it is renamed
 * for the same JVM clash as getTopRadius.
 */
@JvmName("operationUIDataOf") fun getOperationUIData(): MutableList<BottomSheetItem> = operationUIData

/**
 * Used only as the top and end inset of the close icon, despite covering left-right in its name.
 */
private val pageLRPadding = getSdp(25)

@Composable
fun BottomSheet(
    list: MutableList<BottomSheetItem>,
    onItemClick: (BottomSheetItem) -> Unit,
    onClose: () -> Unit = {}
) {
    Column(
        modifier = Modifier.background(
            color = Color.White,
            shape = RoundedCornerShape(topStart = topRadius, topEnd = topRadius)
        ).fillMaxWidth()
    ) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(
                top = pageLRPadding,
                end = pageLRPadding
            ),
            horizontalArrangement = Arrangement.End,
            verticalAlignment = Alignment.Top
        ) {
            // The default onClose does nothing, so tapping the icon closes nothing unless the
            // caller supplies a handler.
            Icon(Icons.Filled.Close, "", modifier = Modifier.clickable {
                onClose()
            })
        }
        // Since clickable comes after padding in the chain, the tap area covers only the icon and
        // label, not the 64/50/16 padding around them.
        list.forEach { bottomSheetItem ->
            Row(
                modifier = Modifier.background(Color.White)
                    .fillMaxWidth()
                    .padding(
                        start = getSdp(64),
                        top = getSdp(50),
                        bottom = getSdp(16)
                    ).clickable { onItemClick(bottomSheetItem) },
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Image(
                    painter = painterResource(bottomSheetItem.id),
                    contentDescription = null,
                    modifier = Modifier.size(width = getSdp(30), height = getSdp(30))
                )
                Spacer(modifier = Modifier.width(getSdp(24)))
                Text(text = bottomSheetItem.desc, fontSize = getStu(32))
            }
        }
        // With an empty list, the sheet shows just the close icon above this gap.
        Spacer(modifier = Modifier.height(getSdp(66)))
    }
}

@Composable
fun BottomButtons(
    list: MutableList<BottomSheetItem>,
    onItemClick: (BottomSheetItem) -> Unit
) {
    // The same rounded shape is passed to the shadow, so the elevation follows the curved top
    // instead of a rectangle.
    Surface(
        modifier = Modifier.background(
            color = Color.White,
            shape = RoundedCornerShape(topStart = topRadius, topEnd = topRadius)
        ).fillMaxWidth().shadow(
            elevation = getSdp(20),
            shape = RoundedCornerShape(topStart = topRadius, topEnd = topRadius)
        )
    ) {
        Column {
            Spacer(modifier = Modifier.height(getSdp(46)))
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceEvenly,
                verticalAlignment = Alignment.Top
            ) {
                // SpaceEvenly shares the row width equally around the items. The whole column is
                // clickable, so the icon, the spacer and the label all trigger onItemClick.
                list.forEach { bottomSheetItem ->
                    Column(
                        modifier = Modifier.clickable { onItemClick(bottomSheetItem) },
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Image(
                            painter = painterResource(bottomSheetItem.id),
                            contentDescription = null,
                            modifier = Modifier.size(getSdp(30), getSdp(30))
                        )
                        Spacer(modifier = Modifier.height(getSdp(16)))
                        Text(
                            text = bottomSheetItem.desc,
                            color = colorGray,
                            fontSize = getStu(24)
                        )
                    }
                }
            }
            Spacer(
                modifier = Modifier.height(getSdp(35))
            )
        }
    }
}

@Composable
fun OperationLoadingDialogContent(
    progressValue: Float,
    deleteState: Boolean,
    progress: OperationProgress = DownLoadProgress(-1f)
) {
    // toInt truncates toward zero: 0.456 gives 45, and 1.005 gives 100 and still shows the bar,
    // while 1.1 gives 110 and selects the finished layout.
    var percent = (100 * progressValue).toInt()
    Column(
        modifier = Modifier
            .width(getSdp(309))
            .height(getSdp(255))
            .background(
                colorHalfTransparent3,
                shape = RoundedCornerShape(getSdp(21))
            ),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // A percentage above 100 marks the operation as finished
        if (percent <= 100) {
            Text(
                text = "$percent%", modifier = Modifier.padding(
                    top = getSdp(58)
                ),
                style = TextStyle(color = Color.White, fontSize = getStu(25))
            )
            // The bar takes the raw fraction, not the truncated percent.
            LinearProgressIndicator(
                progress = progressValue, modifier = Modifier.padding(
                    start = getSdp(56),
                    top = getSdp(12),
                    end = getSdp(56)
                )
            )
        } else {
            Column(
                modifier = Modifier,
                horizontalAlignment = Alignment.Start
            ) {
                // deleteState alone picks between the delete-success image and the
                // download-complete image.
                Image(
                    painter = painterResource(
                        if (deleteState)
                            R.drawable.sm_event_delete_success_icon
                        else
                            R.drawable.sm_event_download_complete_icon
                    ),
                    contentDescription = null,
                    modifier = Modifier.size(width = getSdp(166), height = getSdp(171))
                )
            }
        }
        // Four cases: deleting, delete success, downloading, and saved to album. The last two
        // depend on whether percent has passed 100.
        var textRes: Int
        if (deleteState) {
            textRes = if (percent > 100)
                R.string.sm_msg_tab_delete_success
            else
                R.string.sm_msg_tab_deleting
        } else {
            textRes = if (percent > 100)
                R.string.sm_msg_tab_save_to_album
            else
                R.string.sm_msg_tab_download
        }
        // In the finished state the text sits straight under the image; during progress it stays
        // 54 below the bar.
        val padding = if (percent > 100)
            getSdp(0)
        else
            getSdp(54)
        // Only a DownLoadProgress with a non-empty desc overrides the resource text. Any other
        // OperationProgress type falls back to textRes.
        val s =
            if (progress is DownLoadProgress && progress.desc.isNotEmpty())
                progress.desc
            else stringResource(textRes)
        Text(
            text = s,
            modifier = Modifier.padding(
                top = padding
            ),
            style = TextStyle(color = Color.White, fontSize = getStu(28))
        )
    }
}


/**
 * Shows the sheet filled with the shared default list, with no-op callbacks.
 */
@Composable
@Preview
fun Preview() {
    Column(modifier = Modifier) {
        BottomSheet(operationUIData, onItemClick = {})
    }
}

@Composable
@Preview
fun Preview2() {
    // The fixed height with bottom arrangement pins the buttons to the lower edge of a white area,
    // so their top shadow is visible.
    Column(
        modifier = Modifier.height(getSdp(390)).background(Color.White),
        verticalArrangement = Arrangement.Bottom
    ) {
        Column {
            BottomButtons(operationUIData, onItemClick = {})
        }
    }
}

@Composable
@Preview
fun Preview3() {
    Column(
        modifier = Modifier.fillMaxSize().background(Color.White),
        verticalArrangement = Arrangement.SpaceEvenly,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // A fraction of 1.1 gives 110 percent, so this previews the finished download state with
        // the custom description in place of the album text.
        OperationLoadingDialogContent(1.1f, false, DownLoadProgress(1.1f, "下载成功20，失败1"))
    }
}
