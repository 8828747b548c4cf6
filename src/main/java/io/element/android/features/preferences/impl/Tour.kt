/*
 * Argument-free Parcelable NavTarget singleton; as a data object, equality and toString come from
 * its type.
 */
package io.element.android.features.preferences.impl

import kotlinx.parcelize.Parcelize

@Parcelize
data object Tour : PreferencesFlowNode.NavTarget
