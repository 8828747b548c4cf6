package io.element.android.features.preferences.impl.root

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.teamchat.android.R

/** A theme the appearance settings offer: follow the system, or always light or always dark. */
enum class ThemeOption {
    System,
    Light,
    Dark;

    @Composable
    fun getText(): String = stringResource(
        when (this) {
            System -> R.string.teamchat_theme_system
            Light -> R.string.teamchat_theme_light
            Dark -> R.string.teamchat_theme_dark
        }
    )
}
