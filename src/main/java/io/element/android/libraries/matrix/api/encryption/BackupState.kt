package io.element.android.libraries.matrix.api.encryption

enum class BackupState {
    UNKNOWN, WAITING, CREATING, ENABLING, RESUMING, ENABLED, DOWNLOADING, DISABLING, WEDGED
}
