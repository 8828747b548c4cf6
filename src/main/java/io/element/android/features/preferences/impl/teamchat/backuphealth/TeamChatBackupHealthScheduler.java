/*
 * Holds the application context and an app-wide coroutine scope alongside a fixed delay constant;
 * the Metro factory builds it from one provider per constructor argument.
 */
package io.element.android.features.preferences.impl.teamchat.backuphealth;

import android.content.Context;

import kotlin.time.DurationUnit;
import kotlin.time.DurationKt;

import kotlinx.coroutines.CoroutineScope;
import dev.zacsweers.metro.Provider;
import dev.zacsweers.metro.internal.Factory;

public final class TeamChatBackupHealthScheduler {
    /**
     * Twenty seconds as a Kotlin Duration, which Java carries as its packed long value rather than
     * as a count of milliseconds.
     */
    public static final long SCHEDULE_DELAY = DurationKt.toDuration(20, DurationUnit.SECONDS);
    public final Context context;
    public final CoroutineScope appCoroutineScope;

    public TeamChatBackupHealthScheduler(Context context, CoroutineScope appCoroutineScope) {
        this.context = context;
        this.appCoroutineScope = appCoroutineScope;
    }

    /** Metro's factory in the form the graph calls: one provider for each constructor argument. */
    public static final class MetroFactory implements Factory<TeamChatBackupHealthScheduler> {
        public final Provider<? extends Context> context;
        public final Provider<? extends CoroutineScope> appCoroutineScope;

        public MetroFactory(Provider<? extends Context> context, Provider<? extends CoroutineScope> appCoroutineScope) {
            this.context = context;
            this.appCoroutineScope = appCoroutineScope;
        }

        @Override
        public TeamChatBackupHealthScheduler invoke() {
            // Each invoke builds a new scheduler from fresh provider values; nothing here is
            // cached.
            return new TeamChatBackupHealthScheduler(context.invoke(), appCoroutineScope.invoke());
        }
    }
}
