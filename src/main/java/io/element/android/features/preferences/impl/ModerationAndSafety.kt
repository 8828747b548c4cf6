/*
 * Argument-free Parcelable NavTarget; data object gives it a name-based toString and equality.
 */
package io.element.android.features.preferences.impl

import kotlinx.parcelize.Parcelize

@Parcelize
data object ModerationAndSafety : PreferencesFlowNode.NavTarget
