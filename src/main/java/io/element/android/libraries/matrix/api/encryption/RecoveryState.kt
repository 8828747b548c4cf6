package io.element.android.libraries.matrix.api.encryption

enum class RecoveryState {
    UNKNOWN, WAITING, WAITING_FOR_SYNC, DISABLED, ENABLED, INCOMPLETE
}
