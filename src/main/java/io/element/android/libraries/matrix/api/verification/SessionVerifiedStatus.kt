/*
 * The session's verification status: not yet known, not verified, or verified.
 */
package io.element.android.libraries.matrix.api.verification

sealed interface SessionVerifiedStatus {
    data object Unknown : SessionVerifiedStatus
    data object NotVerified : SessionVerifiedStatus
    data object Verified : SessionVerifiedStatus
}
