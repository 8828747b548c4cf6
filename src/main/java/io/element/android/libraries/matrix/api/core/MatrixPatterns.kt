package io.element.android.libraries.matrix.api.core

/**
 * The shapes of Matrix identifiers: a sigil, a local part, a colon and a server name
 * (event ids have no server name).
 */
object MatrixPatterns {
    private val SERVER = "[A-Za-z0-9.\\-]+(:[0-9]{1,5})?"
    private val USER_ID = Regex("^@[a-z0-9._=\\-/+]+:$SERVER$", RegexOption.IGNORE_CASE)
    private val ROOM_ID = Regex("^![A-Za-z0-9._~\\-]+:$SERVER$")
    private val ROOM_ALIAS = Regex("^#[^:\\s]+:$SERVER$")
    private val EVENT_ID = Regex("^\\$[^\\s:]+(:$SERVER)?$")

    fun isUserId(str: String?): Boolean = str != null && USER_ID.matches(str)

    fun isRoomId(str: String?): Boolean = str != null && ROOM_ID.matches(str)

    fun isRoomAlias(str: String?): Boolean = str != null && ROOM_ALIAS.matches(str)

    fun isEventId(str: String?): Boolean = str != null && EVENT_ID.matches(str)
}
