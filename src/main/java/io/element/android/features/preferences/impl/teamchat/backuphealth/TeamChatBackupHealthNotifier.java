/*
 * Builds and posts a low-priority backup reminder for one session; tapping it opens the trampoline
 * activity with that session id. The notification id is derived from the session id, so show
 * reposts over the same entry and cancel removes it without any stored state. Posting is skipped
 * without the notification permission. While decoy mode is active, the post is handed to decoy
 * mode to run later instead of being done at once.
 */
package io.element.android.features.preferences.impl.teamchat.backuphealth;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import app.teamchat.android.R;

import io.element.android.features.lockscreen.impl.panic.DefaultTeamChatDecoyMode;

import kotlin.Unit;

import timber.log.Timber;
import dev.zacsweers.metro.Provider;
import dev.zacsweers.metro.internal.Factory;

public final class TeamChatBackupHealthNotifier {
    public final Context context;
    public final DefaultTeamChatDecoyMode decoyMode;
    public final NotificationManagerCompat notificationManager;

    public TeamChatBackupHealthNotifier(Context context, DefaultTeamChatDecoyMode decoyMode) {
        this.context = context;
        this.decoyMode = decoyMode;
        this.notificationManager = NotificationManagerCompat.from(context);
    }

    /**
     * Returns false when the permission is missing or notify throws a SecurityException; returns
     * true once posted, and also as soon as the post is handed to decoy mode.
     */
    public final boolean show(String sessionId) {
        // From API 33, posting needs POST_NOTIFICATIONS; 0 is PERMISSION_GRANTED.
        if (Build.VERSION.SDK_INT >= 33 && ContextCompat.checkSelfPermission(this.context, "android.permission.POST_NOTIFICATIONS") != 0) {
            return false;
        }
        NotificationManagerCompat manager = this.notificationManager;
        if (Build.VERSION.SDK_INT >= 26) {
            String name = this.context.getString(R.string.teamchat_backup_health_channel);
            // Importance 2 is IMPORTANCE_LOW; registering the channel on every call is allowed,
            // and re-registering an existing channel id keeps the user's importance setting.
            NotificationChannel channel = new NotificationChannel("teamchat_backup_reminders", name, 2);
            channel.setDescription(name);
            manager.createNotificationChannel(channel);
        }
        int notificationId = "teamchat-backup|".concat(sessionId).hashCode() & 0x0fffffff;
        Intent intent = new Intent(this.context, TeamChatBackupHealthActivity.class);
        intent.putExtra("teamchat_session", sessionId);
        // The notification id doubles as the request code so each session gets its own
        // PendingIntent; the flags are FLAG_IMMUTABLE | FLAG_UPDATE_CURRENT, so a repeat refreshes
        // the session extra.
        PendingIntent contentIntent = PendingIntent.getActivity(this.context, notificationId, intent, 201326592);
        String body = this.context.getString(R.string.teamchat_backup_health_notification_text);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this.context, "teamchat_backup_reminders");
        builder.setSmallIcon(R.drawable.ic_notification);
        builder.setContentTitle(this.context.getString(R.string.teamchat_backup_health_notification_title));
        builder.setContentText(body);
        builder.setStyle(new NotificationCompat.InboxStyle().addLine(body));
        // -1 is PRIORITY_LOW for devices without channels; visibility 0 below is
        // VISIBILITY_PRIVATE.
        builder.setPriority(-1);
        builder.setCategory("reminder");
        builder.setVisibility(0);
        // Alerts only once on repost; auto-cancels on tap.
        builder.setOnlyAlertOnce(true);
        builder.setAutoCancel(true);
        builder.setContentIntent(contentIntent);
        Notification notification = builder.build();
        // The notification is fully built before this branch, so the deferred post needs only the
        // captured manager, id and notification.
        if ((Boolean) this.decoyMode.isActive.getValue()) {
            this.decoyMode.runWhenNotShown(() -> {
                manager.notify(null, notificationId, notification);
                return Unit.INSTANCE;
            });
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

    /** Removes the session's reminder, posted under the same id as [show] gives it. */
    public final void cancel(String sessionId) {
        this.notificationManager.cancel(null, "teamchat-backup|".concat(sessionId).hashCode() & 0x0fffffff);
    }

    /** Metro's factory in the form the graph calls: one provider for each constructor argument. */
    public static final class MetroFactory implements Factory<TeamChatBackupHealthNotifier> {
        public final Provider<? extends Context> context;
        public final Provider<? extends DefaultTeamChatDecoyMode> decoyMode;

        public MetroFactory(Provider<? extends Context> context, Provider<? extends DefaultTeamChatDecoyMode> decoyMode) {
            this.context = context;
            this.decoyMode = decoyMode;
        }

        @Override
        public TeamChatBackupHealthNotifier invoke() {
            return new TeamChatBackupHealthNotifier(context.invoke(), decoyMode.invoke());
        }
    }
}
