/*
 * Declares a parcelable NavTarget singleton; as a data object it prints its own name.
 */
package io.element.android.features.preferences.impl

import io.element.android.features.preferences.impl.PreferencesFlowNode.NavTarget
import kotlinx.parcelize.Parcelize

@Parcelize
data object Language : NavTarget
