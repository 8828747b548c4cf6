package io.element.android.libraries.teamchat

/** The app's security levels, from the most open to the most cautious. */
object TeamChatSecurityLevel {
    enum class Level {
        STANDARD,
        SAFER,
        SAFEST;

        /** The value kept in the preferences and in the org settings. */
        val storageValue: String get() = name.lowercase()

        val policy: TeamChatSecurityPolicy
            get() = when (this) {
                STANDARD -> TeamChatSecurityPolicy.STANDARD
                SAFER -> TeamChatSecurityPolicy.SAFER
                SAFEST -> TeamChatSecurityPolicy.SAFEST
            }

        val blocksScreenshots: Boolean get() = policy.blocksScreenshots

        companion object {
            val DEFAULT = STANDARD
        }
    }
}
