package io.element.android.features.preferences.impl.teamchat.backuphealth;

import android.content.Context;

import io.element.android.features.space.impl.leave.LeaveSpaceNode$$ExternalSyntheticLambda0;

import kotlin.SynchronizedLazyImpl;

/**
 * Persists backup reminder state; the preferences are opened lazily and thread-safely on first
 * use.
 */
public final class TeamChatBackupHealthStore {
    public final Context context;
    public final SynchronizedLazyImpl preferences$delegate;

    public TeamChatBackupHealthStore(Context context) {
        this.context = context;
        this.preferences$delegate = new SynchronizedLazyImpl(new LeaveSpaceNode$$ExternalSyntheticLambda0(5, this));
    }
}
