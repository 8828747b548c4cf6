package io.element.android.features.messages.impl.timeline.di

import io.element.android.features.messages.impl.timeline.model.event.TimelineItemEventContent
import io.element.android.libraries.architecture.Presenter
import kotlin.reflect.KClass

/**
 * The presenters of timeline items whose content has its own state (a voice message's player, view-once media), one
 * factory per content type, as the room graph binds them.
 */
class TimelineItemPresenterFactories(
    val factories: Map<KClass<out TimelineItemEventContent>, (TimelineItemEventContent) -> Presenter<*>>,
)
