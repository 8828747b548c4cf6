/*
 * Acts on a shared MutableState and a callback according to kind. Some kinds forward the current
 * value, cast to the type that kind expects; others first reset the state and then send a fixed
 * event. Every kind except 8 returns Unit, while kind 8 returns the callback's result cast to
 * Boolean. If the state holds a value of another type, the cast throws ClassCastException.
 */
package io.element.android.features.preferences.impl.media

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.TextFieldValue
import io.element.android.features.login.impl.screens.confirmaccountprovider.ConfirmAccountProviderEvent
import io.element.android.features.login.impl.screens.loginpassword.LoginPasswordEvent
import io.element.android.features.messages.impl.attachments.preview.AttachmentsPreviewEvent
import io.element.android.libraries.designsystem.teamchat.TeamChatTourTarget
import io.element.android.libraries.preferences.api.store.VideoCompressionPreset

/**
 * Callback that forwards (or resets) the value of [state] to [callback], depending on [kind].
 */
class MediaSettingsViewKtExternalSyntheticLambda23(
    val kind: Int,
    val state: MutableState<Any?>,
    val callback: (Any?) -> Any?,
) : () -> Any? {

    override fun invoke(): Any? {
        val unit = Unit
        when (kind) {
            0 -> {
                // A null preset is passed through, because the cast accepts null.
                callback.invoke(state.value as VideoCompressionPreset?)
                return unit
            }
            1 -> {
                // The state is cleared before the event is sent, so the callback already sees the
                // empty value.
                state.value = ""
                callback.invoke(ConfirmAccountProviderEvent.UserInputChanged(""))
                return unit
            }
            2 -> {
                state.value = ""
                callback.invoke(LoginPasswordEvent.SetLogin(""))
                return unit
            }
            3 -> {
                // Kinds 3 and 4 follow the same pattern and differ only in which editor close
                // event they send.
                state.value = false
                callback.invoke(AttachmentsPreviewEvent.CloseImageEditor)
                return unit
            }
            4 -> {
                state.value = false
                callback.invoke(AttachmentsPreviewEvent.CloseVideoEditor)
                return unit
            }
            5 -> {
                callback.invoke(state.value as Boolean)
                return unit
            }
            6 -> {
                callback.invoke(state.value as Boolean)
                return unit
            }
            7 -> {
                callback.invoke(state.value as Boolean)
                return unit
            }
            8 -> {
                // Only the plain text of the field is passed, without selection or composition.
                // The callback must return a Boolean, or the cast fails.
                return callback.invoke((state.value as TextFieldValue).annotatedString.text) as Boolean
            }
            9 -> {
                callback.invoke((state.value as TextFieldValue).annotatedString.text)
                return unit
            }
            else -> {
                // Reached by kind 10 and by any other unlisted value, negatives included.
                callback.invoke(state.value as TeamChatTourTarget?)
                return unit
            }
        }
    }
}
