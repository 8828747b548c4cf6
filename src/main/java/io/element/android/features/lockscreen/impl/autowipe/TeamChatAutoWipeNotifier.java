package io.element.android.features.lockscreen.impl.autowipe;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

import io.element.android.features.lockscreen.impl.panic.DefaultTeamChatDecoyMode;
import io.element.android.libraries.teamchat.DefaultTeamChatDisguise;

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
}
