package io.element.android.features.preferences.impl.teamchat;

/**
 * Marker type for all inputs the change-password screen sends through its event sink.
 */
public interface TeamChatChangePasswordEvent {
}
