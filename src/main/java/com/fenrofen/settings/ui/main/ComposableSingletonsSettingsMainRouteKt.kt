/*
 * Holds four fixed composable lambdas for the settings main screen: a loading indicator, a
 * lazy-list spacer item and two small grey tip texts. As object properties, each lambda is created
 * once and the same instance is returned on every read.
 */
package com.fenrofen.settings.ui.main

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import com.mhy.lib_fenrofen_ui.R
import com.fenberix.core.extension.getSdp
import com.fenberix.core.ui.ProcessLoading
import com.fenberix.core.ui.SMALL_FONT

object ComposableSingletonsSettingsMainRouteKt {
  internal val lambda_1: @Composable () -> Unit = @Composable {
    ProcessLoading()
  }

  /**
   * The LazyItemScope receiver means this fits only where lazy-list item content is expected,
   * adding 60 scaled units of vertical space.
   */
  internal val lambda_2: @Composable LazyItemScope.() -> Unit = @Composable {
    Spacer(modifier = Modifier.height(getSdp(60)))
  }

  internal val lambda_3: @Composable () -> Unit = @Composable {
    Text(text = stringResource(R.string.device_setting_delete_tip_fenrofen),
        fontSize = SMALL_FONT,
        color = Color(0xFF9B9DB1),
        modifier = Modifier.padding(start = getSdp(102), end = getSdp(102), bottom = getSdp(20)))
  }

  /**
   * Styling and padding match lambda_3 exactly; only the string differs, so edit both together to
   * keep the tips aligned.
   */
  internal val lambda_4: @Composable () -> Unit = @Composable {
    Text(text = stringResource(R.string.device_setting_close_push_tip),
        fontSize = SMALL_FONT,
        color = Color(0xFF9B9DB1),
        modifier = Modifier.padding(start = getSdp(102), end = getSdp(102), bottom = getSdp(20)))
  }
}
