/*
 * Common type for who last edited a note, such as Me or Person.
 */
package io.element.android.features.teamchatnotes.impl.edit;

public interface TeamChatNoteEditedBy {
}
