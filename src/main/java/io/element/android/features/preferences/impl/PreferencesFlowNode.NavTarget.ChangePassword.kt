/*
 * Declares a parcelable, argument-free NavTarget singleton with a generated toString and equals.
 */
package io.element.android.features.preferences.impl

import io.element.android.features.preferences.impl.PreferencesFlowNode.NavTarget
import kotlinx.parcelize.Parcelize

@Parcelize
data object ChangePassword : NavTarget
