package com.fenberix.main.mine.view

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.lifecycle.viewmodel.compose.viewModel
import com.acme.service.NavGroupItem
import com.acme.service.SimpleNavItem
import com.fenberix.common.view.colorMainBg
import com.fenberix.core.extension.sdp
import com.fenberix.core.extension.stu
import com.fenberix.core.ui.BackTopBar
import com.fenberix.main.R
import com.fenberix.main.mine.data.AboutUsUIState
import com.fenberix.main.mine.data.AboutUsVM

@Composable
fun AboutUsScreen(
    onBack: () -> Unit = {}
) {
    // viewModel returns the existing instance for the current owner on recomposition, and the
    // factory is used only when no instance exists yet.
    val vm: AboutUsVM = viewModel(factory = AboutUsVM.provideFactory())
    // The delegate reads the latest value, and any new emission recomposes this function with the
    // updated state.
    val uiState by vm.uiState.collectAsState()
    // With Unit as the key, init runs once when the screen enters composition, not on every
    // recomposition. It runs again only if the screen leaves composition and comes back.
    LaunchedEffect(Unit) {
        vm.init()
    }
    // The view model is passed down so that navigation clicks in the layout reach it without a
    // separate callback.
    AboutUsScreenMain(onBack, uiState, vm)
}

@Composable
private fun AboutUsScreenMain(onBack: () -> Unit = {}, uiState: AboutUsUIState, vm: AboutUsVM) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(colorMainBg)
    ) {
        BackTopBar(stringResource(R.string.sm_about_us_title), onBack = onBack)
        Column(
            modifier = Modifier.fillMaxSize(),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Logo & 应用名称 & 版本
            Spacer(modifier = Modifier.height(96.sdp))
            // The version always comes from state here, so the default parameter of
            // LogoHeadSection applies only to direct calls.
            LogoHeadSection(version = uiState.version)
            Column(modifier = Modifier.fillMaxSize(), verticalArrangement = Arrangement.Bottom) {
                for (item in uiState.groupItem) {
                    Column(modifier = Modifier.padding(horizontal = horizontalPadding)) {
                        MineNavGroup(item) {
                            vm.onSimpleNavItemClick(it)
                        }
                    }

                }
                Spacer(modifier = Modifier.heightIn(120.sdp, 224.sdp))
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.Top
                ) {
                    // Padding of three times horizontalPadding narrows the wrapping width, and the
                    // Row centres the resulting block.
                    Text(
                        text = stringResource(R.string.sm_about_us_copy_right_email),
                        modifier = Modifier.padding(horizontal = horizontalPadding * 3),
                        textAlign = TextAlign.Center,
                        style = TextStyle(
                            color = Color(0xFF999999),
                            fontSize = 24.stu,
                            fontWeight = FontWeight.Normal,
                        )
                    )
                }
                Spacer(modifier = Modifier.height(16.sdp))
                // 版权声明/软件版权（声明）
                Text(
                    text = stringResource(R.string.sm_about_us_copy_right),
                    modifier = Modifier.padding(horizontal = horizontalPadding * 3),
                    textAlign = TextAlign.Center,
                    style = TextStyle(
                        color = Color(0xFF999999),
                        fontSize = 24.stu,
                        fontWeight = FontWeight.Normal,
                    )
                )
                Spacer(modifier = Modifier.height(72.sdp))
            }
        }

    }
}


// Logo & 应用名称 & 当前版本号
@Composable
fun LogoHeadSection(version: String = "v1.0.0", hasNew: Boolean = false) {
    // Logo图片
    Image(
        painter = painterResource(R.drawable.acme_icon),
        contentDescription = "",
        modifier = Modifier
            .size(157.sdp)
            .clip(RoundedCornerShape(20.sdp))
    )
    // 应用名称
    Spacer(modifier = Modifier.height(30.sdp))
    // The name comes from a string resource, so it does not change with the view model state.
    Text(
        text = stringResource(R.string.sm_about_us_app_name),
        style = TextStyle(
            fontSize = 34.stu,
            fontWeight = FontWeight.Bold,
            color = Color.Black,
        )
    )
    Spacer(modifier = Modifier.height(16.sdp))
    // 版本号
    Box(
        modifier = Modifier,

        ) {
        val dotRadius = 2.sdp
        Text(
            text = version,
            style = TextStyle(
                fontSize = 30.stu,
                fontWeight = FontWeight.Normal,
                color = Color.Black,
            )
        )
    }
}

/**
 * The preview builds the real view model and calls init just as the screen does. It then replaces
 * only the navigation groups before rendering.
 */
@Preview
@Composable
fun PreviewAboutUs() {
    val vm: AboutUsVM = viewModel(factory = AboutUsVM.provideFactory())
    val uiState by vm.uiState.collectAsState()
    LaunchedEffect(Unit) {
        vm.init()
    }
    // Four identical entries go into a single group, which is enough to show how a multi-item
    // group lays out.
    var groupItem = arrayListOf<NavGroupItem>()
    var list = arrayListOf<SimpleNavItem>()
    list.add(
        SimpleNavItem(
            "消息推送",
            "acme://deviceSettings/subprocess/activity",
        )
    )
    list.add(
        SimpleNavItem(
            "消息推送",
            "acme://deviceSettings/subprocess/activity",
        )
    )
    list.add(
        SimpleNavItem(
            "消息推送",
            "acme://deviceSettings/subprocess/activity",
        )
    )
    list.add(
        SimpleNavItem(
            "消息推送",
            "acme://deviceSettings/subprocess/activity",
        )
    )
    groupItem.add(NavGroupItem(list))
    // copy keeps every other field, such as version, from the live state and swaps in only
    // groupItem.
    val newState = uiState.copy(groupItem = groupItem)
    // A no-op back handler is passed, since the preview has no navigation.
    AboutUsScreenMain({}, newState, vm)
}
