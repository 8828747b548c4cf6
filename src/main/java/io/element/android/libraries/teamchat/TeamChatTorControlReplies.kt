package io.element.android.libraries.teamchat

/**
 * Parsing of Tor control-port replies.
 */
abstract class TeamChatTorControlReplies private constructor() {
    /**
     * The patterns accept up to three or five digits, so values are not range-checked there;
     * bootstrapProgress clamps instead, turning "BOOTSTRAP PROGRESS=150" into 100.
     */
    companion object {
        /** Loopback address and port in a control-port reply. */
        @JvmField
        val LISTENER = Regex("127\\.0\\.0\\.1:(\\d{1,5})")

        /** Bootstrap progress percentage in a status line. */
        @JvmField
        val BOOTSTRAP = Regex("BOOTSTRAP\\s+PROGRESS=(\\d{1,3})")

        /** Percent bootstrapped, or null when the line carries none. */
        @JvmStatic
        fun bootstrapProgress(statusLine: String?): Int? =
            statusLine
                ?.let { BOOTSTRAP.find(it)?.groupValues?.get(1)?.toIntOrNull() }
                ?.coerceIn(0, 100)
    }
}
