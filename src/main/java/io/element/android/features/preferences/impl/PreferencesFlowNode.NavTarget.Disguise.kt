/*
 * Declares a parcelable NavTarget singleton; it holds no data, so every restore yields it.
 */
package io.element.android.features.preferences.impl

import io.element.android.features.preferences.impl.PreferencesFlowNode.NavTarget
import kotlinx.parcelize.Parcelize

@Parcelize
data object Disguise : NavTarget
