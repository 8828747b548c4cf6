/*
 * Declares a stateless NavTarget singleton that can be written to and read from a Parcel.
 */
package io.element.android.features.preferences.impl

import io.element.android.features.preferences.impl.PreferencesFlowNode.NavTarget
import kotlinx.parcelize.Parcelize

@Parcelize
data object LocationSettings : NavTarget
