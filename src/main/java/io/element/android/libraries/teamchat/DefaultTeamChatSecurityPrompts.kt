package io.element.android.libraries.teamchat

import dev.zacsweers.metro.internal.Factory
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Asks the user to confirm a security-relevant action: [ask] puts its prompt in [prompt] (the screen shows it
 * with TeamChatSecurityPromptView) and waits for the answer the view gives to [onResult]. One prompt at a time;
 * a later one waits for the earlier answer.
 */
class DefaultTeamChatSecurityPrompts {
    private val mutex = Mutex()
    private val shown = MutableStateFlow<TeamChatSecurityPrompts.Prompt?>(null)
    private var answer: CompletableDeferred<Boolean>? = null

    val prompt: StateFlow<TeamChatSecurityPrompts.Prompt?> = shown

    suspend fun ask(prompt: TeamChatSecurityPrompts.Prompt): Boolean = mutex.withLock {
        val deferred = CompletableDeferred<Boolean>()
        answer = deferred
        shown.value = prompt
        try {
            deferred.await()
        } finally {
            shown.value = null
            answer = null
        }
    }

    fun onResult(confirmed: Boolean) {
        answer?.complete(confirmed)
    }

    class MetroFactory : Factory<DefaultTeamChatSecurityPrompts> {
        override fun invoke(): DefaultTeamChatSecurityPrompts = DefaultTeamChatSecurityPrompts()

        companion object {
            @JvmField val INSTANCE = MetroFactory()
        }
    }
}
