package io.element.android.features.preferences.impl

import kotlinx.parcelize.Parcelize

/**
 * Travel mode, opened from the security level screen's screen guards.
 */
@Parcelize
data object TravelMode : PreferencesFlowNode.NavTarget
