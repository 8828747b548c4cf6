/*
 * Turns the system location manager's callbacks into a cold Flow of app Location values. Each
 * collection picks the first enabled provider and checks the permission, then registers its own
 * listener. Right after registering, it sends the last known fix if that fix is recent. The
 * listener is removed when the collector stops. Without a provider or a permission the flow
 * completes at once, and if the permission is revoked mid-way it fails with SecurityException.
 * Consecutive equal places are dropped.
 */
package io.element.android.features.location.impl.live.service

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.LocationManager
import androidx.core.content.ContextCompat
import androidx.core.location.LocationListenerCompat
import androidx.core.location.LocationManagerCompat
import androidx.core.location.LocationRequestCompat
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.features.location.api.Location
import io.element.android.services.toolbox.api.systemclock.SystemClock
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.distinctUntilChanged

/**
 * The device's place for the live location shares: while collected, the device's location provider's fixes (the last
 * known one first, when it is recent). Without the location permission or a location provider there are none.
 */
class LiveLocationSharingCoordinator(
    private val context: Context,
    private val systemClock: SystemClock,
) {
    /**
     * Either permission is enough; with only coarse location granted this is true.
     */
    fun hasLocationPermission(): Boolean = LOCATION_PERMISSIONS.any {
        ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Every collector gets its own listener registration. The data-class Location makes
     * distinctUntilChanged drop a fix whose lat, lon and accuracy all equal the previous one.
     */
    fun locationUpdates(intervalMillis: Long = UPDATE_INTERVAL_MILLIS): Flow<Location> = callbackFlow {
        val locationManager = context.getSystemService(LocationManager::class.java)
        // Providers are tried in PROVIDERS order; with GPS off and network on, network is used. A
        // missing LocationManager also yields null.
        val provider = locationManager?.let { manager -> PROVIDERS.firstOrNull { manager.isProviderEnabled(it) } }
        if (provider == null || !hasLocationPermission()) {
            // Closing before returning is required, because callbackFlow throws
            // IllegalStateException if its block ends with the channel still open; without a
            // cause, the collector's collect simply returns.
            close()
            return@callbackFlow
        }
        // trySend does not suspend, which matters because it runs in the listener callback; if the
        // channel's buffer is full, the fix is dropped.
        fun send(fix: android.location.Location) = trySend(Location(fix.latitude, fix.longitude, fix.accuracy))
        // Both requestLocationUpdates and getLastKnownLocation throw SecurityException once the
        // permission is gone, so the catch below covers them both.
        try {
            val listener = LocationListenerCompat { send(it) }
            // The executor runs each callback directly on the thread that delivers it.
            LocationManagerCompat.requestLocationUpdates(
                locationManager,
                provider,
                LocationRequestCompat.Builder(intervalMillis).build(),
                { it.run() },
                listener,
            )
            // Asked after listening, so no fix falls between the two.
            locationManager.getLastKnownLocation(provider)
                ?.takeIf { systemClock.epochMillis() - it.time <= MAX_LAST_KNOWN_AGE_MILLIS }
                ?.let(::send)
            // This keeps the flow open until the collector is cancelled, then unregisters this
            // collection's listener.
            awaitClose { LocationManagerCompat.removeUpdates(locationManager, listener) }
        } catch (e: SecurityException) {
            // The permission was taken back meanwhile.
            close(e)
        }
    }.distinctUntilChanged()

    class MetroFactory(
        private val context: Provider<Context>,
        private val systemClock: Provider<out SystemClock>,
    ) : Factory<LiveLocationSharingCoordinator> {
        // Each call builds a new coordinator from the providers' current values.
        override fun invoke(): LiveLocationSharingCoordinator = newInstance(context.invoke(), systemClock.invoke())

        companion object {
            fun create(context: Provider<Context>, systemClock: Provider<out SystemClock>) = MetroFactory(context, systemClock)

            fun newInstance(context: Context, systemClock: SystemClock) = LiveLocationSharingCoordinator(context, systemClock)
        }
    }

    /**
     * For example, a last known fix taken 200,000 ms ago is sent, because it is under the 300,000
     * ms limit; one taken 400,000 ms ago is skipped.
     */
    private companion object {
        const val UPDATE_INTERVAL_MILLIS = 5_000L

        /** A last known place older than this is not where the device is now. */
        const val MAX_LAST_KNOWN_AGE_MILLIS = 5 * 60_000L

        val PROVIDERS = listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.FUSED_PROVIDER)
        val LOCATION_PERMISSIONS = listOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
    }
}
