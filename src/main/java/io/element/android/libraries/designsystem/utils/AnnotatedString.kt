/*
 * Scans for each non-overlapping, case-sensitive match of a substring and marks it bold.
 */
package io.element.android.libraries.designsystem.utils

import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight

/** [text] with each occurrence of [boldText] in it set in bold. */
fun annotatedTextWithBold(text: String, boldText: String): AnnotatedString = buildAnnotatedString {
    append(text)
    // An empty boldText would match at index 0 and the loop would never advance, so the plain text
    // is returned as is.
    if (boldText.isEmpty()) return@buildAnnotatedString
    var start = text.indexOf(boldText)
    while (start >= 0) {
        addStyle(SpanStyle(fontWeight = FontWeight.Bold), start, start + boldText.length)
        // Resuming after the match keeps matches from overlapping: "aaa" with "aa" bolds only
        // 0..2.
        start = text.indexOf(boldText, start + boldText.length)
    }
}
