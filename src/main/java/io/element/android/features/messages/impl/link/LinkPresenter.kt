package io.element.android.features.messages.impl.link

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

    /** The link was opened. */
    data object Cancel : LinkEvent
}

/** The link the user tapped: [linkClick] is Success with the address to open. */
data class LinkState(
    val linkClick: AsyncAction<String>,
    val eventSink: (LinkEvent) -> Unit,
)

/** Opens the links tapped in messages. */
class LinkPresenter : Presenter<LinkState> {
    @Composable
    override fun present(): LinkState {
        val linkClick = remember { mutableStateOf<AsyncAction<String>>(AsyncAction.Uninitialized) }
        return LinkState(linkClick.value) { event ->
            linkClick.value = when (event) {
                is LinkEvent.OnLinkClick -> AsyncAction.Success(event.url)
                LinkEvent.Cancel -> AsyncAction.Uninitialized
            }
        }
    }

    class MetroFactory : Factory<LinkPresenter> {
        override fun invoke(): LinkPresenter = newInstance()

        companion object {
            @JvmField val INSTANCE = MetroFactory()

            fun create() = INSTANCE

            fun newInstance() = LinkPresenter()
        }
    }
}
