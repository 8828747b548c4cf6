/*
 * Argument-free NavTarget singleton, Parcelable through Parcelize so it can go in a Parcel.
 */
package io.element.android.features.preferences.impl

import kotlinx.parcelize.Parcelize

@Parcelize
data object OssLicenses : PreferencesFlowNode.NavTarget
