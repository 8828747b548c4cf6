package io.element.android.features.preferences.impl.teamchat.backuphealth;

import android.content.Context;

import android.content.SharedPreferences;

import kotlin.Lazy;
import kotlin.LazyKt;
import dev.zacsweers.metro.Provider;
import dev.zacsweers.metro.internal.Factory;

/**
 * Persists backup reminder state; the preferences are opened lazily and thread-safely on first
 * use.
 */
public final class TeamChatBackupHealthStore {
    public final Context context;
    public final Lazy<SharedPreferences> preferences$delegate;

    public TeamChatBackupHealthStore(Context context) {
        this.context = context;
        this.preferences$delegate = LazyKt.lazy(() -> context.getSharedPreferences("teamchat_backup_health", Context.MODE_PRIVATE));
    }

    /** When each account's backup reminder was last shown (epoch ms), keyed by user id. */
    public final SharedPreferences getPreferences() {
        return this.preferences$delegate.getValue();
    }

    /** Metro's factory in the form the graph calls: one provider for each constructor argument. */
    public static final class MetroFactory implements Factory<TeamChatBackupHealthStore> {
        public final Provider<? extends Context> context;

        public MetroFactory(Provider<? extends Context> context) {
            this.context = context;
        }

        @Override
        public TeamChatBackupHealthStore invoke() {
            return new TeamChatBackupHealthStore(context.invoke());
        }
    }
}
