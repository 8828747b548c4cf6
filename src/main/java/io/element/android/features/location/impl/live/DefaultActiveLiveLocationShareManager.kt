package io.element.android.features.location.impl.live

import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.features.location.impl.live.service.LiveLocationSharingCoordinator
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.impl.RustMatrixClient
import io.element.android.libraries.sessionstorage.api.observer.SessionListener
import io.element.android.libraries.sessionstorage.impl.observer.DefaultSessionObserver
import io.element.android.services.toolbox.api.systemclock.SystemClock
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import timber.log.Timber
import kotlin.time.Duration

/**
 * The rooms this session shares its live location with. While one runs, each of the device's places goes to every
 * room whose share has not ended; a share past its end stops. The shares are kept in [store], so they go on after
 * a restart, and forgotten when the session signs out.
 */
class DefaultActiveLiveLocationShareManager(
    private val client: RustMatrixClient,
    private val coordinator: LiveLocationSharingCoordinator,
    private val store: LiveLocationStore,
    private val systemClock: SystemClock,
    sessionObserver: DefaultSessionObserver,
) {
    private val sessionId = client.sessionId

    /** The end of each running share, by room. */
    private val shares = MutableStateFlow(store.shares(sessionId).filterValues { it > systemClock.epochMillis() })

    private val activeSharesState = MutableStateFlow(shares.value.keys)

    val activeShares: StateFlow<Set<RoomId>> = activeSharesState.asStateFlow()

    private var sending: Job? = null

    init {
        sessionObserver.addListener(object : SessionListener {
            override suspend fun onSessionDeleted(userId: String, wasLastSession: Boolean) {
                if (userId == sessionId.value) store.clear(sessionId)
            }
        })
        if (shares.value.isNotEmpty()) startSending()
    }

    /** Starts sharing the device's place with [roomId] for [duration]; it fails without the location permission. */
    suspend fun startShare(roomId: RoomId, duration: Duration): Result<Unit> = runCatching {
        check(coordinator.hasLocationPermission()) { "No location permission" }
        val room = client.getJoinedRoom(roomId) ?: error("Room $roomId is not joined")
        room.use { it.startLiveLocationShare(duration.inWholeMilliseconds).getOrThrow() }
        val end = systemClock.epochMillis() + duration.inWholeMilliseconds
        store.save(sessionId, roomId, end)
        update { it + (roomId to end) }
        startSending()
    }

    /** Ends the share in [roomId]; fails when none is running there. */
    suspend fun stopShare(roomId: RoomId): Result<Unit> = runCatching {
        check(roomId in shares.value) { "No live location share in $roomId" }
        end(roomId)
    }

    private suspend fun end(roomId: RoomId) {
        update { it - roomId }
        store.remove(sessionId, roomId)
        client.getJoinedRoom(roomId)?.use { it.stopLiveLocationShare() }
            ?.onFailure { Timber.w(it, "Could not stop the live location share in $roomId") }
    }

    private fun update(change: (Map<RoomId, Long>) -> Map<RoomId, Long>) {
        shares.update(change)
        activeSharesState.value = shares.value.keys
    }

    @Synchronized
    private fun startSending() {
        if (sending?.isActive == true) return
        sending = client.sessionCoroutineScope.launch {
            coordinator.locationUpdates().collect { location ->
                val now = systemClock.epochMillis()
                shares.value.forEach { (roomId, end) ->
                    if (end <= now) {
                        end(roomId)
                    } else {
                        client.getJoinedRoom(roomId)?.use { it.sendLiveLocation(location.toGeoUri()) }
                            ?.onFailure { Timber.w(it, "Could not send the live location to $roomId") }
                    }
                }
                if (shares.value.isEmpty()) sending?.cancel()
            }
        }
    }

    /** Metro's factory of this binding, in the first commit's five-argument form (TeamChatIntroController's factory). */
    class MetroFactory(
        private val client: Provider<RustMatrixClient>,
        private val coordinator: Provider<LiveLocationSharingCoordinator>,
        private val store: Provider<LiveLocationStore>,
        private val systemClock: Provider<out SystemClock>,
        private val sessionObserver: Provider<DefaultSessionObserver>,
    ) : Factory<DefaultActiveLiveLocationShareManager> {
        override fun invoke() = DefaultActiveLiveLocationShareManager(
            client.invoke(),
            coordinator.invoke(),
            store.invoke(),
            systemClock.invoke(),
            sessionObserver.invoke(),
        )
    }
}
