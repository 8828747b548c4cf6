package io.element.android.compound.theme

/** The theme the user picked: follow the system, or always light or always dark. */
enum class Theme {
    System,
    Dark,
    Light,
}
