/*
 * Argument-free NavTarget singleton; as a data object its toString is its name.
 */
package io.element.android.features.preferences.impl

import kotlinx.parcelize.Parcelize

@Parcelize
data object ManagePeople : PreferencesFlowNode.NavTarget
