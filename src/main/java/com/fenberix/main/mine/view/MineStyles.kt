package com.fenberix.main.mine.view

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import com.fenberix.common.view.colorPurple
import com.fenberix.core.extension.sdp
import com.fenberix.core.extension.stu

// Sizes and text styles shared by the mine tab's parts (and the OTA page, which borrows them).

/** Side padding of the mine page's sections. */
val horizontalPadding = 30.sdp

/** Vertical padding of one menu row, split evenly above and below. */
val verticalPadding = 20.sdp

/** Corner radius of the white cards and buttons. */
val bgRoundRadius = 18.sdp

val sectionTitleStyle = TextStyle(color = Color.Black, fontSize = 30.stu)

val sectionTitleDetailStyle = TextStyle(color = Color(0xFF9B9DB1), fontSize = 24.stu)

val navDataItemStyle = TextStyle(color = Color(0xFF9B9DB1), fontSize = 26.stu)

val numStyle = TextStyle(color = Color.Black, fontSize = 60.stu)

val unitStyle = TextStyle(color = Color.Black, fontSize = 20.stu)

val descStyle = TextStyle(color = Color(0xFF9B9DB1), fontSize = 24.stu)

val logoutButton = TextStyle(color = colorPurple, fontSize = 32.stu, fontWeight = FontWeight.Medium)
