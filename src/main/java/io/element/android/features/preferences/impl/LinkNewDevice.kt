package io.element.android.features.preferences.impl

import kotlinx.parcelize.Parcelize

/** Linking a new device to the account, opened from the settings list's link new device row. */
@Parcelize
data object LinkNewDevice : PreferencesFlowNode.NavTarget
