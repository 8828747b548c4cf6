/*
 * Builds an ACTION_VIEW intent aimed at TeamChatMainActivity. Its data URI carries the room id,
 * then the optional alias, event id and thread id, each URL-encoded as its own path segment, and
 * any extras are copied in. MetroFactory creates instances from a Context provider and passes the
 * ByteString companion, which the constructor does not store.
 */
package io.element.android.x.intent

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.core.net.toUri
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.libraries.androidutils.text.urlEncoded
import io.element.android.libraries.matrix.api.core.EventId
import io.element.android.libraries.matrix.api.core.RoomAlias
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.api.core.ThreadId
import io.element.android.x.TeamChatMainActivity
import okio.ByteString

class DefaultIntentProvider(
    private val context: Context,
    companion: ByteString.Companion,
) {
    fun getViewRoomIntent(
        roomId: RoomId,
        roomAlias: RoomAlias?,
        eventId: EventId?,
        threadId: ThreadId?,
        extras: Bundle?,
    ): Intent {
        return Intent(context, TeamChatMainActivity::class.java).apply {
            action = Intent.ACTION_VIEW
            // A missing value becomes an empty segment, so all three separators are always
            // written.
            val uriBuilder = StringBuilder("elementx://open/")
                .append(roomId.value.urlEncoded())
                .append("/")
                .append(roomAlias?.value?.urlEncoded().orEmpty())
                .append("/")
                .append(eventId?.value?.urlEncoded().orEmpty())
                .append("/")
                .append(threadId?.value?.urlEncoded().orEmpty())
            data = uriBuilder
                .toString()
                // Remove the trailing slashes
                .removeSuffix("/")
                .removeSuffix("/")
                .removeSuffix("/")
                .toUri()
            if (extras != null) {
                putExtras(extras)
            }
        }
    }

    class MetroFactory(
        private val context: Provider<Context>,
    ) : Factory<DefaultIntentProvider> {
        /**
         * Each call reads the provider again and returns a new instance.
         */
        override fun invoke(): DefaultIntentProvider = newInstance(context.invoke())

        companion object {
            fun create(context: Provider<Context>) = MetroFactory(context)

            fun newInstance(context: Context) = DefaultIntentProvider(context, ByteString)
        }
    }
}
