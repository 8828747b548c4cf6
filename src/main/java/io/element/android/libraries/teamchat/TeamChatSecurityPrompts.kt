package io.element.android.libraries.teamchat

/**
 * Groups the confirmations shown before security-relevant actions; each one carries only the text
 * the user needs to see.
 */
object TeamChatSecurityPrompts {
    /** A confirmation the user is asked for before a security-relevant action. */
    sealed interface Prompt {
        /**
         * Asked before a link opens; the address is shown as given.
         */
        data class OpenLink(val url: String) : Prompt
        data class LinkNotSecure(val url: String) : Prompt
        /**
         * Asked before a file leaves this app; only the file name is shown.
         */
        data class HandOutFile(val fileName: String) : Prompt
    }
}
