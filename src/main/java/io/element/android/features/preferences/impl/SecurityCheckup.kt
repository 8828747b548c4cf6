/*
 * Parcelable NavTarget singleton carrying no data; any two references are equal.
 */
package io.element.android.features.preferences.impl

import kotlinx.parcelize.Parcelize

@Parcelize
data object SecurityCheckup : PreferencesFlowNode.NavTarget
