package io.element.android.features.teamchatupdate.impl

import kotlinx.serialization.Serializable

/**
 * An APK link from the update JSON, with its SHA-256 checksum.
 */
@Serializable
data class TeamChatUpdateApk(
    val url: String,
    val sha256: String,
)
