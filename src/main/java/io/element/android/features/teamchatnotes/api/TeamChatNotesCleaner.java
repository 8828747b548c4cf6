package io.element.android.features.teamchatnotes.api;

import java.util.Set;

/**
 * Removes the notes of every user not in the given set of user ids.
 */
public interface TeamChatNotesCleaner {
    void removeAllExcept(Set<String> userIds);
}
