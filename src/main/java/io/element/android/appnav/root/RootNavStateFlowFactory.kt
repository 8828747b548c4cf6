/*
 * Turns the stored list of sessions into the root's navigation state, and clears per-account data
 * of accounts that are gone. The flow from create maps each session list to LoggedIn for its last
 * entry, or to NotLoggedIn when the list is empty, and drops repeats. An onStart step runs on
 * every collection before the store's flow is collected. forgetSecretsOfSignedOutAccounts reads
 * all sessions once, then asks six stores in turn to keep only those user ids, logging and
 * skipping any store that throws.
 */
package io.element.android.appnav.root

import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.appnav.session.MatrixSessionCache
import io.element.android.features.preferences.impl.DefaultCacheService
import io.element.android.features.teamchatnotes.api.TeamChatNotesCleaner
import io.element.android.features.teamchatoutbox.impl.DefaultTeamChatScheduledMessages
import io.element.android.libraries.matrix.api.core.UserId
import io.element.android.libraries.matrix.ui.media.DefaultImageLoaderHolder
import io.element.android.libraries.preferences.impl.store.DefaultSessionPreferencesStoreFactory
import io.element.android.libraries.preferences.impl.store.DefaultTeamChatWallpaperStore
import io.element.android.libraries.sessionstorage.impl.DatabaseSessionStore
import io.element.android.libraries.sessionstorage.impl.observer.DefaultSessionObserver
import io.element.android.libraries.teamchat.DefaultTeamChatHiddenChats
import io.element.android.libraries.teamchat.DefaultTeamChatNicknamesStore
import io.element.android.libraries.teamchat.DefaultTeamChatRecoveryKeyStore
import io.element.android.libraries.teamchat.DefaultTeamChatTravelMode
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart
import timber.log.Timber

/** Whether an account is signed in, and which one the app shows. */
sealed interface LoggedInState {
    /**
     * Emitted when the session store holds no session at all.
     */
    data object NotLoggedIn : LoggedInState

    /**
     * Holds the session's user id as a plain string and whether its token is still valid, so a
     * change in either yields a new state.
     */
    data class LoggedIn(val sessionId: String, val isTokenValid: Boolean) : LoggedInState
}

/**
 * Being a data class makes equal states compare equal, which lets distinctUntilChanged in create
 * drop repeats.
 */
data class RootNavState(val loggedInState: LoggedInState)

/**
 * The root's navigation state, from the sessions the app keeps: the latest signed-in account is shown. Before the
 * first state, the per-account secrets (hidden chats, secure notes, scheduled messages, wallpapers, nicknames,
 * travel mode) of accounts no longer signed in are forgotten, as a sign-out forgets them
 * (TeamChatSessionSecretsCleaner), in case the app stopped before that ran. It holds the cache service, the
 * sessions' cache, image loaders, preferences stores, observer and recovery keys the graph gives it.
 */
class RootNavStateFlowFactory(
    private val sessionStore: DatabaseSessionStore,
    val cacheService: DefaultCacheService,
    val matrixSessionCache: MatrixSessionCache,
    val imageLoaderHolder: DefaultImageLoaderHolder,
    val sessionPreferencesStoreFactory: DefaultSessionPreferencesStoreFactory,
    val sessionObserver: DefaultSessionObserver,
    val recoveryKeyStore: DefaultTeamChatRecoveryKeyStore,
    private val hiddenChats: DefaultTeamChatHiddenChats,
    private val notesCleaner: TeamChatNotesCleaner,
    private val scheduledMessagesCleaner: DefaultTeamChatScheduledMessages,
    private val wallpaperStore: DefaultTeamChatWallpaperStore,
    private val nicknamesStore: DefaultTeamChatNicknamesStore,
    private val travelMode: DefaultTeamChatTravelMode,
) {
    /**
     * The onStart block runs before the store's flow is collected, so the first session list is
     * mapped only after it finishes.
     */
    fun create(): Flow<RootNavState> = sessionStore.sessionsFlow()
        .onStart { RootNavStateFlowFactoryCreate2(this@RootNavStateFlowFactory, 0).invoke(null) }
        .map { sessions ->
            val latest = sessions.lastOrNull()
            // The last session in the list is the account shown. For example, sessions [A, B] give
            // LoggedIn with B's user id and token flag, and an empty list gives NotLoggedIn.
            RootNavState(if (latest == null) LoggedInState.NotLoggedIn else LoggedInState.LoggedIn(latest.userId, latest.isTokenValid))
        }
        .distinctUntilChanged()

    /** Each store keeps the accounts still signed in; a failing step is logged and does not stop the others. */
    suspend fun forgetSecretsOfSignedOutAccounts() {
        // If the signed-in accounts can't be read, the method returns before any store is touched,
        // rather than going on with no set of accounts to keep.
        val signedIn = try {
            sessionStore.getAllSessions().map { it.userId }.toSet()
        } catch (e: Exception) {
            Timber.w(e, "TeamChat: could not read the signed in accounts")
            return
        }
        // The same ids in two forms: notes and scheduled messages take plain strings, and the
        // other four stores take UserId values.
        val signedInIds = signedIn.map(::UserId).toSet()
        val steps: List<suspend () -> Unit> = listOf(
            { hiddenChats.removeAllExcept(signedInIds) },
            { notesCleaner.removeAllExcept(signedIn) },
            { scheduledMessagesCleaner.removeAllExcept(signedIn) },
            { wallpaperStore.removeAllExcept(signedInIds) },
            { nicknamesStore.removeAllExcept(signedInIds) },
            { travelMode.removeAllExcept(signedInIds) },
        )
        // Steps run one after another in list order. An exception in one is logged and the loop
        // goes on, so a failing store does not keep the later stores from running.
        steps.forEach { step ->
            try {
                step()
            } catch (e: Exception) {
                Timber.w(e, "TeamChat: could not forget a secret of a signed out account")
            }
        }
    }

    /**
     * Gets every dependency from its provider on each invoke call, so each call builds a new
     * instance from what the providers return.
     */
    class MetroFactory(
        private val sessionStore: Provider<DatabaseSessionStore>,
        private val cacheService: Provider<DefaultCacheService>,
        private val matrixSessionCache: Provider<MatrixSessionCache>,
        private val imageLoaderHolder: Provider<DefaultImageLoaderHolder>,
        private val sessionPreferencesStoreFactory: Provider<DefaultSessionPreferencesStoreFactory>,
        private val sessionObserver: Provider<DefaultSessionObserver>,
        private val recoveryKeyStore: Provider<DefaultTeamChatRecoveryKeyStore>,
        private val hiddenChats: Provider<DefaultTeamChatHiddenChats>,
        private val notesCleaner: Provider<out TeamChatNotesCleaner>,
        private val scheduledMessagesCleaner: Provider<DefaultTeamChatScheduledMessages>,
        private val wallpaperStore: Provider<DefaultTeamChatWallpaperStore>,
        private val nicknamesStore: Provider<DefaultTeamChatNicknamesStore>,
        private val travelMode: Provider<DefaultTeamChatTravelMode>,
    ) : Factory<RootNavStateFlowFactory> {
        override fun invoke(): RootNavStateFlowFactory = RootNavStateFlowFactory(
            sessionStore.invoke(),
            cacheService.invoke(),
            matrixSessionCache.invoke(),
            imageLoaderHolder.invoke(),
            sessionPreferencesStoreFactory.invoke(),
            sessionObserver.invoke(),
            recoveryKeyStore.invoke(),
            hiddenChats.invoke(),
            notesCleaner.invoke(),
            scheduledMessagesCleaner.invoke(),
            wallpaperStore.invoke(),
            nicknamesStore.invoke(),
            travelMode.invoke(),
        )
    }
}
