package io.element.android.features.teamchatnotes.api;

/**
 * Interface with no members. It only names a type.
 */
public interface TeamChatNotesCleaner {
}
