package com.fenberix.main.starter

import android.content.Context
import android.content.Intent
import androidx.compose.foundation.text.ClickableText
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.sp
import com.fenberix.main.R
import com.fenberix.web.PrivacyWebViewActivity

@Composable
fun PrivacyPopupBody(context: Context) {
    // stringResource can be called here because buildAnnotatedString runs its block inline in the
    // composable.
    val annotatedString = buildAnnotatedString {
        withStyle(style = SpanStyle(color = Color.Black, fontSize = 18.sp)) {
            append(stringResource(id = R.string.privacy_popup_body1))
        }
        // Each link is wrapped in push/pop so its URL tag covers only the bracketed title. Without
        // the pop, the text after it would also open this link.
        pushStringAnnotation(tag = "URL", annotation = "https://app.example/contractprivacy")
        withStyle(SpanStyle(color = Color.Blue, fontSize = 18.sp, fontWeight = FontWeight.Bold)) {
            append("《"+ stringResource(id = R.string.privacy_popup_body2) + "》")

        }
        pop()
        pushStringAnnotation(tag = "URL", annotation = "https://app.example/contractservice")
        withStyle(
            SpanStyle(
                color = Color.Blue,
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold
            )
        ) {
            append("《"+ stringResource(id = R.string.privacy_popup_body3) + "》")
        }
        // Closing this annotation keeps the trailing body4 text from being clickable.
        pop()
        withStyle(style = SpanStyle(color = Color.Black, fontSize = 18.sp)) {
            append(stringResource(id = R.string.privacy_popup_body4))
        }
    }

    // Opens the link annotated at the tapped offset in the in-app web view
    ClickableText(
        text = annotatedString,
        onClick = { offset ->
            annotatedString.getStringAnnotations(tag = "URL", start = offset, end = offset)
                .firstOrNull()?.let { annotation ->
                    val intent = Intent()
                    intent.setClass(context, PrivacyWebViewActivity::class.java)
                    // The tapped link's URL is taken from the annotation and passed under the
                    // "url" extra.
                    intent.putExtra("url", annotation.item)
                    context.startActivity(intent)
                }
        })


}
