/*
 * Declares a stateless, parcelable NavTarget singleton; all references are the same instance.
 */
package io.element.android.features.preferences.impl

import io.element.android.features.preferences.impl.PreferencesFlowNode.NavTarget
import kotlinx.parcelize.Parcelize

@Parcelize
data object AppUpdates : NavTarget
