/*
 * Trampoline activity opened from the backup reminder: when the intent names a session, it clears
 * that session's notification and sets the session id as the open request on the navigation object
 * it reaches through the application's bindings. It then brings up the app's launcher activity and
 * finishes at once, showing nothing of its own.
 */
package io.element.android.features.preferences.impl.teamchat.backuphealth;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.app.NotificationManagerCompat;

import io.element.android.libraries.teamchat.DefaultTeamChatBackupHealthNavigation;

public final class TeamChatBackupHealthActivity extends Activity {
    @Override public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String sessionId = getIntent().getStringExtra("teamchat_session");
        if (sessionId != null) {
            // Dismiss the reminder and ask the app to open the backup screen for this session.
            NotificationManagerCompat.from(this).cancel(null, "teamchat-backup|".concat(sessionId).hashCode() & 0x0fffffff);
            Application application = getApplication();
            TeamChatBackupHealthBindings bindings = TeamChatBackupHealthBindings.backupHealthBindings(application);
            if (bindings != null) {
                DefaultTeamChatBackupHealthNavigation navigation = bindings.teamChatBackupHealthNavigation();
                if (navigation != null) navigation.mutableOpenRequest.setValue(sessionId);
            }
        }
        Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (launch != null) {
            launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            startActivity(launch);
        }
        finish();
    }
}
