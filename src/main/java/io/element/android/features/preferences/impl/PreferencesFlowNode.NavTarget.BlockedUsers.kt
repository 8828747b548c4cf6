/*
 * Declares a stateless NavTarget singleton that @Parcelize makes writable to a Parcel.
 */
package io.element.android.features.preferences.impl

import io.element.android.features.preferences.impl.PreferencesFlowNode.NavTarget
import kotlinx.parcelize.Parcelize

@Parcelize
data object BlockedUsers : NavTarget
