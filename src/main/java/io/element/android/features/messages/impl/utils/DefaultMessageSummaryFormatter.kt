package io.element.android.features.messages.impl.utils

import android.content.Context
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory

/** The room graph's message summary formatter, which the timeline's event factory takes and no compiled line asks for a summary. */
class DefaultMessageSummaryFormatter(
    @Suppress("unused") private val context: Context,
) {
    class MetroFactory(
        private val context: Provider<Context>,
    ) : Factory<DefaultMessageSummaryFormatter> {
        override fun invoke(): DefaultMessageSummaryFormatter = newInstance(context.invoke())

        companion object {
            fun newInstance(context: Context) = DefaultMessageSummaryFormatter(context)
        }
    }
}
