package io.element.android.features.preferences.impl.teamchat.backuphealth;

import android.content.Context;

import kotlin.time.DurationUnit;
import kotlin.time.DurationKt;

import kotlinx.coroutines.CoroutineScope;

/**
 * Holds the context and app-wide scope used to schedule backup checks.
 */
public final class TeamChatBackupHealthScheduler {
    /**
     * Delay of 20 seconds before a scheduled check runs.
     */
    public static final long SCHEDULE_DELAY = DurationKt.toDuration(20, DurationUnit.SECONDS);
    public final Context context;
    public final CoroutineScope appCoroutineScope;

    public TeamChatBackupHealthScheduler(Context context, CoroutineScope appCoroutineScope) {
        this.context = context;
        this.appCoroutineScope = appCoroutineScope;
    }
}
