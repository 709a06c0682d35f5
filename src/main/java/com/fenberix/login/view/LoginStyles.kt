package com.fenberix.login.view

import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import com.fenberix.common.view.Color999
import com.fenberix.common.view.ColorPurple
import com.fenberix.common.view.ColorPurpleLight
import com.fenberix.core.extension.sdp
import com.fenberix.core.extension.stu

// Page background of the login screens: light purple at the top fading to white
val bgBrash = Brush.verticalGradient(listOf(ColorPurpleLight, Color.White))

// Corner radius of the login buttons, input fields and code boxes
val loginButtonRadius = 16.sdp

// Text styles named by colour and design size (design px, halved by stu)
val textStyleBlack56 = TextStyle(color = Color.Black, fontSize = 56.stu)
val textStyleBlackBold48 = TextStyle(color = Color.Black, fontSize = 48.stu, fontWeight = FontWeight.Bold)
val textStyleBlack32 = TextStyle(color = Color.Black, fontSize = 32.stu)
val textStyleBlack28 = TextStyle(color = Color.Black, fontSize = 28.stu)
val textStyleGray32 = TextStyle(color = Color999, fontSize = 32.stu)
val textStyleGray28 = TextStyle(color = Color999, fontSize = 28.stu)
val textStylePurple32 = TextStyle(color = ColorPurple, fontSize = 32.stu)
val textStylePurple28 = TextStyle(color = ColorPurple, fontSize = 28.stu)
