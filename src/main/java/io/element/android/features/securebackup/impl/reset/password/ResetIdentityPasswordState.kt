package io.element.android.features.securebackup.impl.reset.password

import io.element.android.libraries.architecture.AsyncAction

/** The password step of an identity reset: the reset confirmed with the account's password, and its progress. */
data class ResetIdentityPasswordState(
    val resetAction: AsyncAction<Unit>,
    val eventSink: (ResetIdentityPasswordEvent) -> Unit,
)
