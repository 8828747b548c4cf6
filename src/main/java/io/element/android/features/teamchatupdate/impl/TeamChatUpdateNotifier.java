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

import androidx.core.app.NotificationCompat$Builder;
import androidx.core.app.NotificationCompat$InboxStyle;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.app.RemoteInput$Api26Impl;
import androidx.work.impl.Processor$$ExternalSyntheticLambda2;

import app.teamchat.android.R;

public final class TeamChatUpdateNotifier {
    public final Context context;
    public final NotificationManagerCompat notificationManager;

    public TeamChatUpdateNotifier(Context context) {
        this.context = context;
        this.notificationManager = new NotificationManagerCompat(context);
    }

    /**
     * Builds the intent that opens the settings screen for allowing installs from this app.
     */
    public final Intent installPermissionSettingsIntent() {
        Intent data;
        // API 26 and later have a per-app unknown-sources screen; earlier versions fall back to
        // the general security settings.
        if (Build.VERSION.SDK_INT >= 26) {
            data = new Intent("android.settings.MANAGE_UNKNOWN_APP_SOURCES", Uri.parse("package:" + this.context.getPackageName()));
        } else {
            data = new Intent("android.settings.SECURITY_SETTINGS");
        }
        // 268435456 is FLAG_ACTIVITY_NEW_TASK, needed to start an activity from a non-activity
        // context.
        Intent addFlags = data.addFlags(268435456);
        return addFlags;
    }

    /**
     * Does nothing when notifications are disabled for the app.
     */
    public final void notify(int id, String title, String text, PendingIntent pendingIntent) {
        NotificationManagerCompat notificationManagerCompat = this.notificationManager;
        if (notificationManagerCompat.mNotificationManager.areNotificationsEnabled()) {
            Uri uri = Settings.System.DEFAULT_NOTIFICATION_URI;
            AudioAttributes audioAttributes = Notification.AUDIO_ATTRIBUTES_DEFAULT;
            Context context = this.context;
            String channelName = context.getString(R.string.teamchat_update_channel_name);
            NotificationChannel createNotificationChannel;
            // Notification channels only exist from API 26 on
            if (Build.VERSION.SDK_INT < 26) {
                createNotificationChannel = null;
            } else {
                // Importance 3 is IMPORTANCE_DEFAULT: sound without a heads-up pop-up.
                createNotificationChannel = RemoteInput$Api26Impl.createNotificationChannel(3, "teamchat_updates", channelName);
                RemoteInput$Api26Impl.setDescription(createNotificationChannel, null);
                RemoteInput$Api26Impl.setGroup(createNotificationChannel);
                RemoteInput$Api26Impl.setShowBadge(createNotificationChannel, true);
                RemoteInput$Api26Impl.setSound(createNotificationChannel, uri, audioAttributes);
                RemoteInput$Api26Impl.enableLights(createNotificationChannel, false);
                RemoteInput$Api26Impl.setLightColor(createNotificationChannel, 0);
                RemoteInput$Api26Impl.setVibrationPattern(createNotificationChannel, null);
                RemoteInput$Api26Impl.enableVibration(createNotificationChannel, false);
            }
            // Creating the channel on every call is harmless because recreating an existing
            // channel leaves the user's own settings in place.
            notificationManagerCompat.createNotificationChannel(createNotificationChannel);
            NotificationCompat$Builder notificationCompat$Builder = new NotificationCompat$Builder(context, "teamchat_updates");
            Notification notification = notificationCompat$Builder.mNotification;
            notification.icon = R.drawable.ic_notification;
            notificationCompat$Builder.mContentTitle = NotificationCompat$Builder.limitCharSequenceLength(title);
            notificationCompat$Builder.mContentText = NotificationCompat$Builder.limitCharSequenceLength(text);
            NotificationCompat$InboxStyle notificationCompat$InboxStyle = new NotificationCompat$InboxStyle(1);
            notificationCompat$InboxStyle.mTexts = NotificationCompat$Builder.limitCharSequenceLength(text);
            notificationCompat$Builder.setStyle(notificationCompat$InboxStyle);
            notificationCompat$Builder.mContentIntent = pendingIntent;
            // Flag 16 is FLAG_AUTO_CANCEL, so tapping dismisses the notification.
            notificationCompat$Builder.setFlag(16, true);
            // Flag 8 is FLAG_ONLY_ALERT_ONCE, so reposting the same id does not alert again.
            notificationCompat$Builder.setFlag(8, true);
            Notification build = notificationCompat$Builder.build();
            // A null tag means the same id replaces the earlier notification.
            notificationManagerCompat.notify(null, id, build);
        }
    }

    public final void showToast(String message) {
        // Posted to the main looper because a toast must be shown from the UI thread and this can
        // be called from any thread.
        new Handler(Looper.getMainLooper()).post(new Processor$$ExternalSyntheticLambda2(23, this, message));
    }
}
