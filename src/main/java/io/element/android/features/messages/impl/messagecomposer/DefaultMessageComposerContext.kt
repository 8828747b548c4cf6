package io.element.android.features.messages.impl.messagecomposer

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import dev.zacsweers.metro.internal.Factory
import io.element.android.libraries.textcomposer.model.MessageComposerMode

/** What a room's composer writes now (a new message, a reply, an edit), held for the room's screens to share. */
class DefaultMessageComposerContext {
    var composerMode: MessageComposerMode by mutableStateOf(MessageComposerMode.Normal)

    class MetroFactory : Factory<DefaultMessageComposerContext> {
        override fun invoke(): DefaultMessageComposerContext = newInstance()

        companion object {
            @JvmField
            val INSTANCE = MetroFactory()

            fun create(): MetroFactory = INSTANCE

            fun newInstance(): DefaultMessageComposerContext = DefaultMessageComposerContext()
        }
    }
}
