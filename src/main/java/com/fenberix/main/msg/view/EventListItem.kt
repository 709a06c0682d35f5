/*
 * Renders a paged event list in Compose. EventListComponent picks or creates a LazyListState and
 * fills a LazyColumn with one item per entry of uiState.msgList. It hands that same state to
 * InfiniteListHandler, which asks for the next page near the end, and to a back-to-top button.
 * EventListItem draws one event row: in edit mode a tap toggles the check, otherwise it calls
 * onClick, and it fetches a decoded picture URL through MsgTabViewModel for items carrying
 * fenroFenMsgObj. Two mappers turn numeric alarm codes into drawable ids, and every log line here
 * starts with logTag.
 */
package com.fenberix.main.msg.view

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import com.fenberix.core.extension.getSdp
import com.fenberix.lib.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flowOn
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.fenberix.core.ui.clickableWithoutIndication
import com.fenberix.main.msg.data.EditableEventBean
import com.fenberix.main.msg.data.EventUIState
import com.fenberix.main.msg.isScrollingUp
import com.fenberix.msg.R
import kotlinx.coroutines.launch
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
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
import com.fenberix.main.msg.data.DeviceEventRepository
import com.fenberix.main.msg.data.MsgTabViewModel
import androidx.annotation.DrawableRes
import androidx.compose.ui.tooling.preview.Preview
import coil.compose.AsyncImage
import com.fenberix.core.util.ImageLoadUtil

val checkboxMarginLeft: Dp = getSdp(28)
/**
 * Prefix shared by all Logger calls in this file, so the list's log lines can be filtered
 * together.
 */
val logTag = "jdoe->mr->msgTab->ListView->"
@JvmName("logTagOf") fun getLogTag(): String = logTag

// Calls onLoadMore once the last visible item comes within `buffer` items of the end of the list.
@Composable
fun InfiniteListHandler(
    listState: LazyListState,
    buffer: Int = 1,
    key1: Any? = null,
    onLoadMore: () -> Unit
) {
    // Runs on every recomposition, so this line can log often while the list scrolls.
    Logger.info(logTag + " InfiniteListHandler: state2=$listState")
    // The derived state is keyed only on listState, so the lambda keeps the buffer value from the
    // composition that first created it for that state.
    val loadMore = remember(listState) {
        derivedStateOf {
            val layoutInfo = listState.layoutInfo
            val totalItemsNumber = layoutInfo.totalItemsCount
            // Adding 1 turns the zero-based index into a count of items seen. With 20 items and
            // buffer 1, a last visible index of 19 gives 20 > 19, which is true; index 18 gives 19
            // > 19, which is false. An empty list gives 1 > -1, so it also counts as reached.
            val lastVisibleItemIndex = (layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: 0) + 1

            Logger.info(logTag + " InfiniteListHandler: state2=$listState, lastVisibleItemIndex=$lastVisibleItemIndex, (totalItemsNumber - buffer)=${totalItemsNumber - buffer}")
            lastVisibleItemIndex > (totalItemsNumber - buffer)
        }
    }
    Logger.info(logTag + " InfiniteListHandler:state2= loadMore=" + loadMore)
    // distinctUntilChanged makes onLoadMore fire only when the value flips from false to true, not
    // on every frame while it stays true. After a page arrives, the total grows, the value drops
    // to false and can trip again. flowOn affects only the upstream snapshot read; collect runs in
    // the effect's own context, with the onLoadMore captured when the effect started.
    LaunchedEffect(loadMore) {
        snapshotFlow { loadMore.value }
            .flowOn(Dispatchers.IO)
            .distinctUntilChanged()
            .collect { if (it) onLoadMore() }
    }
}

/**
 * Shows the event list with paging and a back-to-top button. onItemClick receives the active list
 * state, so callers can keep or restore the scroll position.
 */
@Composable
fun EventListComponent(
    uiState: EventUIState.HasEvent,
    inputState: LazyListState? = null,
    initialFirstVisibleItemIndex: Int = 0,
    initialFirstVisibleItemScrollOffset: Int = 0,
    onItemClick: (EditableEventBean, LazyListState) -> Unit,
    onAction: (EditableEventBean) -> Unit = {},
    loadNextPage: () -> Unit = {},
    checkChanged: (EditableEventBean) -> Unit = {},
    showActionButtons: Boolean = true,
    showPlayingStatus: Boolean = false,
) {
    // Changing selectDate or selectedDevice yields a new key, which drops the remembered state. A
    // list without inputState therefore starts again at the initial index and offset after each
    // date or device switch. A null device contributes 0.
    val listKey = "selectDate=${uiState.selectDate}, " +
            "selectedDevice=${uiState.selectedDevice?.hashCode() ?: 0}, " +
            "inputState=$inputState"
    // Without a caller-supplied state, a new list state is created whenever the key changes
    val state = if (inputState == null) {
        // The initial index and offset are read only when a state is created for a new key. Later
        // changes to them have no effect until the key changes.
        val rememberedState by remember(listKey) {
            mutableStateOf(LazyListState(initialFirstVisibleItemIndex, initialFirstVisibleItemScrollOffset))
        }
        rememberedState
    } else {
        inputState
    }
    LazyColumn(
        state = state,
        modifier = Modifier
            .padding(top = getSdp(12))
            .fillMaxHeight()
    ) {
        // Items are keyed by position, not by event id. Compose therefore matches item state by
        // index, and content inserted at the head moves under existing keys.
        items(
            count = uiState.msgList.size,
            key = { index -> index },
            contentType = { null },
        ) { index ->
            EventListComponentItem(
                uiState,
                showPlayingStatus,
                checkChanged,
                showActionButtons,
                onItemClick,
                state,
                onAction
            )(this, index)
        }
    }
    // Uses the default buffer of 1, so loadNextPage is requested once the last item becomes
    // visible.
    InfiniteListHandler(state, key1 = listKey) { loadNextPage() }

    // The button appears only when the list is not scrolling up and the first visible index is at
    // least 16. For example, index 16 shows it and index 15 hides it.
    AnimatedVisibility(
        visible = !state.isScrollingUp() && state.firstVisibleItemIndex > 15,
        enter = fadeIn(),
        exit = fadeOut(),
    ) {
        val coroutineScope = rememberCoroutineScope()
        // The trailing Unit makes the lambda return Unit instead of the launched Job, which
        // matches GoToTop's () -> Unit parameter. scrollToItem jumps straight to item 0 without
        // animating.
        val onclick = {
            coroutineScope.launch { state.scrollToItem(0) }
            Unit
        }
        GoToTop(onclick)
    }
}

/**
 * Full-size overlay box with a 50 sdp tappable image anchored 30 sdp from the bottom-right corner.
 * Taps call goToTop with no ripple indication.
 */
@Composable
fun GoToTop(goToTop: () -> Unit) {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .padding(horizontal = 0.dp, vertical = 0.dp),
        contentAlignment = Alignment.TopStart,
    ) {
        Image(
            modifier = Modifier
                .align(Alignment.BottomEnd)
                .padding(
                    end = getSdp(30),
                    bottom = getSdp(30),
                )
                .size(getSdp(50))
                .clickableWithoutIndication { goToTop() },
            painter = painterResource(R.drawable.sm_alert_msg_back_to_top),
            contentDescription = "go to top",
        )
    }
}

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
    // The same tap means different things by mode: in edit mode it toggles the selection through
    // checkChange, otherwise it opens the event through onClick.
    val modifier = Modifier.noIndicatorClickable {
        if (editableMsgBean.inEditModel) {
            checkChange(editableMsgBean)
        } else {
            onClick(editableMsgBean)
        }
    }

    // Both constrainAs blocks are empty, so the row and the timeline image are each placed at the
    // layout's top-left and overlap. The 75 sdp start padding of the left column keeps the text
    // clear of the indicator.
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
                // The time, event text and device name all switch to purple while playing is true.
                // Otherwise each uses its own fixed colour.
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

                    // The text takes 60% of the remaining row width and is cut after two lines.
                    // Unlike the device name below, it sets no ellipsis.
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

            // This is the only weighted child in the row, so it takes all leftover width whatever
            // its weight value is. That pushes the right column to the end.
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
                        // The 12 sdp padding around the 36 sdp icon gives a 60 sdp tap target.
                        // This clickable consumes the tap, so the row's own handler does not run
                        // for it.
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

                    // Only whether fenroFenMsgObj is null matters here; its contents are only
                    // logged.
                    val customData = editableMsgBean.fenroFenMsgObj

                    Logger.info("$logTag EventListItem: customData=${editableMsgBean.fenroFenMsgObj}, ${editableMsgBean.timeStr}")

                    // Items carrying fenroFenMsgObj take their picture from fenroFenPicUrl, not imgUrl.
                    // When the URL is still empty, the item asks the view model to fill it, and
                    // until then EventImage gets an empty string.
                    if(customData!= null) {
                        // Once fenroFenPicUrl holds a non-empty value, this block is skipped on
                        // recomposition and no further decode requests are made for the item.
                        if(editableMsgBean.fenroFenPicUrl.value.isEmpty()) {
                            // viewModel returns the instance already held by the current
                            // ViewModelStoreOwner, so rows share one MsgTabViewModel. The factory,
                            // with its freshly built DeviceEventRepository, is used only when none
                            // exists yet.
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
                                msgTabViewModel.decodeFenroFenImageUrl(editableMsgBean)
                            }
                        }
                        // While the URL is still empty, EventImage shows its placeholder drawable.
                        // Because the error drawable is the same image, a failed load looks the
                        // same.
                        EventImage(editableMsgBean.fenroFenPicUrl.value)

                    }else{
                        EventImage(editableMsgBean.imgUrl)
                    }

                    // While playing, a half-transparent layer with a centred label covers the
                    // picture. Otherwise a 32 sdp play icon is centred on it.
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
            // The first row uses the head drawables and later rows use the body drawables, each in
            // a checked or unchecked form. For example, index 0 while selected gives the
            // head_checked image.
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
            // The drawable is resolved through ContextCompat on each composition and passed to
            // Coil as the painter's model. FillHeight scales it to the available height.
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
            // Outside edit mode only position matters: index 0 gets the head image and every other
            // index gets the item image.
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

/**
 * Maps an alarm type code to its list icon. Any code not listed falls back to the same drawable as
 * code 3.
 */
@DrawableRes
fun getIconImageByType(typeAlarm: Int): Int {
    return when (typeAlarm) {
        1 -> R.drawable.sm_alert_msg_icon_move_things
        3 -> R.drawable.sm_alert_msg_icon_move
        10010 -> R.drawable.sm_alert_msg_icon_lens_covered
        else -> R.drawable.sm_alert_msg_icon_move
    }
}

/**
 * Maps an alarm type code to an icon from the sm_mr_ set. Unlisted codes fall back to the same
 * drawable as code 2.
 */
@DrawableRes
fun getIconImageByTypeMR(typeAlarm: Int): Int {
    return when (typeAlarm) {
        2 -> R.drawable.sm_mr_alert_msg_icon_move
        10 -> R.drawable.sm_mr_alert_msg_icon_alert
        11 -> R.drawable.sm_mr_alert_msg_icon_people
        17 -> R.drawable.sm_mr_alert_msg_icon_car
        18 -> R.drawable.sm_mr_alert_msg_icon_pet
        19 -> R.drawable.sm_mr_alert_msg_icon_packet
        else -> R.drawable.sm_mr_alert_msg_icon_move
    }
}


/**
 * Loads url with Coil into the full 152 by 84 sdp picture box, using the image loader shared
 * through ImageLoadUtil. FillBounds stretches the image to the box without keeping its aspect
 * ratio. Load failures are logged with their throwable.
 */
@Composable
private fun EventImage(
    url: String
) {
    Logger.info("$logTag EventImage: url=$url")
    // The placeholder and the error painter come from the same drawable, so loading, empty and
    // failed states all look identical.
    val painter = painterResource(id = R.drawable.sm_common_small_img)
    val errorPainter = painterResource(id = R.drawable.sm_common_small_img)
    val imageLoader = ImageLoadUtil.getImageLoader()
    AsyncImage(
        model = url,
        contentDescription = "",
        imageLoader = imageLoader,
        modifier = Modifier
            .fillMaxSize(),
        placeholder = painter,
        error = errorPainter,
        onError = {
            Logger.info("$logTag EventImage, url=$url state=${it.result.throwable}")
        },
        contentScale = ContentScale.FillBounds
    )

}


/**
 * Previews three rows built from the same URL and event id, with the action button shown only on
 * the first. All use index 1, so each draws the non-head timeline image.
 */
@Preview(name = "PreviewEventListItem")
@Composable
fun PreviewEventListItem() {
    Column(modifier = Modifier.background(Color.White)) {
        val bean = EditableEventBean(
            timeStr = "09:30 ",
            desc = "zheshi this that",
            imgUrl = "http://xxx.img",
            eventId = "xx1"
        )
        EventListItem(index = 1, editableMsgBean = bean, showActionButtons = true)
        // A zero-height Spacer adds no gap, so the rows sit directly against each other.
        Spacer(modifier = Modifier.height(0.sdp))
        val beanNeedDecode = EditableEventBean(
            timeStr = "this is ",
            desc = "zheshi this that",
            imgUrl = "http://xxx.img",
            eventId = "xx1"
        )
        EventListItem(index = 1, editableMsgBean = beanNeedDecode, showActionButtons = false)
        Spacer(modifier = Modifier.height(0.sdp))
        val beanBreak = EditableEventBean(
            timeStr = "this is ",
            desc = "zheshi this that",
            imgUrl = "http://xxx.img",
            eventId = "xx1"
        )
        EventListItem(index = 1, editableMsgBean = beanBreak, showActionButtons = false)
    }


}
