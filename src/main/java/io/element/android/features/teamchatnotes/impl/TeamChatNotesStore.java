package io.element.android.features.teamchatnotes.impl;

/**
 * Declares no members. It serves purely as a type.
 */
public interface TeamChatNotesStore {
}
