/*
 * Holds two top-level constants: a 45-second limit and a backup-state set.
 */
package io.element.android.features.securebackup.impl.teamchat

import io.element.android.libraries.matrix.api.encryption.BackupState
import kotlin.time.Duration.Companion.seconds

val ENCRYPTION_CALL_MAX_WAIT = 45.seconds

/**
 * Set membership covers in-progress states too, not only ENABLED.
 */
val BACKUP_ON_THIS_PHONE = setOf(BackupState.ENABLED, BackupState.DOWNLOADING, BackupState.RESUMING, BackupState.ENABLING, BackupState.CREATING)
