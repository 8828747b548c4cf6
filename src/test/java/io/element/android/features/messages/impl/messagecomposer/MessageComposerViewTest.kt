/*
 * Drives the message composer through the Compose test rule under Robolectric, in two end-to-end
 * flows against real sessions. The first builds MessageComposerPresenter by hand and renders only
 * its attachments sheet. It then answers the media permission request with a denial and checks
 * that the platform photo picker is launched instead of the in-app gallery. The second builds the
 * full app and room graphs, hosts MessagesFlowNode, and types a #-prefixed room name to check that
 * the picked room suggestion is inserted as a permalink.
 */
package io.element.android.features.messages.impl.messagecomposer

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.provider.MediaStore
import androidx.compose.ui.Modifier
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performTextReplacement
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.build
import com.bumble.appyx.core.plugin.Plugin
import io.element.android.features.messages.impl.MessagesFlowNode
import io.element.android.libraries.architecture.GraphHost
import io.element.android.libraries.matrix.api.core.RoomAlias
import io.element.android.libraries.matrix.impl.StandInAccounts
import io.element.android.x.ElementXApplication
import io.element.android.x.di.AppGraph
import io.element.android.x.di.RoomGraph
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import io.element.android.compound.theme.ElementTheme
import io.element.android.features.messages.impl.mediaSenderFactory
import io.element.android.features.messages.impl.teamRoom
import io.element.android.features.teamchatoutbox.impl.DefaultTeamChatScheduledMessageScheduler
import io.element.android.features.teamchatoutbox.impl.DefaultTeamChatScheduledMessages
import io.element.android.libraries.designsystem.showContent
import io.element.android.libraries.designsystem.utils.snackbar.SnackbarDispatcher
import io.element.android.libraries.mediapickers.impl.DefaultPickerProvider
import io.element.android.libraries.slashcommands.impl.CommandExecutor
import io.element.android.libraries.slashcommands.impl.CommandParser
import io.element.android.libraries.slashcommands.impl.DefaultSlashCommandService
import io.element.android.services.toolbox.impl.strings.AndroidStringProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MessageComposerViewTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun `the in-app gallery asks to read the phone's media, and once refused the phone's own picker opens instead`() {
        // teamRoom returns four values; only the second (the client used throughout) and the
        // fourth (the room's id) are needed here.
        val (_, alice, _, roomId) = runBlocking { teamRoom(context) }
        val room = runBlocking { alice.getJoinedRoom(roomId)!! }
        // SupervisorJob keeps one failing child coroutine from cancelling the presenter's other
        // work on this scope.
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
        // Slash commands run through the real parser and executor, bound to the same client and
        // room as the presenter.
        val slashCommands = DefaultSlashCommandService(CommandParser(), CommandExecutor(alice, room, AndroidStringProvider(context.resources)))
        val composer = MessageComposerPresenter(
            room, scope, SnackbarDispatcher(), slashCommands, DefaultMessageComposerContext(), mediaSenderFactory(context, room, scope),
            DefaultTeamChatScheduledMessages(context, DefaultTeamChatScheduledMessageScheduler(context)), pickerProvider = DefaultPickerProvider(context),
        )
        lateinit var state: MessageComposerState
        // state is reassigned on every recomposition, so the reads below see the most recent
        // MessageComposerState. The sheet gets two no-op callbacks. showContent returns the
        // hosting activity, whose Robolectric shadow is queried later.
        val activity = showContent { ElementTheme { state = composer.present().also { AttachmentsBottomSheet(it, {}, {}) } } }
        // Without this wait the first composition might not have run yet, and reading the lateinit
        // state would throw.
        rule.waitForIdle()
        state.eventSink(FromInAppGallery)

        // Tapping Allow in the in-app prompt makes the activity issue the runtime permission
        // request that the shadow records.
        rule.onNodeWithText("Allow").performClick()
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(Manifest.permission.READ_MEDIA_IMAGES, request.requestedPermissions.first())
        // Answers the recorded request, matched by its request code, with a denial for every
        // permission it asked for, as the system would.
        @Suppress("DEPRECATION")
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_DENIED })
        rule.waitForIdle()
        // After the denial the in-app gallery stays closed, and the activity's next launch that
        // expects a result is the platform photo picker.
        assertEquals(false, state.showGalleryPicker)
        assertEquals(MediaStore.ACTION_PICK_IMAGES, shadowOf(activity).nextStartedActivityForResult.intent.action)
    }

    @Test
    @Config(application = ElementXApplication::class)
    fun `a name typed after # in the messages' composer offers the session's rooms with an address, and the one picked is put in as its link`() {
        // The cast holds because @Config swaps in ElementXApplication, which AppGraph is built
        // from below.
        val app = RuntimeEnvironment.getApplication() as ElementXApplication
        val client = runBlocking { StandInAccounts(app).signUp("alice") }
        val room = runBlocking { client.getJoinedRoom(client.createRoom("Chat", null, false, emptyList()).getOrThrow())!! }
        // The alias shares the session's server part: for a session id "@alice:host",
        // substringAfter(':') yields "host", and the alias becomes "#plans:host".
        val alias = RoomAlias("#plans:" + client.sessionId.value.substringAfter(':'))
        runBlocking {
            // A second room, Plans, takes that alias as its canonical one. Starting sync lets the
            // session learn of the room before suggestions are queried.
            client.getJoinedRoom(client.createRoom("Plans", null, false, emptyList()).getOrThrow())!!.updateCanonicalAlias(alias).getOrThrow()
            client.syncService.startSync()
        }
        // The room graph is created for the test room, which is passed as both arguments, and
        // yields node factories keyed by node class.
        val nodes = (AppGraph.Impl(app).create(client) as RoomGraph.Factory).create(room, room).nodeFactories()
        // GraphHost gets each factory as a builder lambda, plus a root that builds
        // MessagesFlowNode, so the whole messages screen is composed as in the app.
        val host = GraphHost(nodes.mapValues { (_, factory) -> { bc: BuildContext, plugins: List<Plugin> -> factory.create(bc, plugins) } }) { bc ->
            nodes.getValue(MessagesFlowNode::class).create(bc, emptyList()) as MessagesFlowNode
        }.build()
        showContent { ElementTheme { host.View(Modifier) } }

        // Typing "#pla" after other text starts a room mention query. The wait lasts until a
        // suggestion showing the alias appears, for at most 5 seconds.
        rule.onNode(hasSetTextAction()).performTextReplacement("See #pla")
        rule.waitUntil(5_000) { rule.onAllNodes(hasText(alias.value)).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("Plans").performClick()
        // Picking replaces "#pla" with a permalink followed by a space. drop(1) strips the leading
        // # from "#plans:host", and the link writes that # encoded as %23.
        rule.onNode(hasSetTextAction()).assert(hasText("See https://matrix.to/#/%23${alias.value.drop(1)} "))
        // Stops the sync loop started above before the test ends.
        runBlocking { client.syncService.stopSync() }
    }
}
