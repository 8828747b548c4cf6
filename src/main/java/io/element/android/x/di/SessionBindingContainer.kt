/*
 * Hands a signed-in session's objects to the dependency graph, almost all of them read from one
 * `RustMatrixClient`. Most provider functions return a property of the client or wrap the client.
 * Two build stores from factories keyed by the session id. One builds a new membership flow with
 * no inputs at all. Each nested MetroFactory keeps a `Provider` for every parameter of its
 * provider function and resolves them only inside `invoke`. Creating a factory therefore never
 * touches the client. The preferences-store factory takes its id and scope through Providers,
 * which the graph can fill from the two client-backed factories of this same object.
 */
package io.element.android.x.di

import dev.zacsweers.metro.BindingContainer
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.features.invite.impl.DefaultSeenInvitesStore
import io.element.android.features.invite.impl.DefaultSeenInvitesStoreFactory
import io.element.android.libraries.matrix.api.core.SessionId
import io.element.android.libraries.matrix.api.room.RoomMembershipObserver
import io.element.android.libraries.matrix.impl.RustMatrixClient
import io.element.android.libraries.matrix.impl.encryption.RustEncryptionService
import io.element.android.libraries.matrix.impl.media.RustMediaLoader
import io.element.android.libraries.matrix.impl.notificationsettings.RustNotificationSettingsService
import io.element.android.libraries.matrix.impl.roomlist.RustRoomListService
import io.element.android.libraries.matrix.impl.spaces.RustSpaceService
import io.element.android.libraries.matrix.impl.sync.RustSyncService
import io.element.android.libraries.matrix.impl.verification.RustSessionVerificationService
import io.element.android.libraries.preferences.impl.store.DefaultSessionPreferencesStore
import io.element.android.libraries.preferences.impl.store.DefaultSessionPreferencesStoreFactory
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/**
 * The session scope's provided values, each read from the session's client: its id and coroutine scope, and its
 * sync, room list, space, encryption, verification and notification settings services, its media loader; and the
 * session's preferences and seen-invites stores, and its room membership observer. The session,
 * room and space graphs read each through its Metro factory.
 */
@BindingContainer
object SessionBindingContainer {
    /**
     * Taken straight from the client, so every binding that asks for a `SessionId` in this scope
     * sees the id of the client the session graph was created with.
     */
    fun providesSessionId(client: RustMatrixClient): SessionId = client.sessionId

    /**
     * No new scope is made here: work launched in the injected `CoroutineScope` is launched in the
     * client's own `sessionCoroutineScope`.
     */
    fun providesSessionCoroutineScope(client: RustMatrixClient): CoroutineScope = client.sessionCoroutineScope

    /**
     * This getter and the service getters below return whatever the client's property returns;
     * none of them calls a constructor itself.
     */
    fun providesSyncService(client: RustMatrixClient): RustSyncService = client.syncService

    fun providesRoomListService(client: RustMatrixClient): RustRoomListService = client.roomListService

    fun providesSpaceService(client: RustMatrixClient): RustSpaceService = client.spaceService

    fun providesEncryptionService(client: RustMatrixClient): RustEncryptionService = client.encryptionService

    fun providesSessionVerificationService(client: RustMatrixClient): RustSessionVerificationService =
        client.sessionVerificationService

    /**
     * Unlike its neighbours, this one calls a constructor, so every call yields a new
     * `RustMediaLoader` wrapping the same client.
     */
    fun providesMatrixMediaLoader(client: RustMatrixClient): RustMediaLoader = RustMediaLoader(client)

    fun providesNotificationSettingsService(client: RustMatrixClient): RustNotificationSettingsService =
        client.notificationSettingsService

    /**
     * The store comes from the shared factory's `get`, keyed by the session id and run in the
     * session scope. Whether repeated calls for one id share a store is decided by `get`, not
     * here.
     */
    fun providesSessionPreferencesStore(
        factory: DefaultSessionPreferencesStoreFactory,
        sessionId: SessionId,
        sessionCoroutineScope: CoroutineScope,
    ): DefaultSessionPreferencesStore = factory.get(sessionId, sessionCoroutineScope)

    /** One per session: the own user's membership changes, as the flow it emits into and that flow read-only. */
    fun providesRoomMembershipObserver(): RoomMembershipObserver =
        MutableSharedFlow<RoomMembershipObserver.RoomMembershipUpdate>(extraBufferCapacity = 10).let { RoomMembershipObserver(it, it.asSharedFlow()) }

    /**
     * The key is read from `client.sessionId` directly rather than through the `SessionId`
     * binding. Unlike the preferences store, this store takes no coroutine scope.
     */
    fun providesSeenInvitesStore(factory: DefaultSeenInvitesStoreFactory, client: RustMatrixClient): DefaultSeenInvitesStore =
        factory.getOrCreate(client.sessionId)

    /**
     * Every factory below follows one shape: Providers are stored at construction and invoked only
     * when `invoke` runs. A value is therefore fetched anew on each `invoke`; these classes keep
     * no cache.
     */
    class ProvidesSessionIdMetroFactory(private val client: Provider<out RustMatrixClient>) : Factory<SessionId> {
        override fun invoke() = providesSessionId(client())
    }

    /**
     * Shares its name with the room container's scope factory, but this one yields the client's
     * session scope rather than a room's. The enclosing object is what tells them apart.
     */
    class ProvidesSessionCoroutineScopeMetroFactory(private val client: Provider<out RustMatrixClient>) : Factory<CoroutineScope> {
        override fun invoke() = providesSessionCoroutineScope(client())
    }

    class ProvidesSyncServiceMetroFactory(private val client: Provider<out RustMatrixClient>) : Factory<RustSyncService> {
        override fun invoke() = providesSyncService(client())
    }

    class ProvidesRoomListServiceMetroFactory(private val client: Provider<out RustMatrixClient>) : Factory<RustRoomListService> {
        override fun invoke() = providesRoomListService(client())
    }

    class ProvidesSpaceServiceMetroFactory(private val client: Provider<out RustMatrixClient>) : Factory<RustSpaceService> {
        override fun invoke() = providesSpaceService(client())
    }

    class ProvidesEncryptionServiceMetroFactory(private val client: Provider<out RustMatrixClient>) : Factory<RustEncryptionService> {
        override fun invoke() = providesEncryptionService(client())
    }

    /**
     * Written across several lines only for length; it works exactly like the single-line
     * factories around it.
     */
    class ProvidesSessionVerificationServiceMetroFactory(
        private val client: Provider<out RustMatrixClient>,
    ) : Factory<RustSessionVerificationService> {
        override fun invoke() = providesSessionVerificationService(client())
    }

    class ProvidesMatrixMediaLoaderMetroFactory(private val client: Provider<out RustMatrixClient>) : Factory<RustMediaLoader> {
        override fun invoke() = providesMatrixMediaLoader(client())
    }

    class ProvidesNotificationSettingsServiceMetroFactory(
        private val client: Provider<out RustMatrixClient>,
    ) : Factory<RustNotificationSettingsService> {
        override fun invoke() = providesNotificationSettingsService(client())
    }

    /**
     * There is one Provider per parameter of `providesSessionPreferencesStore`, in the same order
     * as that function's parameters.
     */
    class ProvidesSessionPreferencesStoreMetroFactory(
        private val factory: Provider<out DefaultSessionPreferencesStoreFactory>,
        private val sessionId: Provider<out SessionId>,
        private val sessionCoroutineScope: Provider<out CoroutineScope>,
    ) : Factory<DefaultSessionPreferencesStore> {
        /**
         * Each Provider is invoked once per call, in argument order: the factory first, then the
         * id, then the scope.
         */
        override fun invoke() = providesSessionPreferencesStore(factory(), sessionId(), sessionCoroutineScope())
    }

    /**
     * An `object`, since the provider has no inputs. Even so, every `invoke` runs
     * `providesRoomMembershipObserver` again and builds a new `MutableSharedFlow`. Two invokes
     * therefore give two observers that do not see each other's updates.
     */
    object ProvidesRoomMembershipObserverMetroFactory : Factory<RoomMembershipObserver> {
        override fun invoke() = providesRoomMembershipObserver()
    }

    class ProvidesSeenInvitesStoreMetroFactory(
        private val factory: Provider<out DefaultSeenInvitesStoreFactory>,
        private val client: Provider<out RustMatrixClient>,
    ) : Factory<DefaultSeenInvitesStore> {
        /**
         * Resolves the store factory before the client; the store is then looked up by that
         * client's session id.
         */
        override fun invoke() = providesSeenInvitesStore(factory(), client())
    }
}
