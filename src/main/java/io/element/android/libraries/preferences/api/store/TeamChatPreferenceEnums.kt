package io.element.android.libraries.preferences.api.store

/** The accent colour the user picked for buttons, selection and their own bubbles. */
enum class TeamChatAccent {
    BLUE,
    TEAL,
    INDIGO,
    COFFEE,
    SLATE,
}

/** The look of the app: the default Compound colours, or Signal's palette. */
enum class TeamChatStyle {
    DEFAULT,
    SIGNAL,
}

/** The background drawn behind the chat timeline; [NONE] draws nothing. */
enum class TeamChatWallpaper {
    NONE,
    MIST,
    SAND,
    SAGE,
    DOTS,
    GRID,
    WAVES,
    LINES;

    /** The stored form of this wallpaper. */
    val id: String get() = name.lowercase()
}
