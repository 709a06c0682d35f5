/*
 * Renders one row of an event message list in Jetpack Compose from an EditableEventBean. The row
 * has a left column with the event time, an event-type icon with its description, and the device
 * image with its nickname, plus a bordered thumbnail with a play icon pushed to the right end. A
 * tall indicator image is laid over the row's start edge, with a different drawable for the head
 * item. Taps on the row pass the bean to onClick. The thumbnail comes from fenroFenPicUrl when
 * fenroFenMsgObj is set, and refreshImg is called while that URL is empty; otherwise imgUrl is
 * used.
 */
package com.fenberix.main.msg.view

import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.core.content.ContextCompat
import coil.compose.rememberAsyncImagePainter
import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.bumptech.glide.integration.compose.GlideImage
import com.fenberix.common.view.getColorGray
import com.fenberix.core.extension.getSdp
import com.fenberix.core.extension.getStu
import com.fenberix.core.extension.noIndicatorClickable
import com.fenberix.lib.Logger
import com.fenberix.main.msg.data.EditableEventBean
import com.fenberix.msg.R

/**
 * @Description: 事件消息列表项
 */
@Composable
fun DisplayEventListItem(
    head: Boolean,
    editableMsgBean: EditableEventBean,
    onClick: (EditableEventBean) -> Unit = {},
    refreshImg: (EditableEventBean) -> Unit = {}
){

    val sp36 = getSdp(36)
    val sp612 = getSdp(18)
    val mTopRoundedCornerShape = RoundedCornerShape(sp612,sp612,0.dp,0.dp)
    val mBottomRoundedCornerShape = RoundedCornerShape(getSdp(0),getSdp(0))

    Column (
        modifier = Modifier.drawWithContent {
            drawContent()
        })
    {
        Column {
            // Tapping anywhere in the item hands the whole bean to onClick, so the caller gets the
            // event itself rather than a position in the list.
            ConstraintLayout(modifier = Modifier
                .noIndicatorClickable { onClick(editableMsgBean) }
            ) {
                // leftContainer and indicator get constrainAs blocks with no constraints, so
                // ConstraintLayout puts both at its top-start corner and the indicator overlaps
                // the start of the row.
                val (leftContainer, rightContainer, indicator) = createRefs()
                Row(
                    modifier = Modifier
                        .constrainAs(leftContainer) {
                        }
                        .wrapContentHeight()
                        .fillMaxWidth(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top,
                ) {
                     // The 75 sdp start padding keeps the text column to the right of the
                     // indicator image that shares this start edge; 12 and 15 sdp set the space
                     // above the time and below the device line.
                     Column(modifier = Modifier
                         .padding(start = getSdp(75), top = getSdp(12), bottom = getSdp(15))
                         .align(Alignment.Top)
                    ) {
                         // 时间提醒
                         Text(
                             text = editableMsgBean.timeStr,
                             style = TextStyle(
                                 color = Color(0xFF9B9DB1),
                                 fontSize = getStu(28),
                             ),
                         )

                        // Icon and description share a vertically centred row. The description is
                        // capped at 60% of the width offered to it and at two lines, with no
                        // overflow setting, unlike the nickname below.
                        Row(modifier = Modifier
                            .padding(top = getSdp(16)),
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.CenterVertically,
                        ){
                            // The icon resource comes from getEventIconId, so the icon table used
                            // follows whether the bean has fenroFenMsgObj. Its 26 by 26 sdp size
                            // matches the size passed to DeviceIndicatorImage on the next line
                            // down.
                            Image(
                                painter = painterResource(getEventIconId(editableMsgBean)),
                                contentDescription = null,
                                modifier = Modifier
                                    .size(getSdp(26), getSdp(26)),
                            )
                            // 事件描述
                            Text(
                                text = getEventMsg(editableMsgBean),
                                modifier = Modifier
                                    .fillMaxWidth(0.60f)
                                    .padding(start = getSdp(8)),
                                style = TextStyle(
                                    color = Color.Black,
                                    fontSize = getStu(32),
                                ),
                                maxLines = 2,
                            )
                        }

                    Row(modifier = Modifier
                        .padding(top = getSdp(8)),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically,
                    ){

                        // 设备名
                        DeviceIndicatorImage(editableMsgBean.picUrl,
                            getSdp(26))

                        // The nickname keeps to one line, ends in an ellipsis when too long, uses
                        // the same 60% width cap, and takes the shared gray from getColorGray.
                        Text(
                            text = editableMsgBean.nickName,
                            modifier = Modifier
                                .fillMaxWidth(0.60f)
                                .padding(start = getSdp(8)),
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                            style = TextStyle(
                                color = getColorGray(),
                                fontSize = getStu(24),
                            ),
                        )
                    }

                }

                // This is the only weighted child of the row, so it takes all leftover width
                // whatever the 0.7 value is. For example, a 360 wide row with 200 used by the text
                // and 152 plus 34 by the thumbnail column leaves no space, while a wider row
                // leaves the surplus here, pushing the thumbnail to the end.
                Spacer(Modifier.weight(0.7f))
                // The thumbnail column aligns its content to the end and keeps 34 sdp clear of the
                // row's end edge.
                Column(horizontalAlignment = Alignment.End,

                    modifier = Modifier
                        .padding(end = getSdp(34)),
                ) {

                    // A fixed 152 by 84 sdp frame, clipped and bordered with the same 8 sdp corner
                    // radius, so the loaded image is cut to the rounded shape the border outlines.
                    Box(
                        modifier = Modifier
                            .padding(top = getSdp(16))
                            .width(getSdp(152))
                            .height(getSdp(84))
                            .clip(RoundedCornerShape(getSdp(8)))
                            .border(
                                getSdp(1),
                                Color.LightGray, RoundedCornerShape(getSdp(8))
                            )
                    ) {
                        // A non-null fenroFenMsgObj switches the thumbnail to fenroFenPicUrl; otherwise
                        // the bean's own imgUrl is used directly and no refresh is requested.
                        val customData = editableMsgBean.fenroFenMsgObj
                        // Logs on every composition of this box, so the line repeats whenever the
                        // item recomposes, not only when the bean changes.
                        Logger.info(getLogTag() + " EventListItem: customData=" + editableMsgBean.fenroFenMsgObj+", "+editableMsgBean.timeStr)
                        // 事件缩略图
                        if(customData!=null) {
                            if (editableMsgBean.fenroFenPicUrl.value.isEmpty()){
                                // refreshImg runs during composition, so it is called again on
                                // each recomposition for as long as fenroFenPicUrl.value stays
                                // empty.
                                refreshImg(editableMsgBean)
                            }
                            // An empty URL is still passed here, so the box stays blank until
                            // fenroFenPicUrl is filled and the image is shown again with the new
                            // value.
                            EventImage(url = editableMsgBean.fenroFenPicUrl.value)
                        }
                        else{
                            // 事件缩略图
                            EventImage(url = editableMsgBean.imgUrl)
                        }

                        // Declared after the thumbnail, so the 32 sdp play icon is drawn on top of
                        // the image, centred in the box.
                        Image(
                            painter = painterResource(R.drawable.sm_event_player_play_icon),
                            contentDescription = "",
                            modifier = Modifier
                                .align(Alignment.Center)
                                .size(getSdp(32))
                        )


                    }
                }
                }
                // 左侧指示条，首项与其余项使用不同的图
                val leftIndicatorRes = if(head)  R.drawable.sm_alert_msg_left_indicator_head else R.drawable.sm_alert_msg_left_indicator_item
                val deviceItemContext = LocalContext.current
                // LocalContext resolves the chosen indicator resource to a Drawable, which is then
                // handed to Coil as the painter's model.
                val leftIndicatorPainter = rememberAsyncImagePainter(
                    ContextCompat.getDrawable(
                        deviceItemContext,
                        leftIndicatorRes),
                )
                // Declared after the row, so it is drawn over the row. The fixed 150 sdp height
                // with FillHeight scales the drawable to that height and keeps its aspect ratio.
                Image(
                    modifier = Modifier
                        .constrainAs(indicator) {
                    }
                        .height(getSdp(150)),
                    painter = leftIndicatorPainter,
                    contentDescription = "",
                    contentScale = ContentScale.FillHeight
                )
            }
        }
    }
}

/**
 * Both icon tables are keyed by eventType; only the presence of fenroFenMsgObj decides which table is
 * used.
 */
fun getEventIconId(editableMsgBean: EditableEventBean) =
    if (editableMsgBean.fenroFenMsgObj!=null) getIconImageByTypeMR(editableMsgBean.eventType)
    else getIconImageByType(editableMsgBean.eventType)

/**
 * Both branches return desc, so the text shown does not depend on fenroFenMsgObj.
 */
fun getEventMsg(editableEventBean: EditableEventBean)= if(editableEventBean.fenroFenMsgObj!=null) editableEventBean.desc
    else editableEventBean.desc




/**
 * Fills its parent, here the thumbnail box, with the image at url through Glide's Compose
 * integration, whose GlideImage needs the experimental opt-in.
 */
@OptIn(ExperimentalGlideComposeApi::class)
@Composable
private fun EventImage(url:String ){

        GlideImage(
        modifier = Modifier.fillMaxSize(),
        // 指定图片的URL
        model = url,
    contentDescription = "",
    ){
        // The request builder is given the same url as the model before Glide starts the load.
        it.load(url)
    }
}
