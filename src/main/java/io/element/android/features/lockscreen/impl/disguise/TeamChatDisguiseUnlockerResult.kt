package io.element.android.features.lockscreen.impl.disguise

enum class TeamChatDisguiseUnlockerResult {
    /** The input is not a PIN. */
    NOT_A_PIN,
    /** The real PIN. */
    UNLOCKED,
    /**
     * The input is a PIN but not a recognised one.
     */
    WRONG,
    /**
     * The PIN is not accepted at this time.
     */
    BLOCKED,
    /** The duress PIN. */
    WIPING,
    /** The decoy PIN. */
    DECOY
}
