package io.element.android.libraries.mediaviewer.impl.gallery.di

import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.mediaviewer.impl.gallery.voice.VoiceMessagePresenter
import io.element.android.libraries.mediaviewer.impl.model.MediaItem
import kotlin.reflect.KClass

/**
 * The presenters of gallery items that have a state of their own (a voice message's player), one factory per
 * item type, as the room graph binds them; other items have none.
 */
class MediaItemPresenterFactories(
    private val factories: Map<KClass<out MediaItem.Event>, Provider<*>>,
) {
    fun presenterFor(item: MediaItem.Event): Presenter<*>? = when (val factory = factories[item::class]?.invoke()) {
        is VoiceMessagePresenter.Factory -> factory.create(item as MediaItem.Voice)
        else -> null
    }

    /** Metro's factory of this binding, as the room graph creates it. */
    class MetroFactory(
        private val factories: Map<KClass<out MediaItem.Event>, Provider<*>>,
    ) : Factory<MediaItemPresenterFactories> {
        override fun invoke() = MediaItemPresenterFactories(factories)
    }
}
