package io.element.android.libraries.teamchat

/**
 * The failures of the org's admin and invite calls.
 */
object TeamChatAdmin {
    open class TeamChatAdminException(message: String?, cause: Throwable? = null) : Exception(message, cause)

    /** The admin calls cannot be made in this build or setup. */
    class NotAvailableException(cause: Throwable? = null) : TeamChatAdminException("TeamChat admin module not available", cause)

    /** The server throttled the call. */
    class RateLimitedException : TeamChatAdminException("Too many requests")

    /** The server answered, and refused; [errcode] tells one refusal from another. */
    class RejectedException(val errcode: String, message: String) : TeamChatAdminException(message)

    /** Any other HTTP failure, with its status and body. */
    class HttpException(val code: Int, val body: String) : TeamChatAdminException("HTTP $code")
}
