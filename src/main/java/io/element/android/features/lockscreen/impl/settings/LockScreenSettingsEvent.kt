package io.element.android.features.lockscreen.impl.settings

/** What the lock screen settings screen sends to its presenter. */
interface LockScreenSettingsEvent
