/*
 * Turns a failed send to verified users into the sentence shown to the user, naming the other
 * member where the failure concerns one.
 */
package io.element.android.features.messages.impl.crypto.sendfailure

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.teamchat.android.R

/** What the user is told of [failure]; null for [VerifiedUserSendFailure.None]. */
@Composable
fun verifiedUserSendFailureText(failure: VerifiedUserSendFailure): String? = when (failure) {
    // None has nothing to tell, so the dialog built on this text shows nothing.
    VerifiedUserSendFailure.None -> null
    VerifiedUserSendFailure.UnsignedDeviceFromYou -> stringResource(R.string.teamchat_messages_send_failure_unsigned_device_you)
    is VerifiedUserSendFailure.UnsignedDeviceFromOther ->
        stringResource(R.string.teamchat_messages_send_failure_unsigned_device_other, failure.userDisplayName)
    is VerifiedUserSendFailure.ChangedIdentity -> stringResource(R.string.teamchat_messages_send_failure_changed_identity, failure.userDisplayName)
}
