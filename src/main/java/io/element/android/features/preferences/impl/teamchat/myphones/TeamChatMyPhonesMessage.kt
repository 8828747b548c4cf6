/*
 * Outcome notices for the my-phones screen; EraseSent's name may be null, so displays must handle
 * a missing name.
 */
package io.element.android.features.preferences.impl.teamchat.myphones

sealed interface TeamChatMyPhonesMessage {
    data object Approved : TeamChatMyPhonesMessage
    data object SignedOut : TeamChatMyPhonesMessage
    data class EraseSent(val name: String?) : TeamChatMyPhonesMessage
    data object Error : TeamChatMyPhonesMessage
}
