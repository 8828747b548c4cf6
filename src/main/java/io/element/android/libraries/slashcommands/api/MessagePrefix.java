package io.element.android.libraries.slashcommands.api;

/** A little message shortcut a slash command can offer to send with a prefix. */
public enum MessagePrefix {
    Shrug,
    TableFlip,
    Unflip,
    Lenny;

    /**
     * Enum constructors are always private in Java, so the four prefixes are the only values.
     */
    MessagePrefix() {
    }
}
