/*
 * Mounts the media gallery the way the room flow opens it, inside a GraphHost that supplies node
 * factories, and drives it with Compose tests from Alice's side of the shared room. showGallery
 * wires the whole chain. The live timeline feeds TimelineMediaGalleryDataSource through the items
 * factory, post-processor and visibility filter. The presenter factory gets that source along with
 * the loader, local media actions, downloads, restriction and chat-text source. The first test
 * moves between the Media and Files chips, deletes Alice's own image with a long press and two
 * Deletes, and opens Bob's image in another app at Safer. It then opens the viewer and writes the
 * saved state into a Parcel. The second test opens search and narrows the texts.
 */
package io.element.android.libraries.mediaviewer.impl.gallery

import android.app.Application
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Parcel
import androidx.compose.runtime.saveable.SaverScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.test.core.app.ApplicationProvider
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import com.bumble.appyx.core.node.build
import dev.zacsweers.metro.internal.InstanceFactory
import io.element.android.compound.theme.ElementTheme
import io.element.android.features.contentscanner.api.ContentScannerService
import io.element.android.features.messages.impl.teamRoom
import io.element.android.libraries.architecture.GraphHost
import io.element.android.libraries.core.coroutine.CoroutineDispatchers
import io.element.android.libraries.core.meta.BuildMeta
import io.element.android.libraries.core.meta.BuildType
import io.element.android.libraries.dateformatter.impl.DefaultDateFormatter
import io.element.android.libraries.designsystem.showContent
import io.element.android.libraries.designsystem.utils.snackbar.SnackbarDispatcher
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.impl.RustMatrixClient
import io.element.android.libraries.matrix.impl.StandInAccounts
import io.element.android.libraries.matrix.impl.media.RustMediaLoader
import io.element.android.libraries.mediaviewer.impl.DefaultMediaGalleryEntryPoint
import io.element.android.libraries.mediaviewer.impl.DefaultMediaViewerEntryPoint
import io.element.android.libraries.mediaviewer.impl.datasource.LiveMediaTimeline
import io.element.android.libraries.mediaviewer.impl.datasource.MediaItemsPostProcessor
import io.element.android.libraries.mediaviewer.impl.datasource.TeamChatGalleryVisibility
import io.element.android.libraries.mediaviewer.impl.datasource.TimelineMediaGalleryDataSource
import io.element.android.libraries.mediaviewer.impl.datasource.TimelineMediaItemsFactory
import io.element.android.libraries.mediaviewer.impl.datasource.VirtualItemFactory
import io.element.android.libraries.mediaviewer.impl.gallery.di.MediaItemPresenterFactories
import io.element.android.libraries.mediaviewer.impl.gallery.links.TimelineTeamChatChatTextsDataSource
import io.element.android.libraries.mediaviewer.impl.gallery.root.MediaGalleryFlowNode
import io.element.android.libraries.mediaviewer.impl.local.AndroidLocalMediaActions
import io.element.android.libraries.mediaviewer.impl.local.AndroidLocalMediaFactory
import io.element.android.libraries.mediaviewer.impl.util.FileExtensionExtractorWithValidation
import io.element.android.libraries.mediaviewer.impl.viewer.MediaViewerNode
import io.element.android.libraries.teamchat.DefaultTeamChatContentRestriction
import io.element.android.libraries.teamchat.DefaultTeamChatDataSaver
import io.element.android.libraries.teamchat.DefaultTeamChatDeletedChats
import io.element.android.libraries.teamchat.DefaultTeamChatDisappearingMessages
import io.element.android.libraries.teamchat.DefaultTeamChatHiddenMessages
import io.element.android.libraries.teamchat.DefaultTeamChatMediaDownloads
import io.element.android.libraries.teamchat.DefaultTeamChatSecurityLevel
import io.element.android.libraries.teamchat.DefaultTeamChatSecurityPrompts
import io.element.android.libraries.teamchat.TeamChatSecurityLevel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.runBlocking
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.ByteArrayOutputStream

@RunWith(RobolectricTestRunner::class)
class MediaGalleryNodeTest {
    @get:Rule
    val rule = createEmptyComposeRule()
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun `an image sent in the room is listed, a file under the Files chip, and opens in the viewer, and the user's own one, held, is removed after the confirmation, and the open viewer is saved with the app's state`() {
        val (accounts, alice, bob, roomId) = runBlocking { teamRoom(context) }
        // One real PNG is uploaded once and used by all three messages below.
        val png = ByteArrayOutputStream().also { Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
        runBlocking {
            val url = bob.uploadMedia("image/png", png).getOrThrow()
            // Bob's image is the one opened later, after his account has been removed from the
            // store.
            bob.getJoinedRoom(roomId)!!.sendRaw("m.room.message", """{"msgtype":"m.image","body":"beach.png","filename":"beach.png","url":"$url","info":{"mimetype":"image/png"}}""").getOrThrow()
            // Alice sends this one, so the long-press menu on it is for her own message.
            alice.getJoinedRoom(roomId)!!.sendRaw("m.room.message", """{"msgtype":"m.image","body":"old.png","filename":"old.png","url":"$url","info":{"mimetype":"image/png"}}""").getOrThrow()
            // An m.file event belongs under Files, not Media, even though it points at the same
            // upload.
            bob.getJoinedRoom(roomId)!!.sendRaw("m.room.message", """{"msgtype":"m.file","body":"notes.pdf","url":"$url","info":{"mimetype":"application/pdf"}}""").getOrThrow()
        }
        // Kept so the test can raise the level later; the actions and downloads read this same
        // instance.
        val securityLevel = DefaultTeamChatSecurityLevel(context)
        val host = showGallery(accounts, alice, roomId, securityLevel)

        // old.png appearing shows the gallery has loaded on its Media page.
        rule.waitUntil(5_000) { rule.onAllNodes(hasText("old.png")).fetchSemanticsNodes().isNotEmpty() }
        // The gallery opens on the photos and videos; the Files chip lists the other files only.
        rule.onNodeWithText("notes.pdf").assertDoesNotExist()
        rule.onNodeWithText("Files").performClick()
        rule.waitUntil(5_000) { rule.onAllNodes(hasText("notes.pdf")).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("old.png").assertDoesNotExist()
        // Other nodes also contain the word Media, so requiring a click action picks out the chip.
        rule.onNode(hasText("Media") and hasClickAction()).performClick()
        // A long press opens the item's actions.
        rule.onNodeWithText("old.png").performTouchInput { longClick() }
        // The first Delete is the menu action; the second, with the same label, is the
        // confirmation.
        rule.onNodeWithText("Delete").performClick()
        rule.onNodeWithText("Delete").performClick()
        // The item and its confirmation are gone.
        rule.waitUntil(5_000) { rule.onAllNodes(hasText("old.png", substring = true)).fetchSemanticsNodes().isEmpty() }
        // Bob's account is not on this phone. At Safer only documents from others wait for the user's answer: his photo
        // opens in another app at once.
        runBlocking { accounts.store.removeSession(bob.sessionId.value) }
        // Raised only now, so the delete above ran at the default level.
        securityLevel.publish(TeamChatSecurityLevel.Level.SAFER)
        rule.onNodeWithText("beach.png").performTouchInput { longClick() }
        rule.onNodeWithText("Open").performClick()
        // The view intent must be the next started activity, with no question in between.
        rule.waitUntil(5_000) { shadowOf(context as Application).peekNextStartedActivity()?.action == Intent.ACTION_VIEW }
        // A plain click on the tile opens the in-app viewer.
        rule.onNodeWithText("beach.png").performClick()
        // The viewer shows the image with its name as content description.
        rule.waitUntil(5_000) { rule.onAllNodes(hasContentDescription("beach.png")).fetchSemanticsNodes().isNotEmpty() }
        // Leaving the app writes the flow's back stack, the viewer on it, into the activity's saved state.
        Parcel.obtain().writeValue(host.node.saveInstanceState(SaverScope { true }))
    }

    @Test
    fun `the search button shows the chat's texts, one with a link among them, and a query narrows them, case and accents aside`() {
        val (accounts, alice, bob, roomId) = runBlocking { teamRoom(context) }
        runBlocking {
            // Only this text holds a link, yet both texts are expected in the search list.
            bob.getJoinedRoom(roomId)!!.sendRaw("m.room.message", """{"msgtype":"m.text","body":"Agenda at https://example.org/agenda"}""").getOrThrow()
            alice.getJoinedRoom(roomId)!!.sendRaw("m.room.message", """{"msgtype":"m.text","body":"Lunch at noon"}""").getOrThrow()
        }
        showGallery(accounts, alice, roomId, DefaultTeamChatSecurityLevel(context))

        // Search lists the chat's texts, not only the links.
        rule.onNodeWithContentDescription("Search").performClick()
        rule.waitUntil(5_000) { rule.onAllNodes(hasText("Agenda at https://example.org/agenda")).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("Lunch at noon").assertExists()
        // The query differs from Agenda in case and in the accent on É, and must still match it.
        rule.onNode(hasSetTextAction()).performTextInput("AGÉNDA")
        // Lunch at noon disappearing shows the filter has been applied.
        rule.waitUntil(5_000) { rule.onAllNodes(hasText("Lunch at noon")).fetchSemanticsNodes().isEmpty() }
        rule.onNodeWithText("Agenda at https://example.org/agenda").assertExists()
    }

    /** Shows [roomId]'s gallery as the app's room flow opens it, as [alice] sees it. */
    private fun showGallery(accounts: StandInAccounts, alice: RustMatrixClient, roomId: RoomId, securityLevel: DefaultTeamChatSecurityLevel): GraphHost<Node> {
        // getJoinedRoom suspends, hence the runBlocking.
        val room = runBlocking { alice.getJoinedRoom(roomId)!! }
        val visibility = TeamChatGalleryVisibility(room, DefaultTeamChatDisappearingMessages(context, accounts.store), DefaultTeamChatHiddenMessages(context), DefaultTeamChatDeletedChats(context))
        val dispatchers = CoroutineDispatchers()
        // This scope runs the download and data-saver stores and is not cancelled here.
        val scope = CoroutineScope(SupervisorJob())
        // The room graph's base room, as the app hands it (the joined room's).
        val dataSource = TimelineMediaGalleryDataSource(
            room.baseRoom,
            LiveMediaTimeline(room),
            TimelineMediaItemsFactory(dispatchers, VirtualItemFactory(DefaultDateFormatter())),
            MediaItemsPostProcessor(),
            visibility,
        )
        // MetroFactory takes one provider per constructor argument, in order; each InstanceFactory
        // hands back the same object every time.
        val presenterValues = MediaGalleryPresenter.MetroFactory(
            InstanceFactory(room.baseRoom),
            InstanceFactory(dataSource),
            InstanceFactory(AndroidLocalMediaFactory(context, FileExtensionExtractorWithValidation())),
            InstanceFactory(RustMediaLoader(alice)),
            InstanceFactory(AndroidLocalMediaActions(context, dispatchers, BuildMeta(BuildType.DEBUG, true, "TeamChat", "1.2.3", 1), securityLevel, DefaultTeamChatSecurityPrompts(), accounts.store)),
            InstanceFactory(SnackbarDispatcher()),
            InstanceFactory(object : ContentScannerService {}),
            InstanceFactory(DefaultTeamChatMediaDownloads(context, scope, dispatchers, securityLevel, DefaultTeamChatDataSaver(context, dispatchers, scope))),
            InstanceFactory(DefaultTeamChatContentRestriction(context, accounts.store)),
            InstanceFactory(TimelineTeamChatChatTextsDataSource(LiveMediaTimeline(room), visibility, DefaultDateFormatter())),
        )
        // lateinit because the host's own lambda refers to host, which is assigned only once the
        // constructor returns.
        lateinit var host: GraphHost<Node>
        // The gallery is created from the host, its parent, once the host is built.
        host = GraphHost(
            mapOf(
                MediaGalleryFlowNode::class to { c, p -> MediaGalleryFlowNode(c, p, DefaultMediaViewerEntryPoint()) },
                MediaGalleryNode::class to { c, p -> MediaGalleryNode(c, p, MediaGalleryPresenter.Factory.Impl(presenterValues), MediaItemPresenterFactories(emptyMap())) },
                MediaViewerNode::class to { c, p -> MediaViewerNode(c, p, RustMediaLoader(alice)) },
            ),
        ) {
            // Creates the gallery's flow node with the host as its parent; the back callback does
            // nothing in these tests.
            DefaultMediaGalleryEntryPoint().createNode(host, it, object : DefaultMediaGalleryEntryPoint.Callback {
                override fun onBackClick() = Unit
            })
        }
        // build attaches the host and runs the lambda that creates the gallery.
        host.build()
        showContent { ElementTheme { host.View(Modifier) } }
        // Returned so the first test can save the host's state.
        return host
    }
}
