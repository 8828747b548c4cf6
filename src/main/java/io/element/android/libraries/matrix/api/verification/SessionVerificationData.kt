package io.element.android.libraries.matrix.api.verification

/** The short code both devices show once they exchanged keys: three numbers that must match on both screens. */
data class SessionVerificationData(val decimals: List<Int>)
