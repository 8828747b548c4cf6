package io.element.android.libraries.teamchat

import android.content.Context
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.libraries.core.coroutine.CoroutineDispatchers

/**
 * Looks at a file before it is uploaded, with the app's context and its dispatchers. No file calls a member of it
 * yet: the graph passes it to the share and message composer presenters, which check a file with TeamChatFileSafety.
 */
class DefaultTeamChatUploadSafety(
    private val context: Context,
    private val dispatchers: CoroutineDispatchers,
) {
    class MetroFactory(
        private val context: Provider<out Context>,
        private val dispatchers: Provider<CoroutineDispatchers>,
    ) : Factory<DefaultTeamChatUploadSafety> {
        override fun invoke() = DefaultTeamChatUploadSafety(context(), dispatchers())
    }
}
