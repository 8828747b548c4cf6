package io.element.android.libraries.mediaviewer.impl.datasource

import dev.zacsweers.metro.internal.Factory

/**
 * The step the gallery's data source (TimelineMediaGalleryDataSource in the room graph) hands its
 * media items to before the gallery shows them. The graph creates it with no arguments; no
 * first-commit line calls a member of it yet, so it has none.
 */
class MediaItemsPostProcessor {
    class MetroFactory : Factory<MediaItemsPostProcessor> {
        override fun invoke(): MediaItemsPostProcessor = newInstance()

        companion object {
            @JvmField val INSTANCE = MetroFactory()

            fun create() = INSTANCE

            fun newInstance() = MediaItemsPostProcessor()
        }
    }
}
