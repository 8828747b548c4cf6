package io.element.android.features.messages.impl.timeline

/**
 * Where the first unread message stands against the loaded timeline: none to jump to, out of the loaded window, or
 * loaded at [InWindow.index] of the timeline's items.
 */
sealed interface JumpToUnreadState {
    data object Hidden : JumpToUnreadState

    data object OutOfWindow : JumpToUnreadState

    data class InWindow(val index: Int) : JumpToUnreadState
}
