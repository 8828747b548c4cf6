package io.element.android.libraries.push.impl.notifications.channels

import android.app.NotificationManager
import android.content.Context
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.features.enterprise.impl.DefaultEnterpriseService
import io.element.android.libraries.preferences.impl.store.DefaultAppPreferencesStore
import io.element.android.services.toolbox.impl.strings.AndroidStringProvider
import androidx.core.app.NotificationChannelCompat
import androidx.core.app.NotificationManagerCompat
import app.teamchat.android.R
import io.element.android.libraries.di.annotations.ApplicationContext

/**
 * The channels that message notifications are posted on: a noisy one that vibrates and a silent
 * one, named in the device's language. They are created on [notificationManager] when this is made.
 * The DI graph also passes the context, the enterprise service and the app's preferences, which
 * the channels don't read.
 */
class DefaultNotificationChannels(
    val notificationManager: NotificationManagerCompat,
    private val stringProvider: AndroidStringProvider,
    @ApplicationContext private val context: Context,
    private val enterpriseService: DefaultEnterpriseService,
    private val appPreferencesStore: DefaultAppPreferencesStore,
) : NotificationChannels {

    init {
        notificationManager.createNotificationChannelsCompat(
            listOf(
                NotificationChannelCompat.Builder(NOISY_CHANNEL_ID, NotificationManager.IMPORTANCE_DEFAULT)
                    .setName(stringProvider.getString(R.string.notification_channel_noisy))
                    .setVibrationEnabled(true)
                    .setVibrationPattern(NotificationChannelsKt.MESSAGE_VIBRATION_PATTERN)
                    .build(),
                NotificationChannelCompat.Builder(SILENT_CHANNEL_ID, NotificationManager.IMPORTANCE_LOW)
                    .setName(stringProvider.getString(R.string.notification_channel_silent))
                    .build(),
            ),
        )
    }

    override fun getChannelIdForMessage(noisy: Boolean): String = if (noisy) NOISY_CHANNEL_ID else SILENT_CHANNEL_ID

    /** Metro's factory of this binding, as the DI graph creates it. */
    class MetroFactory(
        private val notificationManager: Provider<out NotificationManagerCompat>,
        private val stringProvider: Provider<out AndroidStringProvider>,
        private val context: Provider<out Context>,
        private val enterpriseService: Provider<out DefaultEnterpriseService>,
        private val appPreferencesStore: Provider<out DefaultAppPreferencesStore>,
    ) : Factory<DefaultNotificationChannels> {
        override fun invoke(): DefaultNotificationChannels = DefaultNotificationChannels(
            notificationManager(), stringProvider(), context(), enterpriseService(), appPreferencesStore(),
        )
    }

    companion object {
        val NOISY_CHANNEL_ID: String = NotificationChannelsKt.versionedChannelId(1, "messages")
        val SILENT_CHANNEL_ID: String = NotificationChannelsKt.versionedChannelId(1, "messages_silent")
    }
}
