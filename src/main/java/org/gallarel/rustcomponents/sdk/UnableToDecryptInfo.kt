/*
 * Holds the details of one event that could not be decrypted, with a UtdCause value; decrypt time
 * and own homeserver may be null.
 */
package org.gallarel.rustcomponents.sdk

import uniffi.matrix_sdk_crypto.UtdCause

data class UnableToDecryptInfo (
    val eventId: kotlin.String, 
    val timeToDecryptMs: kotlin.ULong?, 
    val cause: UtdCause, 
    val eventLocalAgeMillis: kotlin.Long, 
    val userTrustsOwnIdentity: kotlin.Boolean, 
    val senderHomeserver: kotlin.String, 
    val ownHomeserver: kotlin.String?
)
