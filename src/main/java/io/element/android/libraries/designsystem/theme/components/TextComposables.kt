/*
 * Provides Text for plain and styled strings; both String overloads end up in the AnnotatedString
 * one. That overload picks one colour from the argument, the style, the provided content colour or
 * the theme, then calls Material's Text. So text stays theme-coloured even outside a Material
 * surface, and text inside buttons or bars follows the content colour they provide.
 */
@file:JvmName("TextKt")
@file:JvmMultifileClass

package io.element.android.libraries.designsystem.theme.components

import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.LocalTextStyle
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import io.element.android.compound.theme.ElementTheme

/**
 * Text in the app's style: the primary text colour unless [color] or [style] says otherwise.
 */
@Composable
fun Text(
    text: String,
    modifier: Modifier = Modifier,
    color: Color = Color.Unspecified,
    textDecoration: TextDecoration? = null,
    textAlign: TextAlign? = null,
    overflow: TextOverflow = TextOverflow.Clip,
    softWrap: Boolean = true,
    maxLines: Int = Int.MAX_VALUE,
    minLines: Int = 1,
    onTextLayout: ((TextLayoutResult) -> Unit)? = null,
    style: TextStyle = LocalTextStyle.current,
    fontWeight: FontWeight? = null,
    fontFamily: FontFamily? = null,
) {
    // Wrapping the string in an AnnotatedString routes the call to the styled overload, where the
    // colour is resolved.
    Text(
        text = AnnotatedString(text),
        modifier = modifier,
        color = color,
        textDecoration = textDecoration,
        textAlign = textAlign,
        overflow = overflow,
        softWrap = softWrap,
        maxLines = maxLines,
        minLines = minLines,
        onTextLayout = onTextLayout,
        style = style,
        fontWeight = fontWeight,
        fontFamily = fontFamily,
    )
}

/** [Text] without the font overrides, under the JVM name that the lowered Java callers use. */
@Composable
@JvmName("Text_7emL0lc")
fun Text(
    text: String,
    modifier: Modifier = Modifier,
    color: Color = Color.Unspecified,
    textDecoration: TextDecoration? = null,
    textAlign: TextAlign? = null,
    overflow: TextOverflow = TextOverflow.Clip,
    softWrap: Boolean = true,
    maxLines: Int = Int.MAX_VALUE,
    minLines: Int = 1,
    onTextLayout: ((TextLayoutResult) -> Unit)? = null,
    style: TextStyle = LocalTextStyle.current,
) {
    // Naming fontWeight selects the String overload that has font parameters, since this one has
    // none. fontFamily keeps its null default, so both font settings stay unset.
    Text(text, modifier, color, textDecoration, textAlign, overflow, softWrap, maxLines, minLines, onTextLayout, style, fontWeight = null)
}

/** [Text] for styled text. */
@Composable
fun Text(
    text: AnnotatedString,
    modifier: Modifier = Modifier,
    color: Color = Color.Unspecified,
    textDecoration: TextDecoration? = null,
    textAlign: TextAlign? = null,
    overflow: TextOverflow = TextOverflow.Clip,
    softWrap: Boolean = true,
    maxLines: Int = Int.MAX_VALUE,
    minLines: Int = 1,
    onTextLayout: ((TextLayoutResult) -> Unit)? = null,
    style: TextStyle = LocalTextStyle.current,
    fontWeight: FontWeight? = null,
    fontFamily: FontFamily? = null,
) {
    // The first specified colour wins: color, then style.color, then the provided content colour
    // unless it is black (Material's default when nothing provides one), and otherwise
    // textPrimary. Example: Text("Hi") in a plain Column with no provider gets textPrimary, while
    // the same call inside IconButton gets iconPrimary.
    val resolved = when {
        color.isSpecified -> color
        style.color.isSpecified -> style.color
        LocalContentColor.current.isSpecified && LocalContentColor.current != Color.Black -> LocalContentColor.current
        else -> ElementTheme.colors.textPrimary
    }
    androidx.compose.material3.Text(
        text = text,
        modifier = modifier,
        color = resolved,
        textDecoration = textDecoration,
        textAlign = textAlign,
        overflow = overflow,
        softWrap = softWrap,
        maxLines = maxLines,
        minLines = minLines,
        onTextLayout = onTextLayout ?: {},
        style = style,
        fontWeight = fontWeight,
        fontFamily = fontFamily,
    )
}

/**
 * True for any colour except Color.Unspecified, the value every colour parameter here defaults to.
 */
private val Color.isSpecified: Boolean get() = this != Color.Unspecified
