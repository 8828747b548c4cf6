package io.element.android.libraries.teamchat;

/**
 * Disappearing messages: how long a new message lives before it expires.
 */
public interface TeamChatDisappearingMessages {

    /**
     * Shared singleton holding the lifetime options and the expiry check.
     */
    public static final TeamChatDisappearingMessages$Companion Companion_2 = TeamChatDisappearingMessages$Companion.$$INSTANCE;
}
