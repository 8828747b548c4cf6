package io.element.android.features.announcement.api

/**
 * An announcement the app shows; [Fullscreen] ones cover the whole screen.
 */
sealed interface Announcement {
    /** Fullscreen announcement kind; Space is its only value. */
    enum class Fullscreen : Announcement {
        Space,
    }
}
