/*
 * Describes one room by its ID, name and isDm flag.
 */
package io.element.android.features.preferences.impl.teamchat.travel

data class TeamChatTravelRoom(
    val roomId: String,
    val name: String,
    val isDm: Boolean,
)
