package io.element.android.features.preferences.impl

import kotlinx.parcelize.Parcelize

/** The edit profile screen, for the user whose profile card was tapped (kept as plain values to parcel). */
@Parcelize
data class EditProfile(val userId: String, val displayName: String?, val avatarUrl: String?) : PreferencesFlowNode.NavTarget
