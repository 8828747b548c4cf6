/*
 * Field-less Parcelable NavTarget; its data object toString prints its own name.
 */
package io.element.android.features.preferences.impl

import kotlinx.parcelize.Parcelize

@Parcelize
data object PushHistory : PreferencesFlowNode.NavTarget
