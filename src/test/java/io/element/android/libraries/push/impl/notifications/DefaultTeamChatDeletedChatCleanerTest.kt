/*
 * Tests the deleted-chat cleaner end to end. It logs a client in against a locally opened
 * homeserver and creates a room. It then seeds leftovers: two notifications tagged with the room's
 * id and another room's id, an image in the client's memory cache, and files inside and outside
 * the cache's temp folders. After clean runs for the session and room, only the other room's
 * notification may remain. The memory cache must be empty, and the voice and media files must be
 * gone. The temp/voice folder itself must remain, and the file outside temp must be untouched.
 */
package io.element.android.libraries.push.impl.notifications

import io.element.android.libraries.push.impl.push.notificationDrawerManager
import android.content.Context
import android.graphics.Bitmap
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.test.core.app.ApplicationProvider
import coil3.asImage
import coil3.memory.MemoryCache
import io.element.android.appnav.session.MatrixSessionCache
import io.element.android.libraries.core.coroutine.CoroutineDispatchers
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.impl.RustMatrixClientFactory
import io.element.android.libraries.matrix.impl.auth.RustMatrixAuthenticationService
import io.element.android.libraries.matrix.ui.media.imageLoaderHolder
import io.element.android.libraries.push.impl.notifications.conversations.DefaultNotificationConversationService
import io.element.android.libraries.sessionstorage.impl.DatabaseSessionStore
import java.io.File
import kotlinx.coroutines.runBlocking
import org.gallarel.rustcomponents.sdk.Homeserver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DefaultTeamChatDeletedChatCleanerTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun `cleaning a deleted chat removes its notifications and every cached media file and image`() = runBlocking<Unit> {
        val store = DatabaseSessionStore(context)
        val auth = RustMatrixAuthenticationService(RustMatrixClientFactory(context.filesDir, store), store)
        val cache = MatrixSessionCache(auth)
        // The account registered here is the one logged in below.
        Homeserver.open("chat.test", File(context.filesDir, "sdk")).register("alice", "secret")
        auth.setHomeserver("https://chat.test")
        // getOrThrow turns a failed login or restore into a test failure.
        val client = cache.getOrRestore(auth.login("alice", "secret").getOrThrow()).getOrThrow()
        val roomId = client.createRoom("Deleted", null, false, emptyList()).getOrThrow()
        // This room is never created. Its id only tags a notification that must survive the
        // cleaning.
        val otherRoom = RoomId("!other:chat.test")

        val notifications = NotificationManagerCompat.from(context)
        val notification = NotificationCompat.Builder(context, "messages").setSmallIcon(android.R.drawable.ic_dialog_info).build()
        // Both notifications use id 1, so only their tags tell them apart. The final assertion
        // compares tags for that reason.
        notifications.notify(roomId.value, 1, notification)
        notifications.notify(otherRoom.value, 1, notification)
        val images = imageLoaderHolder(context)
        // The cached image uses a key unrelated to the room, so the empty-cache expectation covers
        // the whole memory cache, not just the room's entries.
        images.get(client).memoryCache!![MemoryCache.Key("avatar")] =
            MemoryCache.Value(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).asImage())
        val voice = File(context.cacheDir, "temp/voice/room/note.ogg").apply { parentFile!!.mkdirs(); writeText("ogg") }
        val photo = File(context.cacheDir, "temp/media/photo.jpg").apply { parentFile!!.mkdirs(); writeText("jpg") }
        // This file lies outside temp and must survive the cleaning.
        val kept = File(context.cacheDir, "other/keep.txt").apply { parentFile!!.mkdirs(); writeText("keep") }

        // The cleaner is built from the same session cache and image loader holder that the
        // seeding used, so it sees the same client and memory cache.
        DefaultTeamChatDeletedChatCleaner(
            context,
            notificationDrawerManager(context),
            DefaultNotificationConversationService(context),
            cache,
            images,
            CoroutineDispatchers(),
        ).clean(client.sessionId, roomId)

        // Only the tag of the room that was not cleaned may remain among the active notifications.
        assertEquals(listOf(otherRoom.value), notifications.activeNotifications.map { it.tag })
        // A size of zero means every entry was evicted, not only those tied to the room.
        assertEquals(0L, images.get(client).memoryCache!!.size)
        assertFalse(voice.exists() || photo.exists())
        // The voice folder itself must remain even though the file inside it is deleted.
        assertTrue(File(context.cacheDir, "temp/voice").exists())
        assertTrue(kept.exists())
    }
}
