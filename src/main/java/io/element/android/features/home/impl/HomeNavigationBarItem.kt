package io.element.android.features.home.impl

/**
 * The destinations of the home screen's navigation bar, in the order they are shown.
 */
enum class HomeNavigationBarItem {
    Chats,
    Notes,
    Spaces,
}
