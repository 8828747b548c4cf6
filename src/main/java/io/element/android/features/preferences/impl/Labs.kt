package io.element.android.features.preferences.impl

import kotlinx.parcelize.Parcelize

/** The labs screen, opened from the settings list's Labs row. */
@Parcelize
data object Labs : PreferencesFlowNode.NavTarget
