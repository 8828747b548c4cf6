package io.element.android.features.preferences.impl

import kotlinx.parcelize.Parcelize

/**
 * The About screen, opened from the settings list's About row.
 */
@Parcelize
data object About : PreferencesFlowNode.NavTarget
