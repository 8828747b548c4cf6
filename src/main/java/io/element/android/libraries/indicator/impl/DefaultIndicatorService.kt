package io.element.android.libraries.indicator.impl

import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.libraries.matrix.impl.encryption.RustEncryptionService
import io.element.android.libraries.matrix.impl.verification.RustSessionVerificationService

/**
 * The session's indicators, as the DI graph builds them from the session's verification and encryption services.
 * No file calls a member of it yet: the graph only passes it on (to the home presenter).
 */
class DefaultIndicatorService(
    private val sessionVerificationService: RustSessionVerificationService,
    private val encryptionService: RustEncryptionService,
) {
    class MetroFactory(
        private val sessionVerificationService: Provider<RustSessionVerificationService>,
        private val encryptionService: Provider<RustEncryptionService>,
    ) : Factory<DefaultIndicatorService> {
        override fun invoke() = DefaultIndicatorService(sessionVerificationService(), encryptionService())
    }
}
