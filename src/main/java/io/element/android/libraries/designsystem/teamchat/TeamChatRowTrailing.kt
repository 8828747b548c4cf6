package io.element.android.libraries.designsystem.teamchat

import androidx.compose.runtime.Composable

/** Optional trailing slot content for a Team Chat row. */
sealed interface TeamChatRowTrailing {
    /** Plain trailing text value. */
    data class Value(val text: String, val showChevron: Boolean) : TeamChatRowTrailing

    /** Chevron hint for drill-in rows. */
    data object Chevron : TeamChatRowTrailing

    /** Select/check trailing mark. */
    data class Check(val selected: Boolean) : TeamChatRowTrailing

    /** Switch trailing control. */
    data class Switch(
        val checked: Boolean,
        val onCheckedChange: (Boolean) -> Unit,
    ) : TeamChatRowTrailing

    /** Progress indicator trailing control. */
    data object Progress : TeamChatRowTrailing

    /** Badge trailing indicator. */
    data object Badge : TeamChatRowTrailing

    /** Caller-provided trailing content. */
    class Custom(val content: @Composable () -> Unit) : TeamChatRowTrailing
}
