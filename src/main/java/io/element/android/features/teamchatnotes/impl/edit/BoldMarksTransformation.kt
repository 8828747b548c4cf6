/*
 * Marks every boldRegex match in a field's text as bold and draws the two characters at each end
 * of the match in markColor at normal weight. Only styles are added and no characters change, so
 * the offset mapping stays the identity. equals and hashCode use only markColor, so two instances
 * with the same colour count as equal.
 */
package io.element.android.features.teamchatnotes.impl.edit

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.OffsetMapping
import androidx.compose.ui.text.input.TransformedText
import androidx.compose.ui.text.input.VisualTransformation
import io.element.android.libraries.matrix.api.core.TeamChatNoteBlocks

class BoldMarksTransformation(val markColor: Color) : VisualTransformation {
    override fun filter(text: AnnotatedString): TransformedText {
        val matches = TeamChatNoteBlocks.boldRegex.findAll(text.text).map { it.range }.toList()
        // With no matches, the input is returned as is and no new string is built.
        if (matches.isEmpty()) return TransformedText(text, OffsetMapping.Identity)

        val transformed = buildAnnotatedString {
            append(text)
            // For example, a match covering 0..5 is bold from 0 to 6, and the marker style covers
            // 0 to 2 and 4 to 6. Marker styles are added after the bold one, so the markers show
            // at normal weight.
            matches.forEach { range ->
                addStyle(SpanStyle(fontWeight = FontWeight.Bold), range.first, range.last + 1)
                // Just the opening marker, not the whole run.
                addStyle(SpanStyle(color = markColor, fontWeight = FontWeight.Normal), range.first, range.first + 2)
                // And the closing marker.
                addStyle(SpanStyle(color = markColor, fontWeight = FontWeight.Normal), range.last - 1, range.last + 1)
            }
        }
        // Styling only, the text is unchanged, so offsets map straight through.
        return TransformedText(transformed, OffsetMapping.Identity)
    }

    /**
     * Instances with the same colour compare equal and hash alike, whatever else differs between
     * them.
     */
    override fun equals(other: Any?): Boolean = other is BoldMarksTransformation && other.markColor == markColor

    override fun hashCode(): Int = markColor.hashCode()
}
