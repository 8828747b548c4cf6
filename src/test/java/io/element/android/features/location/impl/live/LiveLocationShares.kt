/*
 * Helpers shared by the location tests. One wires a DefaultActiveLiveLocationShareManager for a
 * client from concrete coordinator, store, clock and session observer instances. The other feeds a
 * fix to Robolectric's shadow LocationManager, which the code under test reads as the GPS
 * provider.
 */
package io.element.android.features.location.impl.live

import android.content.Context
import android.location.LocationManager
import io.element.android.features.location.impl.live.service.LiveLocationSharingCoordinator
import io.element.android.libraries.core.coroutine.CoroutineDispatchers
import io.element.android.libraries.matrix.impl.RustMatrixClient
import io.element.android.libraries.sessionstorage.impl.DatabaseSessionStore
import io.element.android.libraries.sessionstorage.impl.observer.DefaultSessionObserver
import io.element.android.services.toolbox.impl.systemclock.DefaultSystemClock
import kotlinx.coroutines.CoroutineScope
import org.robolectric.Shadows.shadowOf

/** [client]'s live location shares, made as the session's graph makes them. */
fun liveLocationShareManager(context: Context, client: RustMatrixClient, scope: CoroutineScope) = DefaultActiveLiveLocationShareManager(
    client,
    LiveLocationSharingCoordinator(context, DefaultSystemClock()),
    LiveLocationStore(context),
    DefaultSystemClock(),
    DefaultSessionObserver(DatabaseSessionStore(context), scope, CoroutineDispatchers()),
)

/** The device's GPS finds it at [lat], [lon]: the host's location service stands for the GPS. */
fun Context.gpsAt(lat: Double, lon: Double) = shadowOf(getSystemService(LocationManager::class.java)).simulateLocation(
    android.location.Location(LocationManager.GPS_PROVIDER).apply {
        latitude = lat
        longitude = lon
        // The 5 metre accuracy and the wall-clock time of the call make each fix a precise,
        // current one, so a later gpsAt call always yields a newer fix than an earlier one.
        accuracy = 5f
        time = System.currentTimeMillis()
    },
)
