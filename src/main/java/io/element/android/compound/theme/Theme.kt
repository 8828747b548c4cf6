package io.element.android.compound.theme

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/** The theme the user picked: follow the system, always dark, black (a dark theme) or always light. */
enum class Theme {
    System,
    Dark,
    Black,
    Light,
}

/** The stored theme names as themes: an unknown or missing name follows the system, Black is Dark unless allowed. */
fun Flow<String?>.mapToTheme(allowBlackTheme: Boolean): Flow<Theme> = map { name ->
    when (val theme = Theme.entries.firstOrNull { it.name == name } ?: Theme.System) {
        Theme.Black -> if (allowBlackTheme) Theme.Black else Theme.Dark
        else -> theme
    }
}
