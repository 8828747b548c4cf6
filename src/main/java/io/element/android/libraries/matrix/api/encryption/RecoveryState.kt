package io.element.android.libraries.matrix.api.encryption

/** In the order the first commit's readers of its ordinal take it (the merged presenter's recovery-key status). */
enum class RecoveryState {
    UNKNOWN, WAITING_FOR_SYNC, ENABLED, DISABLED, INCOMPLETE, WAITING
}
