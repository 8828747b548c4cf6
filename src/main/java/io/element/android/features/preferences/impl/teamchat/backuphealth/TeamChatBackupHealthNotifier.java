package io.element.android.features.preferences.impl.teamchat.backuphealth;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat$Builder;
import androidx.core.app.NotificationCompat$InboxStyle;
import androidx.core.app.NotificationManagerCompat;
import androidx.media3.common.util.NotificationUtil$$ExternalSyntheticApiModelOutline0;
import androidx.tracing.TraceApi29Impl;

import app.teamchat.android.R;

import io.element.android.features.lockscreen.impl.panic.DefaultTeamChatDecoyMode;

import okhttp3.internal.http2.Http2Connection$$ExternalSyntheticLambda3;

import timber.log.Timber;

/**
 * Posts the per-session backup reminder, holding it back while decoy mode is active.
 */
public final class TeamChatBackupHealthNotifier {
    public final Context context;
    public final DefaultTeamChatDecoyMode decoyMode;
    public final NotificationManagerCompat notificationManager;

    public TeamChatBackupHealthNotifier(Context context, DefaultTeamChatDecoyMode decoyMode) {
        this.context = context;
        this.decoyMode = decoyMode;
        this.notificationManager = new NotificationManagerCompat(context);
    }

    /**
     * Returns false when the reminder cannot be posted: the notification permission is missing on
     * API 33 and up, or posting throws SecurityException.
     */
    public final boolean show(String sessionId) {
        if (Build.VERSION.SDK_INT >= 33 && TraceApi29Impl.checkSelfPermission(this.context, "android.permission.POST_NOTIFICATIONS") != 0) {
            return false;
        }
        NotificationManagerCompat manager = this.notificationManager;
        if (Build.VERSION.SDK_INT >= 26) {
            String name = this.context.getString(R.string.teamchat_backup_health_channel);
            NotificationUtil$$ExternalSyntheticApiModelOutline0.m$2();
            // Recreating the channel with the same id on each call is allowed, so this is safe to
            // repeat; importance 2 is low, so no sound.
            NotificationChannel channel = new NotificationChannel("teamchat_backup_reminders", name, 2);
            channel.setDescription(name);
            manager.createNotificationChannel(channel);
        }
        // Masking clears the sign bit so the id is non-negative and stable per session; the
        // activity recomputes the same value to cancel it.
        int notificationId = "teamchat-backup|".concat(sessionId).hashCode() & 0x0fffffff;
        Intent intent = new Intent(this.context, TeamChatBackupHealthActivity.class);
        intent.putExtra("teamchat_session", sessionId);
        // Using the notification id as the request code keeps a separate PendingIntent per
        // session, so one session's extra does not overwrite another's.
        PendingIntent contentIntent = PendingIntent.getActivity(this.context, notificationId, intent, 201326592);
        String body = this.context.getString(R.string.teamchat_backup_health_notification_text);
        NotificationCompat$Builder builder = new NotificationCompat$Builder(this.context, "teamchat_backup_reminders");
        builder.mNotification.icon = R.drawable.ic_notification;
        builder.mContentTitle = NotificationCompat$Builder.limitCharSequenceLength(this.context.getString(R.string.teamchat_backup_health_notification_title));
        builder.mContentText = NotificationCompat$Builder.limitCharSequenceLength(body);
        NotificationCompat$InboxStyle style = new NotificationCompat$InboxStyle(1);
        style.mTexts = NotificationCompat$Builder.limitCharSequenceLength(body);
        builder.setStyle(style);
        builder.mPriority = -1;
        builder.mCategory = "reminder";
        // Visibility 0 is private, hiding the content on the lock screen.
        builder.mVisibility = 0;
        // Flag 8 alerts only once on repost; flag 16 auto-cancels on tap.
        builder.setFlag(8, true);
        builder.setFlag(16, true);
        builder.mContentIntent = contentIntent;
        Notification notification = builder.build();
        // In decoy mode posting is deferred until the decoy is no longer shown; true means only
        // that it was queued.
        if ((Boolean) this.decoyMode.isActive.$$delegate_0.getValue()) {
            this.decoyMode.runWhenNotShown(new Http2Connection$$ExternalSyntheticLambda3(this, notificationId, notification, 3));
            return true;
        }
        try {
            manager.notify(null, notificationId, notification);
            return true;
        } catch (SecurityException exception) {
            Timber.Forest.w(exception, "TeamChat: could not show the backup reminder");
            return false;
        }
    }
}
