/*
 * Renders an over-the-air upgrade page from the state in SettingsViewModel. OTAUpgradeScreen runs
 * the view model's otaInit once when it enters composition. It then passes the collected
 * mixUIState to the stateless OTAUpgradePage and routes the upgrade button to
 * viewModel.otaUpgrade. OTAUpgradePage picks its status text from otaCheckLoading and
 * otaCheckCode, shows a progress row while otaInUpgrade is set, and offers the upgrade and back
 * buttons only when an upgrade is allowed and none is running. The three previews render the page
 * with fixed states for check codes 1, 0 and 2.
 */
package com.fenberix.devicesetting.sub1.view.h2

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.LinearProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.navigation.NavHostController
import com.fenberix.common.view.colorMainBg
import com.fenberix.common.view.colorPurple
import com.fenberix.core.extension.getSdp
import com.fenberix.core.extension.getStu
import com.fenberix.core.extension.setUniformShadow
import com.fenberix.core.ui.BackTopBar
import com.fenberix.core.ui.CommonSettingsButton
import com.fenberix.core.ui.clickableWithoutIndication
import com.fenberix.devicesetting.R
import com.fenberix.devicesetting.sub1.vm.SettingsModelState
import com.fenberix.devicesetting.sub1.vm.SettingsViewModel
import com.fenberix.main.R as MainR
import com.fenberix.main.mine.view.LogoHeadSection
import com.fenberix.main.mine.view.bgRoundRadius
import com.fenberix.main.mine.view.buttonHeight
import com.fenberix.main.mine.view.horizontalPadding
import com.fenberix.main.mine.view.logoutButton

/**
 * Connects the view model to the page in both directions. Each new mixUIState value reaches
 * OTAUpgradePage through collectAsState and recomposes it. The only action sent back to the view
 * model is otaUpgrade, while onBack is passed through unchanged for the caller to handle.
 */
@Composable
fun OTAUpgradeScreen(
    navController: NavHostController, viewModel: SettingsViewModel, onBack: () -> Unit = {
    }
) {
    // The effect is keyed on the constant Unit, so otaInit runs once per entry into composition
    // rather than on every recomposition caused by new state; leaving and re-entering the screen
    // runs it again.
    LaunchedEffect(Unit) {
        viewModel.otaInit()
    }

    OTAUpgradePage(
        uiState = viewModel.mixUIState.collectAsState().value,
        onBack = onBack,
        otaUpgrade = { viewModel.otaUpgrade() }
    )
}


/**
 * Keeps no state of its own and reads only uiState, so the previews below can drive every branch
 * with hand-built SettingsModelState values and no view model.
 */
@Composable
fun OTAUpgradePage(
    uiState: SettingsModelState,
    onBack: () -> Unit = {},
    otaUpgrade: () -> Unit = {},
) {
    // Stacks the title bar, a centred status column and a bottom action column from top to bottom.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(color = colorMainBg),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        BackTopBar(
            stringResource(R.string.sm_ota_page_title),
            onBack = onBack
        )

        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Spacer(modifier = Modifier.height(96.getSdp()))

            // The label joins the localized current-version text and otaCurrentVersion with one
            // space between them; otaCanUpgrade is passed through as the second argument.
            LogoHeadSection(
                version = "${stringResource(R.string.sm_settings_current_version)} ${uiState.otaCurrentVersion}",
                uiState.otaCanUpgrade
            )

            Spacer(modifier = Modifier.height(11.getSdp()))

            // Only code 1000 sets this flag. It is tested after codes 2, 1 and 0, and it shows the
            // same already-latest text as code 0. The same code 1000 also hides the buttons
            // further down.
            var checkLatest = uiState.otaCheckCode == 1000;
            // While a check is loading, no status text is shown and the spinner row below takes
            // its place. Otherwise the code picks the text in order: 2 gives the in-upgrade
            // message, 1 gives the new-version description, 0 or 1000 gives already-latest, and
            // any other code shows otaCheckDesc verbatim. For example, code 500 displays whatever
            // otaCheckDesc holds.
            if (!uiState.otaCheckLoading) {
                if (uiState.otaCheckCode == 2) {
                    Text(
                        text = stringResource(MainR.string.sm_about_us_in_upgrade),
                        modifier = Modifier.padding(horizontal = horizontalPadding * 3),
                        style = TextStyle(
                            color = Color(0xFF999999),
                            fontSize = 24.getStu(),
                            fontWeight = FontWeight.Normal
                        ),
                        textAlign = TextAlign.Center,
                    )
                } else if (uiState.otaCheckCode == 1) {
                    // String.format fills the resource's placeholder with otaUpgradeVersion; with
                    // the first preview's state the text would contain "v1.222.1".
                    Text(
                        text = String.format(
                            stringResource(MainR.string.sm_settings_new_version_desc),
                            uiState.otaUpgradeVersion
                        ),
                        modifier = Modifier.padding(horizontal = horizontalPadding * 3),
                        style = TextStyle(
                            color = Color(0xFF999999),
                            fontSize = 24.getStu(),
                            fontWeight = FontWeight.Normal
                        ),
                        textAlign = TextAlign.Center,
                    )

                } else if (uiState.otaCheckCode == 0) {
                    Text(
                        text = stringResource(MainR.string.sm_settings_current_version_already_latest),
                        modifier = Modifier.padding(horizontal = horizontalPadding * 3),
                        style = TextStyle(
                            color = Color(0xFF999999),
                            fontSize = 24.getStu(),
                            fontWeight = FontWeight.Normal
                        ),
                        textAlign = TextAlign.Center,
                    )
                } else if (checkLatest) {
                    Text(
                        text = stringResource(MainR.string.sm_settings_current_version_already_latest),
                        modifier = Modifier.padding(horizontal = horizontalPadding * 3),
                        style = TextStyle(
                            color = Color(0xFF999999),
                            fontSize = 24.getStu(),
                            fontWeight = FontWeight.Normal
                        ),
                        textAlign = TextAlign.Center,
                    )
                } else {
                    // This fallback covers every code not handled above, so otaCheckDesc is the
                    // only text that describes failed or unknown check results.
                    Text(
                        text = uiState.otaCheckDesc,
                        modifier = Modifier.padding(horizontal = horizontalPadding * 3),
                        style = TextStyle(
                            color = Color(0xFF999999),
                            fontSize = 24.getStu(),
                            fontWeight = FontWeight.Normal
                        ),
                        textAlign = TextAlign.Center,
                    )
                }

            }

            // This row is the exact complement of the status text above, so a spinner and a status
            // message are never shown together.
            if (uiState.otaCheckLoading) {
                Row(
                    modifier = Modifier,
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    CircularProgressIndicator(
                        modifier = Modifier.size(28.getSdp()),
                        strokeWidth = 5.getSdp(),
                    )
                    Text(
                        text = stringResource(MainR.string.sm_settings_ota_check_ing),
                        modifier = Modifier.padding(start = 8.getSdp()),
                        style = TextStyle(
                            color = Color(0xFF999999),
                            fontSize = 24.getStu(),
                            fontWeight = FontWeight.Normal
                        ),
                        textAlign = TextAlign.Center,
                    )
                }

            }
        }


        // As the last child of the outer column, this column fills the remaining height.
        // Arrangement.Bottom then pushes its content, including the trailing spacer, towards the
        // bottom edge.
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Bottom,
            horizontalAlignment = Alignment.Start
        ) {
            Spacer(modifier = Modifier.heightIn(min = 120.getSdp(), max = 224.getSdp()))

            Spacer(modifier = Modifier.height(72.getSdp()))

            // The progress row depends only on otaInUpgrade and not on the check code, so it can
            // appear alongside any status text.
            if (uiState.otaInUpgrade) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(
                        text = stringResource(MainR.string.sm_ota_page_in_upgrade),
                        modifier = Modifier.padding(horizontal = horizontalPadding),
                        style = TextStyle(
                            color = Color(0xFF9B9DB1),
                            fontSize = 30.getStu(),
                            fontWeight = FontWeight.Normal
                        ),
                        textAlign = TextAlign.Center,
                    )

                    // This bar receives otaProgress unscaled, on the 0 to 1 range, while the
                    // percentage text next to it rescales and clamps the same value.
                    LinearProgressIndicator(
                        progress = uiState.otaProgress,
                        modifier = Modifier.sizeIn(maxWidth = 350.getSdp()),
                    )

                    // The percentage is otaProgress times 100, truncated toward zero by toInt and
                    // then clamped to 0..100. For example, 0.456 gives 45%, 1.2 gives 120 and
                    // shows 100%, and -0.1 gives -10 and shows 0%.
                    Text(
                        text = "${
                            (uiState.otaProgress * 100).toInt().run {
                                if (this < 0) 0
                                else if (this > 100) 100
                                else this
                            }
                        }%",
                        modifier = Modifier.padding(horizontal = horizontalPadding),
                        style = TextStyle(
                            color = colorPurple,
                            fontSize = 30.getStu(),
                            fontWeight = FontWeight.Normal
                        ),
                        textAlign = TextAlign.Center,
                    )
                }
            }
            // All three conditions must hold. A running upgrade hides the buttons even when
            // otaCanUpgrade is true, and a code 1000 result hides them even when an upgrade is
            // allowed.
            if (!uiState.otaInUpgrade && uiState.otaCanUpgrade && uiState.otaCheckCode != 1000) {
                Column(
                    modifier = Modifier.padding(horizontal = 80.getSdp()),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    Row(
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top
                    ) {
                        // Clicking this button runs the otaUpgrade lambda; inside OTAUpgradeScreen
                        // that lambda calls viewModel.otaUpgrade.
                        CommonSettingsButton(
                            stringResource(id = MainR.string.sm_ota_page_upgrade_button),
                            onClick = {
                                otaUpgrade();
                            })


                    }

                    // This spacer separates the upgrade button from the back button below it.
                    Spacer(modifier = Modifier.height(30.getSdp()))

                    Row(
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top
                    ) {
                        // This second button is a plain Row styled with shadow and a rounded white
                        // background. Its click has no ripple and calls onBack, so it leaves the
                        // page rather than starting anything.
                        Row(
                            modifier = Modifier
                                .height(buttonHeight)
                                .setUniformShadow()
                                .background(
                                    Color.White, RoundedCornerShape(bgRoundRadius)
                                )
                                .clickableWithoutIndication {
                                    onBack()
                                },
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Text(
                                modifier = Modifier.fillMaxWidth(),
                                text = stringResource(id = MainR.string.sm_ota_page_upgrade_button2),
                                textAlign = TextAlign.Center,
                                style = logoutButton
                            )
                        }
                    }
                }
            }

            // The height range of this bottom spacer sets how far above the screen's bottom edge
            // the action area sits.
            Spacer(modifier = Modifier.heightIn(min = 372.getSdp(), max = 432.getSdp()))
        }
    }
}

/**
 * Previews the page with an upgrade available: code 1 with otaCanUpgrade true shows the
 * new-version description and both buttons.
 */
@Preview
@Composable
fun PreviewPage() {
    Column {
        Column {
            OTAUpgradePage(
                uiState = SettingsModelState(
                    otaCurrentVersion = "v1.1.1",
                    otaUpgradeVersion = "v1.222.1",
                    otaCanUpgrade = true,
                    otaCheckLoading = false,
                    otaCheckCode = 1,
                )
            )
        }
    }
}

/**
 * Previews code 0, which shows the already-latest text.
 */
@Preview
@Composable
fun PreviewPage1() {
    Column {
        OTAUpgradePage(
            uiState = SettingsModelState(
                otaCurrentVersion = "v1.1.1",
                otaUpgradeVersion = "v1.222.1",
                otaCheckLoading = false,
                otaCheckCode = 0,
            )
        )
    }
}

/**
 * Previews a running upgrade: code 2 shows the in-upgrade message, otaProgress 1f shows a full bar
 * and 100%, and otaInUpgrade hides the buttons.
 */
@Preview
@Composable
fun PreviewPage3() {
    Column {
        OTAUpgradePage(
            uiState = SettingsModelState(
                otaCurrentVersion = "v1.1.1",
                otaUpgradeVersion = "v1.222.1",
                otaInUpgrade = true,
                otaProgress = 1f,
                otaCheckLoading = false,
                otaCheckCode = 2,
            )
        )
    }
}
