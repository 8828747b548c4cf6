/*
 * Field-less Parcelable NavTarget singleton; its toString is its name as a data object.
 */
package io.element.android.features.preferences.impl

import kotlinx.parcelize.Parcelize

@Parcelize
data object SignOut : PreferencesFlowNode.NavTarget
