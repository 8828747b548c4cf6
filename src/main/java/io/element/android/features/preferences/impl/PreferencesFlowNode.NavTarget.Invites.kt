/*
 * Declares a NavTarget singleton without fields that @Parcelize lets be saved to a Parcel.
 */
package io.element.android.features.preferences.impl

import io.element.android.features.preferences.impl.PreferencesFlowNode.NavTarget
import kotlinx.parcelize.Parcelize

@Parcelize
data object Invites : NavTarget
