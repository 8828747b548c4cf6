/*
 * Handles the installer's result broadcast for one work app install session, keyed by a work app
 * id carried in the intent. onReceive checks that id, takes the session id from the app's own
 * extra or else the installer's, then branches on the installer status. Results are reported
 * through the static TeamChatWorkAppInstallReceiver.listener, which this receiver shares with that
 * class. The cached apk is removed by delete() on success, on failure, and when a pending
 * confirmation cannot be shown because the app is in the background.
 */
package io.element.android.features.teamchatupdate.impl;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.activity.ComponentActivity;
import androidx.core.content.IntentCompat;

import io.element.android.libraries.androidutils.system.TeamChatSystemScreen;

import java.io.File;
import java.lang.ref.Reference;
import java.util.regex.Pattern;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

import timber.log.Timber;

/**
 * Receives the package installer's status for a work app install session.
 *
 * On success or failure the cached apk is deleted and the install listener, if any, is told the
 * work app id, the session id and the outcome.
 *
 * When the user still has to confirm the install, the confirmation is opened from the resumed
 * activity (or as a new task) if the app is in the foreground. Otherwise the session is abandoned,
 * reported as failed and its cached apk deleted.
 */
public final class TeamChatWorkAppStatusReceiver extends BroadcastReceiver {
    /**
     * Builds cacheDir/teamchat-work-apps/<workApp>.apk and deletes it. The boolean result of
     * File.delete is ignored, so a file that is already gone is not an error.
     */
    public static void delete(final Context context, final String workApp) {
        new File(new File(context.getCacheDir(), "teamchat-work-apps"), workApp + ".apk").delete();
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        final String workApp = intent.getStringExtra("teamchat_work_app_id");
        // The id must be 1 to 32 characters: a lowercase letter or digit first, then lowercase
        // letters, digits, '_' or '-'. For example "mail-app" passes and "Mail" fails. Since the
        // pattern admits no '/' or '.', delete() can only name a file directly inside
        // teamchat-work-apps. A null or rejected id returns at once, with no log, no delete and no
        // listener call.
        if (workApp == null || !Pattern.compile("[a-z0-9][a-z0-9_-]{0,31}").matcher(workApp).matches()) return;
        // A negative value, including the -1 default for a missing extra, counts as absent. If the
        // own extra is missing but the installer's EXTRA_SESSION_ID is 42, session becomes 42. If
        // both are absent, session stays null: the listener then receives null and no session is
        // abandoned.
        final int sessionExtra = intent.getIntExtra("teamchat_install_session_id", -1);
        Integer session = sessionExtra >= 0 ? sessionExtra : null;
        if (session == null) {
            final int installerSession = intent.getIntExtra(android.content.pm.PackageInstaller.EXTRA_SESSION_ID, -1);
            session = installerSession >= 0 ? installerSession : null;
        }
        // A missing status defaults to STATUS_FAILURE, so it takes the default branch.
        final int status = intent.getIntExtra(
                android.content.pm.PackageInstaller.EXTRA_STATUS,
                android.content.pm.PackageInstaller.STATUS_FAILURE
        );
        switch (status) {
            case android.content.pm.PackageInstaller.STATUS_SUCCESS -> {
                Timber.i("TeamChat: work app " + workApp + " installed");
                delete(context, workApp);
                // The static listener is read into a local once, so the null check and the call
                // see the same value.
                final Function3<? super String, ? super Integer, ? super Boolean, Unit> listener = TeamChatWorkAppInstallReceiver.listener;
                if (listener != null) listener.invoke(workApp, session, Boolean.TRUE);
            }
            case android.content.pm.PackageInstaller.STATUS_PENDING_USER_ACTION -> {
                final Intent confirmation = IntentCompat.getParcelableExtra(
                        intent,
                        Intent.EXTRA_INTENT,
                        Intent.class
                );
                // Without a confirmation intent nothing is deleted or reported, and the session is
                // left as it is.
                if (confirmation == null) return;
                final ActivityManager.RunningAppProcessInfo processInfo = new ActivityManager.RunningAppProcessInfo();
                ActivityManager.getMyMemoryState(processInfo);
                // Lower importance numbers mean more important processes, so this is true only
                // while the process is at foreground importance or above.
                if (processInfo.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    // Prefer opening the confirmation from the resumed activity; fall back to a new task.
                    try {
                        final Intent confirmationCopy = new Intent(confirmation);
                        final Reference<?> resumedReference = TeamChatSystemScreen.INSTANCE.getResumedActivity();
                        final ComponentActivity candidate = resumedReference != null ? (ComponentActivity) resumedReference.get() : null;
                        // A resumed activity is used only if the reference exists, has not been
                        // cleared, and the activity is neither finishing nor destroyed.
                        final ComponentActivity resumed = (candidate != null && !candidate.isFinishing() && !candidate.isDestroyed()) ? candidate : null;
                        final boolean opened;
                        if (resumed == null) {
                            opened = false;
                        } else {
                            TeamChatSystemScreen.INSTANCE.openFrom(resumed, confirmationCopy);
                            opened = true;
                        }
                        // The receiver's context is not an activity, so FLAG_ACTIVITY_NEW_TASK is
                        // needed to start the confirmation from it.
                        if (!opened) context.startActivity(new Intent(confirmation).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    } catch (final Throwable t) {
                        // Only the exception's class name is logged. The listener is not called
                        // and the apk is kept.
                        Timber.w("TeamChat: could not show the installation of a work app: " + t.getClass().getSimpleName());
                    }
                } else {
                    if (session != null) {
                        try {
                            // In the background the session is abandoned rather than left waiting
                            // for a confirmation. Any exception thrown by abandonSession is
                            // swallowed.
                            context.getPackageManager().getPackageInstaller().abandonSession(session);
                        } catch (Throwable ignored) {
                            // The session may already be gone.
                        }
                    }
                    final Function3<? super String, ? super Integer, ? super Boolean, Unit> listener = TeamChatWorkAppInstallReceiver.listener;
                    // Here the failure is reported before the apk is deleted, the reverse of the
                    // success branch's order.
                    if (listener != null) listener.invoke(workApp, session, Boolean.FALSE);
                    delete(context, workApp);
                }
            }
            default -> {
                // The numeric status is logged so that failures other than STATUS_FAILURE can be
                // told apart.
                Timber.w("TeamChat: work app " + workApp + " not installed (" + status + ")");
                delete(context, workApp);
                final Function3<? super String, ? super Integer, ? super Boolean, Unit> listener = TeamChatWorkAppInstallReceiver.listener;
                if (listener != null) listener.invoke(workApp, session, Boolean.FALSE);
            }
        }
    }
}
