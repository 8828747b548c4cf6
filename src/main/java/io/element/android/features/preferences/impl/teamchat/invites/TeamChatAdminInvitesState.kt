package io.element.android.features.preferences.impl.teamchat.invites

/**
 * NotAvailable is a successful fetch with no status, kept apart from Error, which is a failed
 * fetch.
 */
sealed interface TeamChatAdminInvitesState {
    /** Loading the list. */
    data object Loading : TeamChatAdminInvitesState

    /** The list of inviters has been loaded. */
    data class Loaded(
        /** Inviters, already decoded into uniform rows. */
    val inviters: List<TeamChatDrStatus.Inviter>,
        /** When the data was fetched — the time axis for relative times, shared for all rows. */
    val nowMs: Long,
    ) : TeamChatAdminInvitesState

    /** Error with a retry option. */
    data class Error(val retry: () -> Unit) : TeamChatAdminInvitesState

    /** No provision status is available for this account. */
    data object NotAvailable : TeamChatAdminInvitesState
}
