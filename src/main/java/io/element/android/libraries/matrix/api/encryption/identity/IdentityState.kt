/*
 * Trust states of a user's identity: verified, pinned, or one of two violations.
 */
package io.element.android.libraries.matrix.api.encryption.identity

enum class IdentityState {
    Verified, Pinned, PinViolation, VerificationViolation
}
