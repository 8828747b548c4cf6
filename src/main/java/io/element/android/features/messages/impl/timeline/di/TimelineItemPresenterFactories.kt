package io.element.android.features.messages.impl.timeline.di

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.remember
import androidx.compose.runtime.staticCompositionLocalOf
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.features.messages.impl.timeline.model.event.TimelineItemEventContent
import io.element.android.libraries.architecture.Presenter
import kotlin.reflect.KClass

/**
 * The presenters of timeline items whose content has its own state (a voice message's player, view-once media), one
 * factory per content type, as the room graph binds them.
 */
class TimelineItemPresenterFactories(
    val factories: Map<KClass<out TimelineItemEventContent>, (TimelineItemEventContent) -> Presenter<*>>,
) {
    /** The presenter of [content]'s own state, made once for that content by the factory of its [contentClass]. */
    @Composable
    fun <C : TimelineItemEventContent> rememberPresenter(content: C, contentClass: KClass<C>): Presenter<*> {
        val factory = factories[contentClass] ?: error("No presenter factory for ${contentClass.simpleName}")
        return remember(content) { factory(content) }
    }

    /** Metro's factory: the room graph's map of the content types' presenter factories. */
    class MetroFactory(
        private val factories: Provider<out Map<KClass<out TimelineItemEventContent>, (TimelineItemEventContent) -> Presenter<*>>>,
    ) : Factory<TimelineItemPresenterFactories> {
        override fun invoke(): TimelineItemPresenterFactories = TimelineItemPresenterFactories(factories.invoke())
    }
}

/** The factories the messages screen gives its timeline's rows. */
@JvmField
val LocalTimelineItemPresenterFactories: ProvidableCompositionLocal<TimelineItemPresenterFactories> =
    staticCompositionLocalOf { TimelineItemPresenterFactories(emptyMap()) }
