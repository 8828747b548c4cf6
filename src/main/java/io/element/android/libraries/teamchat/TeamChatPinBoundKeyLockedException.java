package io.element.android.libraries.teamchat;

/**
 * Thrown when a PIN-bound key is required while the workspace is PIN-locked.
 */
public final class TeamChatPinBoundKeyLockedException extends IllegalStateException {
    /**
     * Unchecked, as a subclass of IllegalStateException, so it can pass through callers that do
     * not declare it.
     */
    public TeamChatPinBoundKeyLockedException(String message) { super(message); }
}
