package io.element.android.libraries.matrix.api.verification

import io.element.android.libraries.matrix.api.core.UserId
import java.io.Serializable

/** A verification this device asks for ([Outgoing]) or is asked for by another device ([Incoming]). */
sealed interface VerificationRequest {
    sealed interface Outgoing : VerificationRequest {
        /** This device asks another device of the same account to verify it. */
        data object CurrentSession : Outgoing

        /** This device asks [userId]'s devices to verify each other's identity. */
        data class User(val userId: UserId) : Outgoing
    }

    /** [senderId]'s device [deviceId] asks this device to verify. */
    data class Incoming(val senderId: UserId, val deviceId: String) : VerificationRequest, Serializable {
        /** The asking device: its id and, when the service found it, its name. */
        var details = Details(deviceId, null)
            private set

        constructor(senderId: UserId, deviceId: String, deviceDisplayName: String?) : this(senderId, deviceId) {
            details = Details(deviceId, deviceDisplayName)
        }

        data class Details(val deviceId: String, val deviceDisplayName: String?) : Serializable
    }
}
