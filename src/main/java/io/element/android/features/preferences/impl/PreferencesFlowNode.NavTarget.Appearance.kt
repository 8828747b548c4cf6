/*
 * Declares a parcelable NavTarget singleton that carries no arguments, so equality is identity.
 */
package io.element.android.features.preferences.impl

import io.element.android.features.preferences.impl.PreferencesFlowNode.NavTarget
import kotlinx.parcelize.Parcelize

@Parcelize
data object Appearance : NavTarget
