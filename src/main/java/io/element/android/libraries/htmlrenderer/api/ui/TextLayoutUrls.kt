package io.element.android.libraries.htmlrenderer.api.ui

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.TextLayoutResult

/**
 * The link under [position] in [text] laid out as this result: its URL and the linked text, or
 * null when no link is there. Links are URL annotations (tag "URL") or URL link annotations.
 */
fun TextLayoutResult.urlAt(position: Offset, text: AnnotatedString): Pair<String, String>? {
    val offset = getOffsetForPosition(position)
    text.getStringAnnotations("URL", offset, offset).firstOrNull()?.let {
        return it.item to text.substring(it.start, it.end)
    }
    return text.getLinkAnnotations(offset, offset).firstNotNullOfOrNull { range ->
        (range.item as? LinkAnnotation.Url)?.let { it.url to text.substring(range.start, range.end) }
    }
}
