/*
 * Tests the share presenter on its own, with no UI. Shared text must be sent to each chosen room,
 * and a file of a refused type must be blocked before any sending starts. Both cases use the
 * helper below, which builds the presenter from session-level pieces over a given scope and
 * account store. Each presenter's states are turned into a StateFlow, so events can go through the
 * latest state's eventSink and results can be awaited.
 */
package io.element.android.features.share.impl

import android.content.Context
import android.net.Uri
import androidx.test.core.app.ApplicationProvider
import app.cash.molecule.RecompositionMode
import app.cash.molecule.moleculeFlow
import io.element.android.features.messages.impl.teamRoom
import io.element.android.features.share.api.ShareIntentData
import io.element.android.features.share.api.UriToShare
import io.element.android.libraries.architecture.AsyncAction
import io.element.android.libraries.core.coroutine.CoroutineDispatchers
import io.element.android.libraries.featureflag.impl.DefaultFeatureFlagService
import io.element.android.libraries.matrix.api.timeline.MatrixTimelineItem
import io.element.android.libraries.matrix.api.timeline.item.event.MessageContent
import io.element.android.libraries.matrix.impl.RustMatrixClient
import io.element.android.libraries.mediaupload.impl.AndroidMediaPreProcessor
import io.element.android.libraries.mediaupload.impl.DefaultMediaOptimizationConfigProvider
import io.element.android.libraries.mediaupload.impl.DefaultMediaSenderRoomFactory
import io.element.android.libraries.preferences.impl.store.DefaultSessionPreferencesStore
import io.element.android.libraries.teamchat.DefaultTeamChatDataSaver
import io.element.android.libraries.teamchat.DefaultTeamChatSendGuard
import io.element.android.libraries.teamchat.DefaultTeamChatSessionSendGuard
import io.element.android.libraries.teamchat.DefaultTeamChatVerifiedContacts
import io.element.android.libraries.teamchat.DefaultTeamChatVerifiedOnlyChats
import io.element.android.libraries.sessionstorage.impl.DatabaseSessionStore
import io.element.android.services.appnavstate.impl.DefaultActiveRoomsHolder
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SharePresenterTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * Holds the state collectors, and the presenter sends in it. SupervisorJob keeps one failure
     * from cancelling the rest; the teardown cancels it all.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    @After
    fun tearDown() = scope.cancel()

    @Test
    fun `text shared from another app reaches each chosen room, and a harmful file is refused before anything is sent`() = runBlocking<Unit> {
        // teamRoom returns the account store, the sending and receiving clients, and the room they
        // share.
        val (accounts, alice, bob, roomId) = teamRoom(context)
        val sharing = sharePresenter(context, scope, alice, ShareIntentData.PlainText("Look at this"), accounts.store)
        // stateIn with only a scope suspends until the first state exists, so value is ready on
        // the next line.
        val states = moleculeFlow(RecompositionMode.Immediate) { sharing.present() }.stateIn(scope)
        states.value.eventSink(ShareEvent.ShareToRooms(listOf(roomId)))
        // Waits for either end state, so a failed share shows up as a wrong assertion and not as a
        // timeout.
        assertEquals(AsyncAction.Success(listOf(roomId)), withTimeout(10_000) { states.first { it.shareAction is AsyncAction.Success || it.shareAction is AsyncAction.Failure }.shareAction })
        val received = withTimeout(5_000) {
            // Waits on the receiver's live timeline until a message event appears, then compares
            // its bodies.
            bob.getJoinedRoom(roomId)!!.liveTimeline.timelineItems.first { items -> items.any { (it as? MatrixTimelineItem.Event)?.event?.content is MessageContent } }
        }.filterIsInstance<MatrixTimelineItem.Event>().map { it.event.content }.filterIsInstance<MessageContent>().map { it.body }
        assertEquals(listOf("Look at this"), received)

        // Writes a short file with an .apk name into the app's files directory.
        val app = File(context.filesDir, "tool.apk").apply { writeBytes(byteArrayOf(0x50, 0x4b, 3, 4)) }
        // Shared as a file URI with the Android package-archive MIME type, the type the test
        // expects to be blocked.
        val refusing = sharePresenter(context, scope, alice, ShareIntentData.Uris(null, listOf(UriToShare(Uri.fromFile(app), "application/vnd.android.package-archive"))), accounts.store)
        val refused = moleculeFlow(RecompositionMode.Immediate) { refusing.present() }.stateIn(scope)
        refused.value.eventSink(ShareEvent.ShareToRooms(listOf(roomId)))
        // Refused before the share starts: nothing loads or is sent.
        assertEquals(AsyncAction.Uninitialized, withTimeout(5_000) { refused.first { it.isFileBlocked } }.shareAction)
    }
}

/** The share presenter of [client] over [data], its pieces built as the session graph builds them. */
internal fun sharePresenter(context: Context, scope: CoroutineScope, client: RustMatrixClient, data: ShareIntentData, store: DatabaseSessionStore): SharePresenter {
    // A fresh set of dispatchers, shared by the data saver and the media preprocessor.
    val dispatchers = CoroutineDispatchers()
    // One config provider goes to both the media sender factory and the presenter, so both read
    // the same settings. Its preference store is per session and runs in the given scope. The
    // feature flags get an empty set.
    val configProvider = DefaultMediaOptimizationConfigProvider(
        DefaultSessionPreferencesStore(context, client.sessionId, scope),
        DefaultFeatureFlagService(emptySet()),
        DefaultTeamChatDataSaver(context, dispatchers, scope),
    )
    return SharePresenter(
        shareIntentData = data,
        sessionCoroutineScope = scope,
        matrixClient = client,
        mediaSenderRoomFactory = DefaultMediaSenderRoomFactory(AndroidMediaPreProcessor(context, dispatchers), configProvider),
        activeRoomsHolder = DefaultActiveRoomsHolder(),
        mediaOptimizationConfigProvider = configProvider,
        sendGuard = DefaultTeamChatSessionSendGuard(
            client,
            DefaultTeamChatSendGuard(DefaultTeamChatVerifiedOnlyChats(context, store)),
            DefaultTeamChatVerifiedContacts(context, client, scope),
        ),
    )
}
