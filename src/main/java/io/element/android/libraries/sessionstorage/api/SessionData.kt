package io.element.android.libraries.sessionstorage.api

import kotlinx.serialization.Serializable

/**
 * What is kept about one signed-in account, so that its session comes back after a restart.
 */
@Serializable
data class SessionData(
    val userId: String,
    val deviceId: String,
    val accessToken: String,
    val homeserverUrl: String,
    val loginType: String,
    val sessionPath: String,
    val isTokenValid: Boolean = true,
    val loginTimestamp: Long = System.currentTimeMillis(),
)
