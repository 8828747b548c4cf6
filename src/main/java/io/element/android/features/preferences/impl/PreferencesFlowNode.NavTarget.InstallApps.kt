/*
 * Declares a stateless, parcelable NavTarget singleton; it carries nothing across parcelling.
 */
package io.element.android.features.preferences.impl

import io.element.android.features.preferences.impl.PreferencesFlowNode.NavTarget
import kotlinx.parcelize.Parcelize

@Parcelize
data object InstallApps : NavTarget
