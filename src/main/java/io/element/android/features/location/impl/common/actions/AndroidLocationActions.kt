package io.element.android.features.location.impl.common.actions

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import timber.log.Timber

/**
 * What the location screens ask of the system (their OpenAppSettings and OpenLocationSettings events): the app's
 * own settings page, where a refused location permission is granted, and the phone's location settings, where
 * the location service is turned on. Each returns whether a settings screen opened.
 */
class AndroidLocationActions(
    private val context: Context,
) {
    fun openAppSettings(): Boolean =
        start(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.packageName, null)))

    fun openLocationSettings(): Boolean = start(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))

    private fun start(intent: Intent): Boolean = try {
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        true
    } catch (e: ActivityNotFoundException) {
        Timber.w(e, "No settings screen for ${intent.action}")
        false
    }

    /** Metro's factory of this binding, as the DI graph creates it (with the application's context). */
    class MetroFactory(
        private val context: Provider<Context>,
    ) : Factory<AndroidLocationActions> {
        override fun invoke(): AndroidLocationActions = newInstance(context.invoke())

        companion object {
            fun create(context: Provider<Context>) = MetroFactory(context)

            fun newInstance(context: Context) = AndroidLocationActions(context)
        }
    }
}
