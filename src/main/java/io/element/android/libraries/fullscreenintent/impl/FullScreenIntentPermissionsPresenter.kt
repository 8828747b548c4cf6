package io.element.android.libraries.fullscreenintent.impl

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.core.app.NotificationManagerCompat
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.core.meta.BuildMeta
import io.element.android.libraries.fullscreenintent.api.FullScreenIntentPermissionsEvent
import io.element.android.libraries.fullscreenintent.api.FullScreenIntentPermissionsState
import io.element.android.libraries.preferences.impl.store.DefaultPreferencesDataStoreFactory
import io.element.android.services.toolbox.impl.sdk.DefaultBuildVersionSdkIntProvider
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

/**
 * The banner asking for the permission to show calls over the lock screen (full-screen intents, which the user may
 * withdraw from Android 14 on): shown while the app may not use them, until the user dismisses it; its action opens
 * the system page where the permission is given. The dismissal is kept in the "full_screen_intent_permissions" store.
 * Its values are the first commit's (the merged PollHistoryPresenter's full-screen-intent role).
 */
class FullScreenIntentPermissionsPresenter(
    private val buildVersionSdkIntProvider: DefaultBuildVersionSdkIntProvider,
    private val context: Context,
    @Suppress("unused") private val buildMeta: BuildMeta,
    private val notificationManager: NotificationManagerCompat,
    preferencesDataStoreFactory: DefaultPreferencesDataStoreFactory,
) : Presenter<FullScreenIntentPermissionsState> {
    private val store = preferencesDataStoreFactory.create("full_screen_intent_permissions")

    @Composable
    override fun present(): FullScreenIntentPermissionsState {
        val scope = rememberCoroutineScope()
        // Hidden until the stored dismissal has been read.
        val isBannerDismissed by remember { store.data.map { it[BANNER_DISMISSED] ?: false } }.collectAsState(initial = true)
        val permissionGranted = notificationManager.canUseFullScreenIntent()
        val shouldDisplayBanner = !isBannerDismissed && !permissionGranted
        return FullScreenIntentPermissionsState(permissionGranted, shouldDisplayBanner) { event ->
            when (event) {
                FullScreenIntentPermissionsEvent.OpenSettings -> openSettings()
                FullScreenIntentPermissionsEvent.Dismiss -> scope.launch { dismissFullScreenIntentBanner() }
            }
        }
    }

    suspend fun dismissFullScreenIntentBanner() {
        store.edit { it[BANNER_DISMISSED] = true }
    }

    private fun openSettings() {
        val intent = if (buildVersionSdkIntProvider.get() >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            Intent(Settings.ACTION_MANAGE_APP_USE_FULL_SCREEN_INTENT, Uri.parse("package:${context.packageName}"))
        } else {
            Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS).putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
        }
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    /** Metro's factory of this binding, as the app graph creates it. */
    class MetroFactory(
        private val buildVersionSdkIntProvider: Provider<out DefaultBuildVersionSdkIntProvider>,
        private val context: Provider<out Context>,
        private val buildMeta: Provider<out BuildMeta>,
        private val notificationManager: Provider<out NotificationManagerCompat>,
        private val preferencesDataStoreFactory: Provider<out DefaultPreferencesDataStoreFactory>,
    ) : Factory<FullScreenIntentPermissionsPresenter> {
        override fun invoke() = FullScreenIntentPermissionsPresenter(
            buildVersionSdkIntProvider(), context(), buildMeta(), notificationManager(), preferencesDataStoreFactory(),
        )
    }

    private companion object {
        val BANNER_DISMISSED = booleanPreferencesKey("is_banner_dismissed")
    }
}
