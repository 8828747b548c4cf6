/*
 * Argument-free PreferencesFlowNode.NavTarget singleton, written to a Parcel through Parcelize.
 */
package io.element.android.features.preferences.impl

import kotlinx.parcelize.Parcelize

@Parcelize
data object SecurityLevel : PreferencesFlowNode.NavTarget
