/*
 * Holds an application context, the disguise and decoy-mode objects, and a notification manager
 * built from that context, all fixed at construction. showWarningNow hands this notifier as the
 * bound receiver to a lock-screen callback and runs it at once. MetroFactory builds a new notifier
 * from its three providers each time it is invoked.
 */
package io.element.android.features.lockscreen.impl.autowipe;

import dev.zacsweers.metro.Provider;
import dev.zacsweers.metro.internal.Factory;
import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

import io.element.android.features.lockscreen.impl.DefaultLockScreenServiceCallback;
import io.element.android.features.lockscreen.impl.panic.DefaultTeamChatDecoyMode;
import io.element.android.libraries.teamchat.DefaultTeamChatDisguise;

public final class TeamChatAutoWipeNotifier {

    public final Context context;
    public final DefaultTeamChatDisguise disguise;
    public final DefaultTeamChatDecoyMode decoyMode;
    /**
     * Created once in the constructor from the same context the notifier keeps, so it always
     * matches that context.
     */
    public final NotificationManagerCompat notificationManager;

    public TeamChatAutoWipeNotifier(Context context, DefaultTeamChatDisguise disguise, DefaultTeamChatDecoyMode decoyMode) {
        this.context = context;
        this.disguise = disguise;
        this.decoyMode = decoyMode;
        notificationManager = NotificationManagerCompat.from(context);
    }

    /**
     * Warns that the app will erase itself soon unless it is opened; the warning is the lock
     * screen callback's case 16, bound to this notifier.
     */
    public final void showWarningNow() {
        // A new callback object is built and invoked on every call, and nothing from it is kept
        // between calls.
        new DefaultLockScreenServiceCallback(0, this, TeamChatAutoWipeNotifier.class, "showWarningNow", "showWarningNow()V", 0, 16).invoke();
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
            // Each call reads all three providers again and returns a new notifier, so the factory
            // itself holds no instance.
            return new TeamChatAutoWipeNotifier(context.invoke(), disguise.invoke(), decoyMode.invoke());
        }
    }
}
