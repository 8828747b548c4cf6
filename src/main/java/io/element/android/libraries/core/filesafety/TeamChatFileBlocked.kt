package io.element.android.libraries.core.filesafety

/** A file that [TeamChatFileSafety] refused: it is not sent. */
class TeamChatFileBlockedException(val detail: String) : Exception("File not sent: $detail")

/** Whether [error] is the refusal of a harmful file rather than a failure to send it. */
fun isTeamChatFileBlocked(error: Throwable): Boolean = error is TeamChatFileBlockedException

/** Throws [TeamChatFileBlockedException] when [verdict] blocks the file. */
internal fun TeamChatFileSafety.Verdict.throwIfBlocked() {
    if (this is TeamChatFileSafety.Verdict.Blocked) throw TeamChatFileBlockedException(detail)
}
