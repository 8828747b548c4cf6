package io.element.android.features.teamchatupdate.impl;

import android.app.ActivityManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.content.IntentCompat;

import app.teamchat.android.R;

import java.util.Objects;

import timber.log.Timber;

/**
 * Receives the package installer's status for a TeamChat update session.
 *
 *   STATUS_PENDING_USER_ACTION  -> the user still has to confirm the install. The installer's
 *                                  confirmation is opened right away when the app is in the
 *                                  foreground, and a notification that opens it is posted.
 *   STATUS_SUCCESS              -> the update was installed; this is only logged.
 *   anything else               -> the install failed; the status and its message are logged.
 */
public final class TeamChatUpdateStatusReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, final Intent intent) {
        final String version = intent.getStringExtra("version_name");
        // The version extra may be absent. The empty label keeps "null" out of the log lines and
        // the notification text.
        final String label = version == null ? "" : version;
        // A missing status counts as STATUS_FAILURE, so an intent without one falls to the default
        // branch and is logged as a failed update.
        final int status = intent.getIntExtra(
                android.content.pm.PackageInstaller.EXTRA_STATUS,
                android.content.pm.PackageInstaller.STATUS_FAILURE
        );
        switch (status) {
            case android.content.pm.PackageInstaller.STATUS_SUCCESS -> {
                Timber.i("TeamChat update " + label + " installed");
            }
            case android.content.pm.PackageInstaller.STATUS_PENDING_USER_ACTION -> {
                final Intent confirmation = IntentCompat.getParcelableExtra(
                        intent,
                        Intent.EXTRA_INTENT,
                        Intent.class
                );
                // Without the installer's confirmation intent there is nothing to open or notify,
                // so the broadcast is dropped silently.
                if (confirmation == null) return;
                final ActivityManager.RunningAppProcessInfo processInfo = new ActivityManager.RunningAppProcessInfo();
                ActivityManager.getMyMemoryState(processInfo);
                // Lower importance values mean closer to the user. Only a foreground process opens
                // the confirmation directly; otherwise the user reaches it only through the
                // notification.
                if (processInfo.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    try {
                        // A copy is started, so the flag added here does not touch the
                        // confirmation intent. NEW_TASK is needed because a receiver's context is
                        // not an activity.
                        context.startActivity(new Intent(confirmation).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    } catch (final Throwable ignored) {
                        // Best effort - the notification below carries the user the rest of the way.
                    }
                }
                final Context applicationContext = Objects.requireNonNull(context.getApplicationContext());
                final TeamChatUpdateNotifier notifier = new TeamChatUpdateNotifier(applicationContext);
                // Any notification under id 2124726273 is cleared before the confirmation
                // notification is posted under a different id.
                notifier.notificationManager.cancel(null, 2124726273);
                final String title = applicationContext.getString(R.string.teamchat_update_ready_title);
                final String text = applicationContext.getString(R.string.teamchat_update_ready_text, label);
                // The notification reopens the installer's confirmation.
                final PendingIntent pendingIntent = PendingIntent.getActivity(
                        applicationContext,
                        2124726274,
                        confirmation.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
                );
                // The same number serves as request code and notification id. With
                // FLAG_UPDATE_CURRENT, a repeated status replaces the earlier notification and its
                // extras instead of adding a second one.
                notifier.notify(2124726274, title, text, pendingIntent);
            }
            default -> {
                Timber.w("TeamChat update " + label + " failed (" + status + "): "
                        + intent.getStringExtra(android.content.pm.PackageInstaller.EXTRA_STATUS_MESSAGE));
            }
        }
    }
}
