package io.element.android.libraries.eventformatter.impl

import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.services.toolbox.impl.strings.AndroidStringProvider

/** Tells a profile change as text. No file calls a member of it yet: the graph passes it to the event formatters. */
class ProfileChangeContentFormatter(
    private val stringProvider: AndroidStringProvider,
) {
    class MetroFactory(
        private val stringProvider: Provider<AndroidStringProvider>,
    ) : Factory<ProfileChangeContentFormatter> {
        override fun invoke() = ProfileChangeContentFormatter(stringProvider())
    }
}
