package io.element.android.features.messages.impl.link

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.libraries.architecture.AsyncAction
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.teamchat.DefaultTeamChatSecurityLevel
import io.element.android.libraries.teamchat.TeamChatSecurityPolicy
import io.element.android.libraries.teamchat.TeamChatSecurityPrompts

/** What the messages screen asks of [LinkPresenter]. */
sealed interface LinkEvent {
    /** The user tapped [url] in a message. */
    data class OnLinkClick(val url: String) : LinkEvent

    /** The user answered the security level's [LinkState.prompt]; only a confirmed OpenLink opens. */
    data class OnPromptResult(val confirmed: Boolean) : LinkEvent

    /** The link was opened. */
    data object Cancel : LinkEvent
}

/** The link the user tapped: [linkClick] is Success with the address to open, once the security level's [prompt] is agreed. */
data class LinkState(
    val linkClick: AsyncAction<String>,
    val prompt: TeamChatSecurityPrompts.Prompt?,
    val eventSink: (LinkEvent) -> Unit,
)

/** Opens the links tapped in messages as the security level's link rule says: at once, or after the user agrees. */
class LinkPresenter(private val securityLevel: DefaultTeamChatSecurityLevel) : Presenter<LinkState> {
    @Composable
    override fun present(): LinkState {
        val linkClick = remember { mutableStateOf<AsyncAction<String>>(AsyncAction.Uninitialized) }
        val prompt = remember { mutableStateOf<TeamChatSecurityPrompts.Prompt?>(null) }
        return LinkState(linkClick.value, prompt.value) { event ->
            when (event) {
                is LinkEvent.OnLinkClick -> when (securityLevel.currentPolicy.links) {
                    TeamChatSecurityPolicy.LinkRule.OPEN -> linkClick.value = AsyncAction.Success(event.url)
                    TeamChatSecurityPolicy.LinkRule.ASK -> prompt.value = TeamChatSecurityPrompts.Prompt.OpenLink(event.url)
                    TeamChatSecurityPolicy.LinkRule.ASK_SECURE_ONLY -> prompt.value = if (event.url.startsWith("https:", ignoreCase = true)) {
                        TeamChatSecurityPrompts.Prompt.OpenLink(event.url)
                    } else {
                        TeamChatSecurityPrompts.Prompt.LinkNotSecure(event.url)
                    }
                }
                is LinkEvent.OnPromptResult -> {
                    val openLink = prompt.value as? TeamChatSecurityPrompts.Prompt.OpenLink
                    prompt.value = null
                    if (event.confirmed && openLink != null) linkClick.value = AsyncAction.Success(openLink.url)
                }
                LinkEvent.Cancel -> linkClick.value = AsyncAction.Uninitialized
            }
        }
    }

    class MetroFactory(private val securityLevel: Provider<out DefaultTeamChatSecurityLevel>) : Factory<LinkPresenter> {
        override fun invoke(): LinkPresenter = LinkPresenter(securityLevel())
    }
}
