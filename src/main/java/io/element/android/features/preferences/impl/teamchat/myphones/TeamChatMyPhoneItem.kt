/*
 * Describes one device in the phones list, with a flag that marks the current phone.
 */
package io.element.android.features.preferences.impl.teamchat.myphones

data class TeamChatMyPhoneItem(
    val deviceId: String,
    val name: String?,
    val lastSeenTs: Long?,
    val isVerified: Boolean?,
    val isThisPhone: Boolean,
)
