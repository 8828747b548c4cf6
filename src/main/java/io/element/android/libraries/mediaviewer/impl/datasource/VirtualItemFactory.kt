package io.element.android.libraries.mediaviewer.impl.datasource

import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.libraries.dateformatter.api.DateFormatterMode
import io.element.android.libraries.dateformatter.impl.DefaultDateFormatter
import io.element.android.libraries.mediaviewer.impl.model.MediaItem

/** Makes the gallery's items that are no media of the room: the separators that start each day's media. */
class VirtualItemFactory(
    val dateFormatter: DefaultDateFormatter,
) {
    fun createDateSeparator(timestamp: Long): MediaItem.DateSeparator =
        MediaItem.DateSeparator(id = "date_$timestamp", formattedDate = dateFormatter.format(timestamp, DateFormatterMode.Day, useRelative = true))

    /** Metro's factory of this binding, as the room graph creates it. */
    class MetroFactory(
        private val dateFormatter: Provider<DefaultDateFormatter>,
    ) : Factory<VirtualItemFactory> {
        override fun invoke() = VirtualItemFactory(dateFormatter.invoke())
    }
}
