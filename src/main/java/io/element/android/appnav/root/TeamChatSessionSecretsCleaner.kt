package io.element.android.appnav.root

import dev.zacsweers.metro.AppScope
import dev.zacsweers.metro.ContributesIntoSet
import dev.zacsweers.metro.Inject
import io.element.android.features.teamchatnotes.api.TeamChatNotesCleaner
import io.element.android.features.teamchatoutbox.impl.DefaultTeamChatScheduledMessages
import io.element.android.libraries.matrix.api.core.TeamChatLoginPassword
import io.element.android.libraries.matrix.api.core.UserId
import io.element.android.libraries.preferences.impl.store.DefaultTeamChatWallpaperStore
import io.element.android.libraries.sessionstorage.api.observer.SessionListener
import io.element.android.libraries.sessionstorage.impl.DatabaseSessionStore
import io.element.android.libraries.teamchat.DefaultTeamChatHiddenChats
import io.element.android.libraries.teamchat.DefaultTeamChatNicknamesStore
import io.element.android.libraries.teamchat.DefaultTeamChatRecoveryKeyStore
import io.element.android.libraries.teamchat.DefaultTeamChatTravelMode
import timber.log.Timber

/**
 * Forgets a signed-out account's recovery key, drops the one-time sign-in
 * password held for that account, and deletes the per-account hidden chats,
 * secure notes ([notesCleaner]), scheduled messages, chat wallpapers, nicknames
 * and travel-mode flags of every account that is no longer signed in.
 *
 * Each cleanup step runs on its own, so a failing step is logged and does not
 * stop the following ones.
 */
@ContributesIntoSet(AppScope::class)
@Inject
data class TeamChatSessionSecretsCleaner(
    private val recoveryKeyStore: DefaultTeamChatRecoveryKeyStore,
    private val hiddenChats: DefaultTeamChatHiddenChats,
    private val notesCleaner: TeamChatNotesCleaner,
    private val sessionStore: DatabaseSessionStore,
    private val scheduledMessagesCleaner: DefaultTeamChatScheduledMessages,
    private val wallpaperStore: DefaultTeamChatWallpaperStore,
    private val nicknamesStore: DefaultTeamChatNicknamesStore,
    private val travelMode: DefaultTeamChatTravelMode,
) : SessionListener {
    override suspend fun onSessionDeleted(userId: String, isSoftLogout: Boolean) {
        recoveryKeyStore.forget(userId)

        TeamChatLoginPassword.discard(userId)

        // Defense-in-depth: drop the hidden-chat secret folder and the secure notes
        // of every account no longer signed in, including the one signing out now.
        try {
            // Each step reads the session list afresh, so a failing read only skips this step. If
            // no sessions are stored, the kept set is empty and every account's hidden chats and
            // notes are removed.
            val signedIn = sessionStore.getAllSessions().map { it.userId.let(::UserId) }.toSet()
            // The signing-out id is subtracted explicitly, so its data goes whether or not the
            // store still lists it. Example: stored {@a, @b}, signing out @b, kept {@a}.
            val stillSignedIn = signedIn - UserId(userId)
            hiddenChats.removeAllExcept(stillSignedIn)
            // The notes cleaner takes raw id strings, so the kept set is unwrapped back from
            // UserId.
            notesCleaner.removeAllExcept(stillSignedIn.map { it.value }.toSet())
        } catch (e: Throwable) {
            Timber.w(e, "TeamChat: could not delete the secret folder and the secure notes of a signed out account")
        }

        // Defense-in-depth: drop the scheduled messages of every account no longer
        // signed in, including the one signing out now.
        try {
            // Scheduled messages are keyed by raw id strings, so no UserId wrapping is done here.
            val signedIn = sessionStore.getAllSessions().map { it.userId }.toSet()
            scheduledMessagesCleaner.removeAllExcept(signedIn - userId)
        } catch (e: Throwable) {
            Timber.w(e, "TeamChat: could not delete the scheduled messages of a signed out account")
        }

        // Defense-in-depth: drop the per-account chat wallpapers and private
        // nicknames of every signed-off account, including the one signing out now.
        try {
            val signedIn = sessionStore.getAllSessions().map { it.userId.let(::UserId) }.toSet()
            wallpaperStore.removeAllExcept(signedIn - UserId(userId))
        } catch (e: Throwable) {
            Timber.w(e, "TeamChat: could not delete the chat wallpapers of a signed out account")
        }
        // Nicknames get their own try, so a failure while cleaning wallpapers still lets nicknames
        // be removed.
        try {
            val signedIn = sessionStore.getAllSessions().map { it.userId.let(::UserId) }.toSet()
            nicknamesStore.removeAllExcept(signedIn - UserId(userId))
        } catch (e: Throwable) {
            Timber.w(e, "TeamChat: could not delete the nicknames of a signed out account")
        }

        // Defense-in-depth: drop the travel-mode flags of every signed-off account,
        // including the one signing out now, like the wallpapers and nicknames
        // cleanup above.
        try {
            // Travel-mode flags follow the same rule as wallpapers: only accounts still signed in
            // keep theirs.
            val signedIn = sessionStore.getAllSessions().map { it.userId.let(::UserId) }.toSet()
            travelMode.removeAllExcept(signedIn - UserId(userId))
        } catch (e: Throwable) {
            Timber.w(e, "TeamChat: could not forget the travel mode of a signed out account")
        }
    }
}
