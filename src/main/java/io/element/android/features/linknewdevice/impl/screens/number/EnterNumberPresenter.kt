/*
 * Holds the typed check number and the state of sending it, and hands both to the view with one
 * event sink. UpdateNumber cleans the text and clears an earlier failure. Continue launches the
 * send through the handler and stores Loading, then Success or Failure. The presenter never
 * navigates: whoever reads sendingCode reacts to Success.
 */
package io.element.android.features.linknewdevice.impl.screens.number

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import dev.zacsweers.metro.Provider
import io.element.android.features.linknewdevice.impl.LinkNewMobileHandler
import io.element.android.libraries.architecture.AsyncAction
import io.element.android.libraries.architecture.Presenter
import kotlinx.coroutines.launch

sealed interface EnterNumberEvent {
    data class UpdateNumber(val number: String) : EnterNumberEvent

    data object Continue : EnterNumberEvent
}

data class EnterNumberState(
    /** The digits typed so far (at most [NUMBER_LENGTH]). */
    val number: String,
    /** The sending of the number: success tells whether the new phone was let in (false: the number was wrong). */
    val sendingCode: AsyncAction<Boolean>,
    val eventSink: (EnterNumberEvent) -> Unit,
) {
    /**
     * "4" is disabled because it has one digit. "42" is disabled while Loading, so no second send
     * starts. It is enabled again after Success or Failure.
     */
    fun isContinueButtonEnabled(): Boolean = number.length == NUMBER_LENGTH && sendingCode !is AsyncAction.Loading

    companion object {
        /**
         * Used both by the digit cut in the presenter and by the enable rule, so changing it
         * changes the input length and the button rule together.
         */
        const val NUMBER_LENGTH = 2
    }
}

/** The number the new phone shows, typed here: sent, it lets the phone in, or declines it when it is wrong. */
class EnterNumberPresenter(
    private val linkNewMobileHandler: LinkNewMobileHandler,
) : Presenter<EnterNumberState> {
    fun interface Factory {
        fun create(): EnterNumberPresenter

        /**
         * Adapts the Metro factory to the Factory interface by forwarding each create call to its
         * invoke.
         */
        class Impl(private val delegateFactory: MetroFactory) : Factory {
            override fun create(): EnterNumberPresenter = delegateFactory.invoke()
        }
    }

    @Composable
    override fun present(): EnterNumberState {
        val scope = rememberCoroutineScope()
        var number by remember { mutableStateOf("") }
        // Kept as a MutableState holder, not a delegated var, so the launched coroutine and
        // handleEvent write the same remembered object.
        val sendingCode: MutableState<AsyncAction<Boolean>> = remember { mutableStateOf(AsyncAction.Uninitialized) }

        fun handleEvent(event: EnterNumberEvent) {
            when (event) {
                is EnterNumberEvent.UpdateNumber -> {
                    // Non-digits are dropped before the cut: "4a27" becomes "42", and pasting
                    // "1234" keeps "12".
                    number = event.number.filter(Char::isDigit).take(EnterNumberState.NUMBER_LENGTH)
                    // Editing after a wrong number clears the error, so the wrong-number text
                    // disappears; Loading and Success are left as they are.
                    if (sendingCode.value is AsyncAction.Failure) sendingCode.value = AsyncAction.Uninitialized
                }
                // Continue sends whatever number is held; the length rule lives only in
                // isContinueButtonEnabled.
                EnterNumberEvent.Continue -> scope.launch {
                    sendingCode.value = AsyncAction.Loading
                    // A successful result, whether linked is true or false, becomes Success. A
                    // failed result becomes Failure, which the view shows as the wrong-number
                    // text.
                    sendingCode.value = linkNewMobileHandler.sendCheckCode(number)
                        .fold(onSuccess = { AsyncAction.Success(it) }, onFailure = { AsyncAction.Failure(it) })
                }
            }
        }

        // handleEvent is rebuilt on each composition, but it only captures the remembered scope
        // and state holders, so every version writes the same state.
        return EnterNumberState(number, sendingCode.value, ::handleEvent)
    }

    class MetroFactory(
        private val linkNewMobileHandler: Provider<out LinkNewMobileHandler>,
    ) {
        /**
         * A fresh handler is requested from the provider each time a presenter is made.
         */
        fun invoke(): EnterNumberPresenter = EnterNumberPresenter(linkNewMobileHandler())
    }
}
