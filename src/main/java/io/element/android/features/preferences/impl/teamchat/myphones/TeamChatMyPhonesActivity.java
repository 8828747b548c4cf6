/*
 * Activity with no UI, started from the device alert: it cancels the alert whose id came in the
 * extras, queues a request on the shared my-phones navigation object to open the given session and
 * optionally highlight a device, then brings the app's launcher activity forward and finishes.
 */
package io.element.android.features.preferences.impl.teamchat.myphones;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.app.NotificationManagerCompat;

import io.element.android.libraries.teamchat.devices.DefaultTeamChatMyPhonesNavigation;
import io.element.android.libraries.teamchat.devices.TeamChatMyPhonesNavigation;

public final class TeamChatMyPhonesActivity extends Activity {
    @Override // android.app.Activity
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        String stringExtra = getIntent().getStringExtra("teamchat_session");
        String stringExtra2 = getIntent().getStringExtra("teamchat_device");
        int intExtra = getIntent().getIntExtra("teamchat_notification_id", -1);
        // -1 marks a missing id, so nothing is cancelled when the extra is absent.
        if (intExtra != -1) {
            NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(this);
            notificationManagerCompat.cancel(intExtra);
        }
        // Without a session id no request is queued, but the app is still brought forward.
        if (stringExtra != null) {
            Application application = getApplication();
            application.getClass();
            TeamChatDeviceGuardBindings deviceGuardBindings = TeamChatMyPhonesViewKt.deviceGuardBindings(application);
            if (deviceGuardBindings != null) {
                DefaultTeamChatMyPhonesNavigation teamChatMyPhonesNavigation = deviceGuardBindings.teamChatMyPhonesNavigation();
                if (teamChatMyPhonesNavigation != null) {
                    // The nanoTime stamp gives each request its own value even when the session
                    // and device repeat.
                    TeamChatMyPhonesNavigation.Request teamChatMyPhonesNavigation$Request = new TeamChatMyPhonesNavigation.Request(stringExtra, stringExtra2, System.nanoTime());
                    // The highlight is stored before the request is published, so code reacting to
                    // the new request can already look it up.
                    synchronized (teamChatMyPhonesNavigation) {
                        String str = teamChatMyPhonesNavigation$Request.getHighlightDeviceId();
                        if (str != null) {
                            teamChatMyPhonesNavigation.highlights.put(teamChatMyPhonesNavigation$Request.getSessionId(), str);
                        }
                        teamChatMyPhonesNavigation.mutableOpenRequest.setValue(teamChatMyPhonesNavigation$Request);
                    }
                }
            }
        }
        Intent launchIntentForPackage = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (launchIntentForPackage != null) {
            // 270532608 is FLAG_ACTIVITY_NEW_TASK with FLAG_ACTIVITY_RESET_TASK_IF_NEEDED, needed
            // because the launch comes from an activity that finishes right after.
            launchIntentForPackage.addFlags(270532608);
            startActivity(launchIntentForPackage);
        }
        finish();
    }
}
