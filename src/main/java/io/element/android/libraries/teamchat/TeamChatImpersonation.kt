package io.element.android.libraries.teamchat

/**
 * An impersonation finding: an [impostor] whose display name matches a verified contact.
 */
data class TeamChatImpersonation(
    /** The verified contact whose name is being spoofed. */
    val contactName: String,
    /** The contact's verified Matrix user id. */
    val contactUserId: String,
    /** The Matrix user id of the peer using the contact's name; null when it is the peer of the chat itself. */
    val impostor: String?,
)
