package io.element.android.libraries.slashcommands.api;

/** A chat-room effect a slash command can start. */
public enum ChatEffect {
    CONFETTI,
    SNOWFALL;

    /**
     * Enum constructors are always private in Java, so no code outside the enum can add effects.
     */
    ChatEffect() {
    }
}
