package io.element.android.features.location.impl.share

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import dev.zacsweers.metro.Provider
import io.element.android.features.location.api.Location
import io.element.android.features.location.impl.live.service.LiveLocationSharingCoordinator
import io.element.android.libraries.architecture.AsyncAction
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.matrix.api.room.location.AssetType
import io.element.android.libraries.matrix.api.timeline.Timeline
import io.element.android.libraries.matrix.impl.room.JoinedRustRoom
import kotlinx.coroutines.launch

/**
 * The share-location screen of a [room]'s timeline: while shown, where the device is (from the device's location
 * provider, with the location permission); sharing sends that place to the room as a location message.
 */
class ShareLocationPresenter(
    private val room: JoinedRustRoom,
    private val coordinator: LiveLocationSharingCoordinator,
    private val timelineMode: Timeline.Mode,
) : Presenter<ShareLocationState> {
    /** Makes the presenter of one share screen from the node's timeline mode. */
    fun interface Factory {
        fun create(timelineMode: Timeline.Mode): ShareLocationPresenter

        /** The node factory's form, over the providers its [delegateFactory] holds. */
        class Impl(private val delegateFactory: MetroFactory) : Factory {
            override fun create(timelineMode: Timeline.Mode) = delegateFactory.create(timelineMode)
        }
    }

    private val timeline: Timeline
        get() = room.timelineOf(timelineMode)

    @Composable
    override fun present(): ShareLocationState {
        val hasPermission = remember { coordinator.hasLocationPermission() }
        var myLocation by remember { mutableStateOf<Location?>(null) }
        var sendState by remember { mutableStateOf<AsyncAction<Unit>>(AsyncAction.Uninitialized) }
        val scope = rememberCoroutineScope()
        LaunchedEffect(hasPermission) {
            if (hasPermission) coordinator.locationUpdates().collect { myLocation = it }
        }

        fun handleEvent(event: ShareLocationEvent) {
            when (event) {
                ShareLocationEvent.ShareMyLocation -> {
                    val location = myLocation ?: return
                    scope.launch {
                        sendState = AsyncAction.Loading
                        val geoUri = location.toGeoUri()
                        sendState = timeline.sendLocation("Location was shared at $geoUri", geoUri, null, AssetType.SENDER)
                            .fold({ AsyncAction.Success(Unit) }, { AsyncAction.Failure(it) })
                    }
                }
            }
        }
        return ShareLocationState(hasPermission, myLocation, sendState, ::handleEvent)
    }

    /** Metro's factory in the plain form: the room and the device's location. */
    class MetroFactory(
        @JvmField val room: Provider<*>,
        @JvmField val coordinator: Provider<*>,
    ) {
        fun create(timelineMode: Timeline.Mode) =
            ShareLocationPresenter(room() as JoinedRustRoom, coordinator() as LiveLocationSharingCoordinator, timelineMode)
    }
}

/** Whether the device's place may be read, where it is (null until known), and how sending it went. */
data class ShareLocationState(
    val hasLocationPermission: Boolean,
    val myLocation: Location?,
    val sendState: AsyncAction<Unit>,
    val eventSink: (ShareLocationEvent) -> Unit,
)

sealed interface ShareLocationEvent {
    data object ShareMyLocation : ShareLocationEvent
}
