package io.element.android.features.home.impl

/**
 * The destinations of the home screen, in the order the navigation bar shows them; the bar leaves Spaces out
 * ([DefaultHomeEntryPoint.visibleEntries]).
 */
enum class HomeNavigationBarItem {
    Chats,
    Calls,
    Notes,
    Spaces,
}
