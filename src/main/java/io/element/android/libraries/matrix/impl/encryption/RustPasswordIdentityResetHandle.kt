package io.element.android.libraries.matrix.impl.encryption

import io.element.android.libraries.matrix.api.encryption.IdentityResetHandle

/** An identity reset that the account confirms with its password. */
class RustPasswordIdentityResetHandle(
    private val encryptionService: RustEncryptionService,
) : IdentityResetHandle {
    /** Makes the new identity; fails on a wrong password. This device is then verified. */
    suspend fun resetPassword(password: String): Result<Unit> = encryptionService.resetIdentity(password)

    override suspend fun cancel() = Unit
}
