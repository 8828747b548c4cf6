/*
 * The two things the password step's view can send: a reset attempt with the typed password, or
 * dismissing the last error.
 */
package io.element.android.features.securebackup.impl.reset.password

sealed interface ResetIdentityPasswordEvent {
    data class Reset(val password: String) : ResetIdentityPasswordEvent

    data object DismissError : ResetIdentityPasswordEvent
}
