package io.element.android.libraries.teamchat;

/**
 * The state of the key backup and its recovery key.
 */
public enum TeamChatBackupHealth$Status {

    /** The backup is on and the recovery key is set. */
    HEALTHY,

    /** The backup is off. */
    BACKUP_OFF,

    /** The backup is on, but the recovery key is missing. */
    RECOVERY_KEY_MISSING,

    /** The state of the backup could not be determined. */
    UNKNOWN
}
