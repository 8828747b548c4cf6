package io.element.android.features.preferences.impl

import kotlinx.parcelize.Parcelize

/** The account deactivation screen, which the settings list's delete account row opens. */
@Parcelize
data object DeactivateAccount : PreferencesFlowNode.NavTarget
