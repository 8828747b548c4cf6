/*
 * The encryption backup's states, from unknown through enabled to disabling or wedged.
 */
package io.element.android.libraries.matrix.api.encryption

enum class BackupState {
    UNKNOWN, WAITING_FOR_SYNC, CREATING, ENABLING, RESUMING, ENABLED, DOWNLOADING, DISABLING, WEDGED
}
