package io.element.android.libraries.teamchat

/** The looks the app can take on the launcher: each kind is a launcher alias of the app. */
object TeamChatDisguise {
    enum class Kind(@JvmField val aliasName: String) {
        NONE("io.element.android.x.alias.TeamChat"),
        CALCULATOR("io.element.android.x.alias.Calculator"),
        NOTES("io.element.android.x.alias.Notes"),
        WEATHER("io.element.android.x.alias.Weather");

        fun isDisguised(): Boolean = this != NONE
    }
}
