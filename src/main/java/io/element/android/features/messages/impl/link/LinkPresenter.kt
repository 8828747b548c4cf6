package io.element.android.features.messages.impl.link

import android.net.Uri
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import dev.zacsweers.metro.internal.Factory
import io.element.android.libraries.architecture.AsyncAction
import io.element.android.libraries.architecture.Presenter

/** What the messages screen asks of [LinkPresenter]. */
sealed interface LinkEvent {
    /** The user tapped [url] in a message. */
    data class OnLinkClick(val url: String) : LinkEvent

    /** The user wants the link they were asked about opened. */
    data object Confirm : LinkEvent

    /** The link was opened, or the user chose not to. */
    data object Cancel : LinkEvent
}

/** The link the user tapped: [linkClick] is Success with the address to open, or Confirming while the user is asked. */
data class LinkState(
    val linkClick: AsyncAction<String>,
    val eventSink: (LinkEvent) -> Unit,
)

/** The tapped link waits for the user because its host is not written in plain letters, as a lookalike address can be. */
data class ConfirmingLinkClick(val url: String) : AsyncAction.Confirming

/** Opens the links tapped in messages; one whose host is not plain ASCII is shown to the user first. */
class LinkPresenter : Presenter<LinkState> {
    @Composable
    override fun present(): LinkState {
        val linkClick = remember { mutableStateOf<AsyncAction<String>>(AsyncAction.Uninitialized) }
        return LinkState(linkClick.value) { event ->
            linkClick.value = when (event) {
                is LinkEvent.OnLinkClick -> if (isSuspicious(event.url)) ConfirmingLinkClick(event.url) else AsyncAction.Success(event.url)
                LinkEvent.Confirm -> (linkClick.value as? ConfirmingLinkClick)?.let { AsyncAction.Success(it.url) } ?: AsyncAction.Uninitialized
                LinkEvent.Cancel -> AsyncAction.Uninitialized
            }
        }
    }

    // Letters of other scripts that look like Latin ones, and direction marks, can make a host read as another.
    private fun isSuspicious(url: String): Boolean = Uri.parse(url).host.orEmpty().any { it.code > 0x7F }

    class MetroFactory : Factory<LinkPresenter> {
        override fun invoke(): LinkPresenter = newInstance()

        companion object {
            @JvmField val INSTANCE = MetroFactory()

            fun create() = INSTANCE

            fun newInstance() = LinkPresenter()
        }
    }
}
