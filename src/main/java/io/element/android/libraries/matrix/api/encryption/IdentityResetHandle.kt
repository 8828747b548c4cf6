package io.element.android.libraries.matrix.api.encryption

/** A reset of the account's chat identity, started and waiting to be confirmed or cancelled. */
interface IdentityResetHandle {
    suspend fun cancel()
}
