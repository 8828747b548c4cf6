/*
 * Declares a NavTarget singleton with no state that can be parcelled and restored.
 */
package io.element.android.features.preferences.impl

import io.element.android.features.preferences.impl.PreferencesFlowNode.NavTarget
import kotlinx.parcelize.Parcelize

@Parcelize
data object DeveloperSettings : NavTarget
