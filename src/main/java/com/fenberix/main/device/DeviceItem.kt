/*
 * Draws one device card for a Compose list: a white rounded card with a header row above a preview
 * area, with a translucent play icon over the preview. The header and preview read their fields
 * from the same device JSONObject, and DeviceUtil checks on that object decide which icons and
 * badges appear. The preview source is chosen in order: the supplied bitmap, then localUrl or
 * picUrl loaded with Coil, then a default camera drawable under a dark overlay. The three
 * callbacks are called only from clickableWithoutIndication handlers: the whole card, the share
 * icon and the settings icon.
 */
package com.fenberix.main.device

import android.graphics.Bitmap
import android.text.TextUtils
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import coil.compose.AsyncImage
import com.alibaba.fastjson.JSONObject
import com.fenberix.core.extension.getSdp
import com.fenberix.core.extension.getStringOrEmpty
import com.fenberix.core.ui.MENU_SMALL_FONT
import com.fenberix.core.ui.clickableWithoutIndication
import com.fenberix.player.util.DeviceUtil

/**
 * A non-null bitmap always takes precedence over any URL stored in device, so callers can pass a
 * freshly captured frame to override the stored preview.
 */
@Composable
fun DeviceItem(bitmap: Bitmap?, device: JSONObject,
               click: () -> Unit, share: () -> Unit, setting: () -> Unit) {

    // Padding comes before background, so the 20-unit margin stays transparent and the white
    // rounded shape is drawn inside it; the clickable comes after the padding and so covers only
    // that inner area.
    ConstraintLayout(modifier = Modifier.padding(start = getSdp(20), top = getSdp(20),
        end = getSdp(20), bottom = getSdp(20)).fillMaxWidth()
        .background(Color.White, RoundedCornerShape(getSdp(20))).clickableWithoutIndication { click() } ) {
        val (title, live, playRef) = createRefs()

        Row(modifier = Modifier
            .constrainAs(title) {
                top.linkTo(parent.top, getSdp(28))
                start.linkTo(parent.start, getSdp(30))
                end.linkTo(parent.end, getSdp(30))
                // fillToConstraints stretches the row between the two 30-unit margins, which gives
                // the weighted nickname a fixed width to share.
                width = Dimension.fillToConstraints
            }, verticalAlignment = Alignment.CenterVertically) {

            val colorPicUrl = device.getStringOrEmpty("colorPic")
            // ContentScale.Inside only scales an image down to fit the 56-unit box and never
            // enlarges a smaller icon.
            AsyncImage(model = colorPicUrl, modifier = Modifier.size(getSdp(56)), contentDescription = null,
                contentScale = ContentScale.Inside)
            Spacer(modifier = Modifier.width(getSdp(12)))
            // weight(1f) gives the nickname whatever width the icons leave, and a single line with
            // an ellipsis keeps long names from pushing the icons out of the row.
            Text(text = device.getStringOrEmpty("nickName"),
                modifier = Modifier.weight(1f),
                color = Color(0xFF3D3A4B),
                fontSize = 16.sp,
                overflow = TextOverflow.Ellipsis, maxLines = 1)
            // Only owned devices get the share icon; devices that are not owned instead get the
            // share badge drawn over the preview below.
            if (DeviceUtil.isDeviceOwned(device)) {
                Image(painter = painterResource(id = com.fenberix.main.R.drawable.device_list_item_share),
                    contentDescription = null, modifier = Modifier.width(getSdp(32)).height( getSdp(32)).
                    clickableWithoutIndication{ share() })
            }
            // This spacer is always added, so the 40-unit gap stays even when one or both icons
            // are hidden.
            Spacer(modifier = Modifier.width(getSdp(40)))

            // The settings icon is hidden in only one case: the device fails isDeviceCanControl
            // and passes isCinmooreDevice.
            if (DeviceUtil.isDeviceCanControl(device) || !DeviceUtil.isCinmooreDevice(device)) {
                Image(
                    painter = painterResource(id = com.fenberix.main.R.drawable.device_list_item_setting),
                    contentDescription = null, modifier = Modifier.width(getSdp(32)).height( getSdp(32)).
                    clickableWithoutIndication{ setting() })
            }

            Spacer(modifier = Modifier.width(getSdp(9)))
        }

        Box(modifier = Modifier
            .constrainAs(live) {
                // The preview area hangs 20 units below the header row and uses the same 30-unit
                // side margins, so the two line up.
                top.linkTo(title.bottom, getSdp(20))
                start.linkTo(parent.start, getSdp(30))
                end.linkTo(parent.end, getSdp(30))
                width = Dimension.fillToConstraints
            }
            .padding(bottom = getSdp(20)), contentAlignment = Alignment.Center) {


            // Plain getString is used here, so either value may be null; TextUtils.isEmpty treats
            // null and an empty string alike in the checks below.
            val picUrl = device.getString("picUrl");
            val localPicUrl = device.getString("localUrl");

            Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.TopStart) {
                if (bitmap != null) {
                    // FillWidth matches the image width to the card and lets the height follow the
                    // aspect ratio, so the preview height depends on the image.
                    Image(bitmap = bitmap.asImageBitmap(), contentDescription = null,
                        modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(getSdp(20))),
                        contentScale = ContentScale.FillWidth)
                } else {
                    if (TextUtils.isEmpty(picUrl) && TextUtils.isEmpty(localPicUrl)) {
                        Image(painter = painterResource(id = com.fenberix.aliyun.iot.R.drawable.camera_default),
                            contentDescription = null,
                            modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(getSdp(20))),
                            contentScale = ContentScale.FillWidth)
                        // fillMaxSize takes the size of the enclosing Box, which wraps the image,
                        // so this 0x4C alpha black layer covers exactly the default picture with
                        // the same rounded corners.
                        Box(modifier = Modifier
                            .fillMaxSize()
                            .background(Color(0x4C000000), RoundedCornerShape(getSdp(20)))
                        )
                    } else {
                        // A null or empty localUrl falls back to picUrl; otherwise localUrl
                        // is chosen over picUrl.
                        val imageUrl = if (TextUtils.isEmpty(localPicUrl)) picUrl else localPicUrl
                        // This painter is the placeholder Coil shows while imageUrl is still
                        // loading.
                        val defImageSource = painterResource(id = com.fenberix.main.R.drawable.camera_default)
                        AsyncImage(model = imageUrl, modifier = Modifier.fillMaxWidth().
                        clip(RoundedCornerShape(getSdp(20))), placeholder = defImageSource,
                            contentDescription = null, contentScale = ContentScale.FillWidth)
                    }
                }

                // Same ownership test as the share icon above (the imported DeviceUtil).
                if (!DeviceUtil.isDeviceOwned(device)) {
                    // The badge sits 30 units in and 34 down from the preview's top-start corner;
                    // a 15dp radius on a 30dp height makes the ends fully round.
                    Box(modifier = Modifier
                        .padding(start = getSdp(30), top = getSdp(34))
                        .height(30.dp)
                        .border(
                            BorderStroke(1.dp, Color(0xFF909090)),
                            RoundedCornerShape(15.dp)
                        )
                        .background(
                            Color(0x96000000),
                            RoundedCornerShape(15.dp)
                        )
                        .padding(horizontal = getSdp(10)),
                        contentAlignment = Alignment.Center) {
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Image(
                                painter = painterResource(id = com.fenberix.aliyun.iot.R.drawable.live_device_share),
                                contentDescription = null,
                                modifier = Modifier.size(10.dp))
                            Spacer(modifier = Modifier.width(3.dp))
                            Text(
                                text = stringResource(id = com.fenberix.aliyun.iot.R.string.live_play_device_share_tip),
                                color = Color(0xFFF5F5F9),
                                fontSize = MENU_SMALL_FONT
                            )
                        }
                    }
                }
            }

            // The outer Box centers its children, and this icon is declared after the preview, so
            // it is drawn centered on top of it at 70% opacity.
            Image(painter = painterResource(id = com.fenberix.aliyun.iot.R.drawable.normal_play),
                contentDescription = null,
                modifier = Modifier
                    .alpha(0.7f)
                    .width(getSdp(70))
                    .height(getSdp(70)))
        }
    }
}
