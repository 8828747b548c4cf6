package io.element.android.features.lockscreen.impl.decoy

/** The decoy home's tabs, in the order its navigation bar shows them. */
enum class DecoyTab {
    CHATS,
    CALLS,
    NOTES,
}
