package com.fenberix.main.msg.view

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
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
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.viewmodel.compose.viewModel
import coil.compose.rememberAsyncImagePainter
import com.fenberix.common.view.getColorGray
import com.fenberix.common.view.getColorHalfTransparent2
import com.fenberix.common.view.getColorPurple
import com.fenberix.core.extension.noIndicatorClickable
import com.fenberix.core.extension.sdp
import com.fenberix.core.extension.stu
import com.fenberix.lib.Logger
import com.fenberix.main.msg.data.DeviceEventRepository
import com.fenberix.main.msg.data.EditableEventBean
import com.fenberix.main.msg.data.MsgTabViewModel
import com.fenberix.msg.R

// One event row: time, event text, device, optional action button and the
// event picture with its playback overlay, plus the timeline indicator on the left.
@Composable
fun EventListItem(
    index: Int,
    editableMsgBean: EditableEventBean,
    playing: Boolean = false,
    checkChange: (EditableEventBean) -> Unit = {},
    onClick: (EditableEventBean) -> Unit = {},
    onAction: (EditableEventBean) -> Unit = {},
    showActionButtons: Boolean = true
) {
    // The whole row is one tap target. In edit mode a tap toggles the item's selection through
    // checkChange instead of opening it, so onClick never fires while editing.
    val modifier = Modifier.noIndicatorClickable {
        if (editableMsgBean.inEditModel) {
            checkChange(editableMsgBean)
        } else {
            onClick(editableMsgBean)
        }
    }

    ConstraintLayout(modifier){
        //绑定约束
        val (head, _, right) = createRefs()

        Row(
            modifier = Modifier
                .constrainAs(head) {
                }
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top) {
            //================ column left =================
            Column(
                Modifier
                    .padding(
                        start = 75.sdp, top = 12.sdp, bottom = 30.sdp
                    )
                    .align(Alignment.Top),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // While this event is playing, the time, message and device name all switch to the
                // purple highlight color.
                Text(
                    text = editableMsgBean.timeStr,
                    modifier = Modifier
                    , style = TextStyle(
                        color = if (playing) getColorPurple() else Color(0xFF9B9DB1),
                        fontSize = 28.stu
                    )
                )
                Row(
                    modifier = Modifier.padding(
                        top = 16.sdp
                    ),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Image(
                        painter = painterResource(id = getEventIconId(editableMsgBean)),
                        contentDescription = null,
                        modifier = Modifier.size(26.sdp, 26.sdp)
                    )

                    // The text gets 60% of the remaining row width and at most two lines. Without
                    // an overflow setting, longer text is cut off with no ellipsis.
                    Text(
                        text = getEventMsg(editableMsgBean),
                        modifier = Modifier
                            .fillMaxWidth(0.6f)
                            .padding(start = 8.sdp)
                            ,
                        style = TextStyle(
                            color = if (playing) getColorPurple() else Color.Black,
                            fontSize = 32.stu
                        ),
                        maxLines = 2
                    )
                }

                Row(
                    modifier = Modifier.padding(
                        top = 8.sdp
                    ),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    DeviceIndicatorImage(editableMsgBean.picUrl, 26.sdp)
                    Text(
                        text = editableMsgBean.nickName,
                        modifier = Modifier
                            .fillMaxWidth(0.6f)
                            .padding(start = 8.sdp)
                            ,
                        style = TextStyle(
                            color = if (playing) getColorPurple() else getColorGray(),
                            fontSize = 24.stu
                        ),
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )
                }

            }

            // The weighted spacer takes the leftover width and pushes the right column against the
            // end edge.
            Spacer(modifier = Modifier.weight(0.7f))
            //=========================== column right =======================
            Column(
                Modifier.padding(
                    end = 34.sdp
                ),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.End
            ) {

                if(showActionButtons) {
                    Row(
                        Modifier.wrapContentSize(),
                        horizontalArrangement = Arrangement.End,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Spacer(modifier = Modifier.width(8.sdp))
                        // The clickable sits inside the 12.sdp padding, so only the 36.sdp icon
                        // area triggers onAction, and the padding only spaces it out. A tap there
                        // goes to onAction even in edit mode, not to checkChange.
                        Box(
                            modifier = Modifier
                                .padding(12.sdp)
                                .clickable {
                                    onAction(editableMsgBean)
                                },
                            contentAlignment = Alignment.TopStart
                        ) {
                            Image(
                                painter = painterResource(id = R.drawable.sm_event_item_more_icon),
                                contentDescription = null,
                                modifier = Modifier.size(36.sdp, 36.sdp)
                            )
                        }
                    }
                }
                // ============== Hero Image =====================
                Box(
                    modifier = Modifier
                        .padding(top = 16.sdp)
                        .width(152.sdp)
                        .height(84.sdp)
                        .clip(RoundedCornerShape(8.sdp))

                        .border(1.sdp, Color.LightGray, RoundedCornerShape(8.sdp))
                    ,
                    contentAlignment = Alignment.TopStart
                ){

                    val customData = editableMsgBean.fenroFenMsgObj

                    // This logs on every recomposition of the picture box, not once per item.
                    Logger.info("$logTag EventListItem: customData=${editableMsgBean.fenroFenMsgObj}, ${editableMsgBean.timeStr}")

                    // Items carrying fenroFenMsgObj take their picture from fenroFenPicUrl, not imgUrl.
                    // When the URL is still empty, the item asks the view model to fill it, and
                    // until then EventImage gets an empty string.
                    if(customData!= null) {
                        if(editableMsgBean.fenroFenPicUrl.value.isEmpty()) {
                            // viewModel returns the MsgTabViewModel already held by the current
                            // ViewModelStoreOwner if there is one. The factory, and the
                            // DeviceEventRepository built for it, only matter when none exists
                            // yet.
                            val msgTabViewModel =
                                viewModel<MsgTabViewModel>(
                                    factory = MsgTabViewModel.provideFactory(
                                        DeviceEventRepository()
                                    )
                                )

                            // SideEffect runs after a successful composition, so the sync call
                            // stays out of composition itself. It runs again on every
                            // recomposition while fenroFenPicUrl is empty, so syncMsgTabModel may be
                            // called more than once for the same item.
                            SideEffect {
                                syncMsgTabModel(msgTabViewModel, editableMsgBean)
                            }
                        }
                        EventImage(editableMsgBean.fenroFenPicUrl.value)

                    }else{
                        EventImage(editableMsgBean.imgUrl)
                    }

                    // A playing item shows a dimmed layer with a centered label over the picture.
                    // Any other item shows the play icon instead.
                    if(playing) {
                        Box(
                            modifier = Modifier
                                .fillMaxSize()
                                .background(getColorHalfTransparent2())
                            , contentAlignment = Alignment.TopStart

                        ){
                            Text(
                                text = "播放中",
                                modifier = Modifier.align(Alignment.Center)
                                , style = TextStyle(
                                    color = getColorPurple(),
                                    fontSize = 24.stu
                                )
                            )
                        }
                    }else{
                        Image(
                            painter = painterResource(id = R.drawable.sm_event_player_play_icon),
                            contentDescription = "",
                            modifier = Modifier
                                .align(Alignment.Center)
                                .size(32.sdp)
                        )
                    }
                }
                //======================= hero image ==========================
            }
        }
        // Timeline indicator on the left; shows the check state in edit mode
        if(editableMsgBean.inEditModel){
            // Index 0 uses the "head" indicator graphic and every later row uses the "body" one,
            // so the first row can start the timeline differently. selectedMutableState picks the
            // checked or unchecked variant.
            val checkImg = if(index==0){
                if(editableMsgBean.selectedMutableState){
                    R.drawable.sm_edit_alert_msg_left_indicator_head_checked
                }else {
                    R.drawable.sm_edit_alert_msg_left_indicator_head_uncheck
                }
            } else{
                if(editableMsgBean.selectedMutableState){
                    R.drawable.sm_edit_alert_msg_left_indicator_body_checked
                }else {
                    R.drawable.sm_edit_alert_msg_left_indicator_body_unchecked
                }
            }
            // The drawable is resolved with ContextCompat and handed to Coil's painter.
            // ContentScale.FillHeight scales it to the available height.
            Image(
                painter = rememberAsyncImagePainter(ContextCompat.getDrawable(LocalContext.current, checkImg)),
                contentDescription = "",
                modifier = Modifier
                    .constrainAs(right) {

                    }
                ,
                contentScale = ContentScale.FillHeight
            )
        }else{
            // Outside edit mode, the same head/body split applies, but with no check state.
            val iconImg = if(index==0){
                R.drawable.sm_alert_msg_left_indicator_head
            }else{
                R.drawable.sm_alert_msg_left_indicator_item
            }

            Image(
                painter = rememberAsyncImagePainter(ContextCompat.getDrawable(LocalContext.current, iconImg)),
                contentDescription = "",
                modifier = Modifier
                    .constrainAs(right) {

                    }
                ,
                contentScale = ContentScale.FillHeight
            )
        }
    }
}
