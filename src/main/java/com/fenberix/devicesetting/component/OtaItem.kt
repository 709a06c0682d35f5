/*
 * Renders one tappable settings row showing a device's OTA state: the item name, an optional red
 * dot, a one-line description and a status label. The newest version JSON is read once from
 * OtaService and kept in remembered state, along with a status code taken from its checkCode. An
 * OtaVersionChange created in a DisposableEffect rewrites both states from EventBus events, so the
 * row recomposes, and it is unregistered when the row leaves composition. Taps pass
 * linkUrl.androidUrl and the row data to itemClick.
 */
package com.fenberix.devicesetting.component

import android.text.TextUtils
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.constraintlayout.compose.ConstraintLayout
import com.acme.service.OtaService
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONObject
import com.fenberix.common.view.colorGray
import com.fenberix.core.R
import com.fenberix.core.extension.sdp
import com.fenberix.core.ui.MENU_SMALL_FONT
import com.fenberix.core.ui.SMALL_FONT
import com.fenberix.lib.Logger

@Composable
fun OtaItem(
    deviceId: String,
    roundedCorner: Dp,
    data:JSONObject,
    itemClick:(linkUrl:String, data:JSONObject)->Unit
) {
    val TAG = "OtaItem"
    // remember means the service is queried only on first composition; later values arrive only
    // through OtaVersionChange writing this state.
    val newestOtaVersion = remember { mutableStateOf(ARouter.getInstance().navigation(OtaService::class.java).getNewestOtaVersion(deviceId))}
    // An empty version object yields status 0, which falls to the else branch below and shows the
    // device_ota_newest string.
    val otaUpgradeStatus = remember { mutableStateOf(
        if(newestOtaVersion.value.isEmpty())
            0
        else
            newestOtaVersion.value.getIntValue("checkCode"))
    }
    // Not remembered, so it is recomputed on every recomposition and follows newestOtaVersion
    // updates. A non-empty currentVersion wins; otherwise the row's own desc is used, and that may
    // be null.
    val desc= if(!TextUtils.isEmpty(newestOtaVersion.value.getString("currentVersion")))
        newestOtaVersion.value.getString("currentVersion")
    else
        data.getString("desc")

    // Key Unit runs the effect once per entry into composition. Constructing OtaVersionChange
    // registers it with EventBus, and onDispose must unregister it, or the subscriber keeps
    // receiving events and writing state after the row is gone.
    DisposableEffect(key1 = Unit){
        val ota = OtaVersionChange(TAG, deviceId,otaUpgradeStatus, newestOtaVersion)

        onDispose {
            ota.onDispose()
            Logger.info(TAG, "unregister event")
        }
    }
    Row (
            modifier= Modifier
            .clip(RoundedCornerShape(roundedCorner))
            .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = ripple(bounded = true),
                    onClick = {
                        data.getJSONObject("linkUrl")?.let{
                            val androidUrl = it.getString("androidUrl")
                            if(!TextUtils.isEmpty(androidUrl)) {
                                itemClick.invoke(androidUrl, data)
                            }
                        }
                    })
            .padding(start = 30.sdp,top =34.sdp, end = 30.sdp, bottom = 34.sdp),
            verticalAlignment = Alignment.CenterVertically
    ){
        ConstraintLayout(){
            val(nameRef, redRef) = this.createRefs()

            Text(modifier = Modifier
                .constrainAs(nameRef) {
                    // The name is placed 2.sdp below the red dot's bottom, while the dot's start
                    // is tied to the name's end.
                    top.linkTo(redRef.bottom, 2.sdp)
                },
                    text = data.getString("itemName"),
                    color = Color(0xFF131033),
                    fontSize = SMALL_FONT
            )

            // Only status 1 draws the red dot; the same value also selects the purple label colour
            // below.
            if(otaUpgradeStatus.value == 1){
                Image(modifier = Modifier
                    .constrainAs(redRef){
                        start.linkTo(nameRef.end, margin = 8.sdp)
                    }
                    .size(8.sdp),
                    painter = painterResource(id = R.drawable.common_red),
                    contentDescription = null
                )
            }
        }
        Spacer(modifier= Modifier.widthIn(20.sdp,40.sdp))

        // weight(1f) lets the description take the leftover width, truncated with an ellipsis on
        // one line; a null desc leaves the slot out.
        desc?.let{
        Text(
                modifier = Modifier.weight(1f),
                text = it,
                color = colorGray,
                fontSize = SMALL_FONT,
                textAlign = TextAlign.Start,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1)
        }

        Spacer(modifier= Modifier.widthIn(5.sdp,32.sdp))
        Text(text = stringResource(id =
        when(otaUpgradeStatus.value){
            1->R.string.device_setting_found_device_ota_upgrade_tip
            2->R.string.device_setting_ota_upgrading
            else-> R.string.device_setting_device_ota_newest
        }
        ),
                color = Color(if(otaUpgradeStatus.value == 1) 0xFF5F2AD1 else 0xFF9B9DB1),
                fontSize = MENU_SMALL_FONT
        )

    }

}
