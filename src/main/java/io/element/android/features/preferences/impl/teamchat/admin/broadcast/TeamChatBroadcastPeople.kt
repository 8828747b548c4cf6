package io.element.android.features.preferences.impl.teamchat.admin.broadcast

import io.element.android.libraries.teamchat.TeamChatAdminUser

/** The people a broadcast can go to, as loaded for the broadcast screen. */
sealed interface TeamChatBroadcastPeople {
    data object Loading : TeamChatBroadcastPeople

    data class Loaded(val people: List<TeamChatAdminUser>) : TeamChatBroadcastPeople

    data object NotAvailable : TeamChatBroadcastPeople

    data object Error : TeamChatBroadcastPeople
}
