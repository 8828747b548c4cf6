/*
 * One link taken from a message, with its domain, label, sender and send date.
 */
package io.element.android.libraries.mediaviewer.impl.gallery.links

data class TeamChatLinkItem(
    val eventId: String,
    val url: String,
    val domain: String,
    val title: String,
    val senderName: String,
    val dateSent: String,
)
