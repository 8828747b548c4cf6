/*
 * Turns the packed Long colours of the Java palette holders into Compose Color values for Kotlin
 * callers. Each object reads its holder once, when it is first used, and keeps the converted
 * colours as fixed fields.
 */
package io.element.android.libraries.designsystem.theme

import androidx.compose.ui.graphics.Color

// The packed colours of the Java palette holders, read as Compose colours for Kotlin callers.

private fun color(packed: Long) = Color(packed.toULong())

/** [SignalLight] as colours. */
object SignalLightColors {
    // Color(ULong) takes the bits exactly as they are, so each Long must already be in Compose's
    // packed colour layout; the conversion reinterprets the value and does not change it.
    val page = color(SignalLight.page)
    val surface = color(SignalLight.surface)
    val surfaceStrong = color(SignalLight.surfaceStrong)
    val surfaceFaint = color(SignalLight.surfaceFaint)
    val separator = color(SignalLight.separator)
    val text = color(SignalLight.text)
    val textSecondary = color(SignalLight.textSecondary)
    val icon = color(SignalLight.icon)
}

/** [SignalDark] as colours. */
object SignalDarkColors {
    val page = color(SignalDark.page)
    val surface = color(SignalDark.surface)
    val surfaceStrong = color(SignalDark.surfaceStrong)
    val surfaceFaint = color(SignalDark.surfaceFaint)
    val separator = color(SignalDark.separator)
    val separatorFaint = color(SignalDark.separatorFaint)
    val text = color(SignalDark.text)
    val gray300 = color(SignalDark.gray300)
    val gray500 = color(SignalDark.gray500)
    val gray800 = color(SignalDark.gray800)
    val gray900 = color(SignalDark.gray900)
    val gray1100 = color(SignalDark.gray1100)
    val gray1200 = color(SignalDark.gray1200)
}

/** [TeamChatSolidBubbleColors] as colours. */
object SolidBubbleColors {
    val deep = color(TeamChatSolidBubbleColors.deep)
    val raised = color(TeamChatSolidBubbleColors.raised)
    val pill = color(TeamChatSolidBubbleColors.pill)
    val content = color(TeamChatSolidBubbleColors.content)
    val secondary = color(TeamChatSolidBubbleColors.secondary)
    val critical = color(TeamChatSolidBubbleColors.critical)
}
