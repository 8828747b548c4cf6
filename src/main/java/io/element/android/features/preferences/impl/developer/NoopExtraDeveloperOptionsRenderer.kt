package io.element.android.features.preferences.impl.developer

import androidx.compose.runtime.Composable
import dev.zacsweers.metro.internal.Factory

/** The developer options a build adds below the app's own: this build adds none, so it draws nothing. */
class NoopExtraDeveloperOptionsRenderer {
    @Composable
    fun Render() = Unit

    object MetroFactory : Factory<NoopExtraDeveloperOptionsRenderer> {
        override fun invoke(): NoopExtraDeveloperOptionsRenderer = newInstance()

        fun create(): MetroFactory = this

        fun newInstance(): NoopExtraDeveloperOptionsRenderer = NoopExtraDeveloperOptionsRenderer()
    }
}
