/*
 * Shows update feedback to the user in three ways: it posts notifications on one fixed channel,
 * shows short toasts on the main thread, and builds the intent that opens the settings for
 * installing apps. The notification manager is taken once from the context in the constructor and
 * reused for every post. A nested factory builds a new notifier from a Context provider.
 */
package io.element.android.features.teamchatupdate.impl;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import android.widget.Toast;

import androidx.core.app.NotificationChannelCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import app.teamchat.android.R;

import dev.zacsweers.metro.Provider;
import dev.zacsweers.metro.internal.Factory;

public final class TeamChatUpdateNotifier {
    public final Context context;
    public final NotificationManagerCompat notificationManager;

    public TeamChatUpdateNotifier(Context context) {
        this.context = context;
        this.notificationManager = NotificationManagerCompat.from(context);
    }

    public final Intent installPermissionSettingsIntent() {
        Intent data;
        // On API 26 and above, the intent targets this package's own install-source setting
        // through a package: URI. Older versions only get the general security settings screen.
        if (Build.VERSION.SDK_INT >= 26) {
            data = new Intent("android.settings.MANAGE_UNKNOWN_APP_SOURCES", Uri.parse("package:" + this.context.getPackageName()));
        } else {
            data = new Intent("android.settings.SECURITY_SETTINGS");
        }
        // The flag is added to whichever intent was chosen, and addFlags returns that same intent.
        Intent addFlags = data.addFlags(268435456);
        return addFlags;
    }

    public final void notify(int id, String title, String text, PendingIntent pendingIntent) {
        NotificationManagerCompat notificationManagerCompat = this.notificationManager;
        // When the user has turned notifications off, nothing is built or posted and the call
        // returns silently.
        if (notificationManagerCompat.areNotificationsEnabled()) {
            Uri uri = Settings.System.DEFAULT_NOTIFICATION_URI;
            AudioAttributes audioAttributes = Notification.AUDIO_ATTRIBUTES_DEFAULT;
            Context context = this.context;
            String channelName = context.getString(R.string.teamchat_update_channel_name);
            // The channel is created before each post so that it exists on first use. It uses the
            // default notification sound and has lights and vibration turned off. Its id must
            // match the channel id given to the builder below.
            NotificationChannelCompat createNotificationChannel = new NotificationChannelCompat.Builder("teamchat_updates", 3)
                    .setName(channelName)
                    .setDescription(null)
                    .setShowBadge(true)
                    .setSound(uri, audioAttributes)
                    .setLightsEnabled(false)
                    .setLightColor(0)
                    .setVibrationPattern(null)
                    .setVibrationEnabled(false)
                    .build();
            notificationManagerCompat.createNotificationChannel(createNotificationChannel);
            NotificationCompat.Builder notificationCompat$Builder = new NotificationCompat.Builder(context, "teamchat_updates")
                    .setSmallIcon(R.drawable.ic_notification)
                    .setContentTitle(title)
                    .setContentText(text)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(text))
                    .setContentIntent(pendingIntent)
                    // Tapping dismisses the notification.
                    .setAutoCancel(true)
                    // Reposting the same id does not alert again.
                    .setOnlyAlertOnce(true);
            Notification build = notificationCompat$Builder.build();
            // It is posted with no tag, so a later call with the same id replaces this
            // notification instead of adding another one.
            notificationManagerCompat.notify(null, id, build);
        }
    }

    /**
     * Tells that the update's download has started; only a check the user asked for shows it.
     */
    public final void showProgress(boolean isManualCheck, TeamChatUpdateChecker checker, TeamChatUpdateManifest preferred) {
        // The manifest's version name is filled into the downloading string.
        if (isManualCheck) {
            showToast(this.context.getString(R.string.teamchat_update_downloading, preferred.getVersionName()));
        }
    }

    public final void showToast(String message) {
        // Posting to the main looper lets callers on any thread show a toast, because a Toast
        // needs a thread that has a looper.
        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(this.context, message, Toast.LENGTH_SHORT).show());
    }

    public static final class MetroFactory implements Factory<TeamChatUpdateNotifier> {
        private final Provider<Context> context;

        public MetroFactory(Provider<Context> context) {
            this.context = context;
        }

        public static MetroFactory create(Provider<Context> context) {
            return new MetroFactory(context);
        }

        public static TeamChatUpdateNotifier newInstance(Context context) {
            return new TeamChatUpdateNotifier(context);
        }

        @Override
        public TeamChatUpdateNotifier invoke() {
            // Each call asks the provider for a Context and builds a new notifier; nothing is
            // cached.
            return newInstance(context.invoke());
        }
    }
}
