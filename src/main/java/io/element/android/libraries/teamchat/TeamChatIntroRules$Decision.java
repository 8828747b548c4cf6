package io.element.android.libraries.teamchat;

public enum TeamChatIntroRules$Decision {
    /**
     * Play the intro now.
     */
    Play,
    /** Hold off this time without marking the intro as shown. */
    NotNow,
    /** Mark the intro as shown, but don't play it. */
    MarkShownWithoutPlaying
}
