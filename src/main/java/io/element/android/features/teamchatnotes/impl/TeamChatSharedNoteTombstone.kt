/*
 * Serializable marker of a removed shared note, keyed by its local id.
 */
package io.element.android.features.teamchatnotes.impl

import kotlinx.serialization.Serializable

@Serializable
data class TeamChatSharedNoteTombstone(
    val localId: String,
    val ts: Long,
    val removedByMe: Boolean,
)
