package io.element.android.features.messages.impl.crypto.sendfailure

/** Why a message to a room with verified users was not sent, as the user is told it ([VerifiedUserSendFailureFactory]). */
sealed interface VerifiedUserSendFailure {
    /** The message was sent, or failed for another reason. */
    data object None : VerifiedUserSendFailure

    /** The own verified identity has a device it did not sign. */
    data object UnsignedDeviceFromYou : VerifiedUserSendFailure

    /** The verified member [userDisplayName] has a device their identity did not sign. */
    data class UnsignedDeviceFromOther(val userDisplayName: String) : VerifiedUserSendFailure

    /** The identity of the verified member [userDisplayName] changed. */
    data class ChangedIdentity(val userDisplayName: String) : VerifiedUserSendFailure
}
