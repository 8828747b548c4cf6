package io.element.android.libraries.teamchat.translate

/** TeamChat: the offline language packs missing for a translation, or to be fetched. */
data class TeamChatTranslationPacks(
    val languages: List<String>,
)
