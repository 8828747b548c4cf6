package io.element.android.features.announcement.api;

/**
 * Fullscreen announcement kind; Space is its only value.
 */
public enum Announcement$Fullscreen implements Announcement {
    Space
}
