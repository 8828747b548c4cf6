/*
 * Single-instance PreferencesFlowNode.NavTarget carrying no data, Parcelable through the Parcelize
 * plugin.
 */
package io.element.android.features.preferences.impl

import kotlinx.parcelize.Parcelize

@Parcelize
data object MyPhones : PreferencesFlowNode.NavTarget
