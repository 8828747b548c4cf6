package io.element.android.features.lockscreen.impl.autowipe;

import dev.zacsweers.metro.Provider;
import dev.zacsweers.metro.internal.Factory;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationChannelCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import app.teamchat.android.R;

import io.element.android.features.lockscreen.impl.panic.DefaultTeamChatDecoyMode;
import io.element.android.libraries.teamchat.DefaultTeamChatDisguise;
import io.element.android.libraries.teamchat.TeamChatDisguise;

import timber.log.Timber;

/**
 * Holds what the auto-wipe notifier uses: the context, the disguise and decoy-mode collaborators,
 * and a notification manager bound to the same context.
 */
public final class TeamChatAutoWipeNotifier {

    public final Context context;
    public final DefaultTeamChatDisguise disguise;
    public final DefaultTeamChatDecoyMode decoyMode;
    public final NotificationManagerCompat notificationManager;

    public TeamChatAutoWipeNotifier(Context context, DefaultTeamChatDisguise disguise, DefaultTeamChatDecoyMode decoyMode) {
        this.context = context;
        this.disguise = disguise;
        this.decoyMode = decoyMode;
        // Built here from the given context rather than injected, so the notifier always posts
        // through the context it was created with.
        notificationManager = NotificationManagerCompat.from(context);
    }

    /**
     * Warns that the app will erase itself soon unless it is opened. Under a disguise only the
     * disguise's name is shown, without the warning text.
     */
    public final void showWarningNow() {
        try {
            // When notifications are disabled, neither the channel nor the notification is created.
            if (!notificationManager.areNotificationsEnabled()) {
                return;
            }
            notificationManager.createNotificationChannel(
                    new NotificationChannelCompat.Builder("teamchat_auto_wipe", NotificationManagerCompat.IMPORTANCE_DEFAULT)
                            .setName(context.getString(R.string.teamchat_autowipe_channel_name))
                            .build());
            TeamChatDisguise.Kind kind = (TeamChatDisguise.Kind) disguise.current.getValue();
            String title;
            String text;
            if (kind.isDisguised()) {
                int labelRes;
                switch (kind.ordinal()) {
                    case 0: labelRes = R.string.teamchat_disguise_label_app; break;
                    case 1: labelRes = R.string.teamchat_disguise_label_calculator; break;
                    case 2: labelRes = R.string.teamchat_disguise_label_notes; break;
                    case 3: labelRes = R.string.teamchat_disguise_label_weather; break;
                    default: throw new kotlin.NoWhenBranchMatchedException();
                }
                title = context.getString(labelRes);
                text = null;
            } else {
                title = context.getString(R.string.teamchat_autowipe_warning_title);
                text = context.getString(R.string.teamchat_autowipe_warning_text);
            }
            Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            PendingIntent pendingIntent = launchIntent == null ? null : PendingIntent.getActivity(
                    context, 2124726529, launchIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "teamchat_auto_wipe")
                    .setSmallIcon(R.drawable.ic_notification)
                    .setContentTitle(title)
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true);
            if (text != null) {
                builder.setContentText(text);
                builder.setStyle(new NotificationCompat.BigTextStyle().bigText(text));
            }
            // A fixed ID makes a repeated warning replace the previous one instead of stacking.
            notificationManager.notify(2124726529, builder.build());
        } catch (Exception e) {
            Timber.Forest.w(e, "TeamChat: could not show the auto-erase warning");
        }
    }

    /** Metro's factory of this binding (the DI graph holds it as R8's `MatrixSessionCache.MetroFactory(context, disguise, decoyMode, 4)`). */
    public static final class MetroFactory implements Factory<TeamChatAutoWipeNotifier> {
        private final Provider<? extends Context> context;
        private final Provider<? extends DefaultTeamChatDisguise> disguise;
        private final Provider<? extends DefaultTeamChatDecoyMode> decoyMode;

        public MetroFactory(Provider<? extends Context> context, Provider<? extends DefaultTeamChatDisguise> disguise,
                Provider<? extends DefaultTeamChatDecoyMode> decoyMode) {
            this.context = context;
            this.disguise = disguise;
            this.decoyMode = decoyMode;
        }

        @Override
        public TeamChatAutoWipeNotifier invoke() {
            return new TeamChatAutoWipeNotifier(context.invoke(), disguise.invoke(), decoyMode.invoke());
        }
    }
}
