/*
 * Argument-free Parcelable NavTarget singleton, one of the targets of
 * PreferencesFlowNode.NavTarget.
 */
package io.element.android.features.preferences.impl

import kotlinx.parcelize.Parcelize

@Parcelize
data object Root : PreferencesFlowNode.NavTarget
