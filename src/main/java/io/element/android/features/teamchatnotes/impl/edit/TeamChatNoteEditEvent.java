/*
 * Common type of the note editor's events, from SetTitle to Leave.
 */
package io.element.android.features.teamchatnotes.impl.edit;

public interface TeamChatNoteEditEvent {
}
