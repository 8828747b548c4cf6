/*
 * Holds presenter constants: a 45-second cap on waiting for an encryption call, and the set of
 * backup states treated as backup being on for this phone.
 */
package io.element.android.features.securebackup.impl.teamchat;

import io.element.android.libraries.matrix.api.encryption.BackupState;

import java.util.Set;

import kotlin.collections.ArraysKt;
import kotlin.time.DurationUnit;
import kotlin.time.DurationKt;

public abstract class TeamChatRecoveryKeyPresenterKt {
    public static final long ENCRYPTION_CALL_MAX_WAIT = DurationKt.toDuration(45, DurationUnit.SECONDS);
    /**
     * Five states count as on, including states still in progress such as enabling, creating,
     * resuming and downloading.
     */
    public static final Set<BackupState> BACKUP_ON_THIS_PHONE = ArraysKt.toSet(new BackupState[]{BackupState.ENABLED, BackupState.DOWNLOADING, BackupState.RESUMING, BackupState.ENABLING, BackupState.CREATING});
}
