/*
 * Parcelable NavTarget carrying a filename and content string; equality compares both values.
 */
package io.element.android.features.preferences.impl

import kotlinx.parcelize.Parcelize

@Parcelize
data class PushRules(val filename: String, val content: String) : PreferencesFlowNode.NavTarget
