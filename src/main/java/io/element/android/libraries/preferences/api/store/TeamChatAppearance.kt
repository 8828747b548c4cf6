package io.element.android.libraries.preferences.api.store

/** The wallpaper drawn behind a chat; stored by name. */
enum class TeamChatWallpaper {
    NONE,
    MIST,
    SAND,
    SAGE,
    DOTS,
    GRID,
    WAVES,
    LINES,
}

/** The accent colour of the app. */
enum class TeamChatAccent {
    BLUE,
    TEAL,
    INDIGO,
    COFFEE,
    SLATE,
}

/** The overall look of the app. */
enum class TeamChatStyle {
    SIGNAL,
    CLASSIC,
}

/** How much a video is compressed before it is sent. */
enum class VideoCompressionPreset {
    HIGH,
    STANDARD,
    LOW,
}
