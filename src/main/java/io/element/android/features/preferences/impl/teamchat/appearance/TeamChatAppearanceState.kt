/*
 * Carries one read-only snapshot of the appearance settings, with user actions sent out through
 * eventSink, since the fields of this data class cannot be changed in place.
 */
package io.element.android.features.preferences.impl.teamchat.appearance

import io.element.android.features.preferences.impl.root.ThemeOption
import io.element.android.libraries.preferences.api.store.TeamChatAccent
import io.element.android.libraries.preferences.api.store.TeamChatStyle
import io.element.android.libraries.preferences.api.store.TeamChatWallpaper
import kotlinx.collections.immutable.ImmutableList

/**
 * Equality as a data class compares every field including eventSink, so two states holding
 * different lambda instances are unequal even when all settings match.
 */
data class TeamChatAppearanceState(
    val theme: ThemeOption,
    val availableThemes: ImmutableList<ThemeOption>,
    val accent: TeamChatAccent,
    val wallpaper: TeamChatWallpaper,
    val eventSink: (TeamChatAppearanceEvent) -> Unit,
    val style: TeamChatStyle,
    val dynamicColor: Boolean,
    val isDynamicColorSupported: Boolean,
    /**
     * Whether the room-list rows are shown compact.
     */
    val compactChatList: Boolean,
)
