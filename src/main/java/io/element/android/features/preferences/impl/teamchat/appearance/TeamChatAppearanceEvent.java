/*
 * Marker type with no members. The appearance Set event classes implement it.
 */
package io.element.android.features.preferences.impl.teamchat.appearance;

public interface TeamChatAppearanceEvent {}
