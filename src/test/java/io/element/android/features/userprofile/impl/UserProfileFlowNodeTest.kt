package io.element.android.features.userprofile.impl

import android.app.Application
import android.graphics.Bitmap
import androidx.compose.ui.test.hasContentDescription
import com.bumble.appyx.core.children.nodeOrNull
import io.element.android.libraries.architecture.GraphHost
import io.element.android.libraries.mediaviewer.impl.viewer.MediaViewerNode
import io.element.android.x.ElementXApplication
import io.element.android.x.di.AppGraph
import java.io.ByteArrayOutputStream
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Modifier
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import com.bumble.appyx.core.node.build
import com.bumble.appyx.core.plugin.Plugin
import com.bumble.appyx.navmodel.backstack.BackStack
import io.element.android.compound.theme.ElementTheme
import io.element.android.features.call.impl.DefaultElementCallEntryPoint
import io.element.android.features.call.impl.utils.DefaultActiveCallManager
import io.element.android.features.enterprise.impl.DefaultSessionEnterpriseService
import io.element.android.features.preferences.impl.teamchat.admin.DefaultTeamChatAdminEntryPoint
import io.element.android.features.startchat.impl.DefaultStartDMAction
import io.element.android.features.userprofile.impl.root.UserProfileNode
import io.element.android.features.userprofile.impl.root.UserProfilePresenter
import io.element.android.features.verifysession.impl.DefaultTeamChatVerificationSupport
import io.element.android.features.verifysession.impl.outgoing.DefaultOutgoingVerificationEntryPoint
import io.element.android.features.verifysession.impl.outgoing.OutgoingVerificationNode
import io.element.android.features.verifysession.impl.outgoing.OutgoingVerificationPresenter
import io.element.android.features.verifysession.impl.outgoing.TeamChatVerificationChatCheck
import io.element.android.libraries.architecture.AssistedNodeFactory
import io.element.android.libraries.architecture.BackstackView
import io.element.android.libraries.architecture.BaseFlowNode
import io.element.android.libraries.architecture.NodeFactoriesBindings
import io.element.android.libraries.designsystem.showContent
import io.element.android.libraries.di.DependencyInjectionGraphOwner
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.api.verification.VerificationFlowState
import io.element.android.libraries.matrix.api.verification.VerificationRequest
import io.element.android.libraries.matrix.impl.StandInAccounts
import io.element.android.libraries.matrix.impl.permalink.DefaultPermalinkBuilder
import io.element.android.libraries.matrix.ui.teamchat.LocalTeamChatNicknames
import io.element.android.libraries.mediaviewer.impl.DefaultMediaViewerEntryPoint
import io.element.android.libraries.teamchat.DefaultTeamChatAdminInsights
import io.element.android.libraries.teamchat.DefaultTeamChatHiddenChats
import io.element.android.libraries.teamchat.DefaultTeamChatLastSeen
import io.element.android.libraries.teamchat.DefaultTeamChatNicknames
import io.element.android.libraries.teamchat.DefaultTeamChatNicknamesStore
import io.element.android.libraries.teamchat.DefaultTeamChatTravelMode
import io.element.android.services.analytics.noop.NoopAnalyticsService
import io.element.android.stubs.keystore.StandInAndroidKeyStore
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1200dp")
class UserProfileFlowNodeTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    private val app: Application = ApplicationProvider.getApplicationContext()
    private val accounts = StandInAccounts(app)
    /**
     * runBlocking is needed because signUp is called inside a coroutine here and a property
     * initializer cannot suspend.
     */
    private val alice = runBlocking { accounts.signUp("alice") }
    private val bob = runBlocking { accounts.signUp("bob") }

    /**
     * Adapts a lambda to AssistedNodeFactory so each map entry below stays one expression; inside
     * the override, create(buildContext, plugins) calls the lambda parameter, because a local name
     * takes precedence over the member of the same name, so it does not recurse.
     */
    private fun <N : Node> factory(create: (BuildContext, List<Plugin>) -> N) = object : AssistedNodeFactory<N> {
        override fun create(buildContext: BuildContext, plugins: List<Plugin>) = create(buildContext, plugins)
    }

    /**
     * The factories Host exposes as its graph; the entry point's createNode is given Host as its
     * parent, and the nodes this flow creates are built from here, each wired to Alice's session.
     */
    private val graph = object : NodeFactoriesBindings {
        override fun nodeFactories(): Map<KClass<out Node>, AssistedNodeFactory<*>> = mapOf(
            UserProfileFlowNode::class to factory { bc, p ->
                UserProfileFlowNode(
                    bc, p, DefaultElementCallEntryPoint(app, DefaultActiveCallManager(app)), alice.sessionId.value, DefaultMediaViewerEntryPoint(),
                    DefaultOutgoingVerificationEntryPoint(), DefaultTeamChatAdminEntryPoint(), alice,
                )
            },
            UserProfileNode::class to factory { bc, p ->
                val hiddenChats = DefaultTeamChatHiddenChats(app)
                // Each lambda builds a new instance every time the presenter factory invokes it.
                val presenters = UserProfilePresenter.MetroFactory(
                    { alice }, { DefaultStartDMAction(alice, NoopAnalyticsService()) }, { DefaultSessionEnterpriseService() },
                    { DefaultTeamChatLastSeen(app, accounts.store, DefaultTeamChatAdminInsights(accounts.store)) },
                )
                // The same hiddenChats instance goes to the node and to the travel mode, so both
                // act on one set of hidden chats.
                UserProfileNode(bc, p, NoopAnalyticsService(), DefaultPermalinkBuilder(), UserProfilePresenter.Factory.Impl(presenters), alice.sessionId.value, hiddenChats, DefaultTeamChatTravelMode(app, hiddenChats))
            },
            OutgoingVerificationNode::class to factory { bc, p ->
                OutgoingVerificationNode(bc, p) { shown, request ->
                    OutgoingVerificationPresenter(shown, request, alice.sessionVerificationService, alice.encryptionService, TeamChatVerificationChatCheck(alice), DefaultTeamChatVerificationSupport(alice))
                }
            },
        )
    }

    /** The session's flow above the profile, holding the graph. */
    private inner class Host(buildContext: BuildContext) :
        BaseFlowNode<String>(BackStack("profile", null), buildContext, emptyList()), DependencyInjectionGraphOwner {
        /**
         * Returns the test's factory map on every read.
         */
        override val graph: Any get() = this@UserProfileFlowNodeTest.graph

        /**
         * navTarget is ignored: the backstack only ever holds "profile", so this always creates
         * Bob's profile flow, and opening a room does nothing.
         */
        override fun resolve(navTarget: String, buildContext: BuildContext): Node =
            DefaultUserProfileEntryPoint().createNode(this, buildContext, bob.sessionId, object : UserProfileFlowNode.Callback {
                override fun onOpenRoom(roomId: RoomId) = Unit
            })

        /**
         * Renders whichever backstack child is active.
         */
        @androidx.compose.runtime.Composable
        override fun View(modifier: Modifier) = BackstackView(modifier = modifier)
    }

    /** Bob's profile as Alice sees it: the session graph's nodes, the profile's flow made by its factory. */
    private fun showBobsProfile(): UserProfileFlowNode {
        // The cast requires the application to be ElementXApplication, so only tests annotated
        // with that application class can call this.
        val nodes = AppGraph.Impl(app as ElementXApplication).create(alice).nodeFactories()
        // Each session-graph factory is turned into a plain lambda for GraphHost; the root lambda
        // builds UserProfileFlowNode with Bob's id as its input.
        val host = GraphHost(nodes.mapValues { (_, factory) -> { bc: BuildContext, plugins: List<Plugin> -> factory.create(bc, plugins) } }) { bc ->
            nodes.getValue(UserProfileFlowNode::class).create(bc, listOf(UserProfileFlowNode.Inputs(bob.sessionId))) as UserProfileFlowNode
        }.build()
        // The profile composables read nicknames from a composition local, so Alice's nickname
        // store has to be provided around the view.
        val nicknames = DefaultTeamChatNicknames(DefaultTeamChatNicknamesStore(app), alice.sessionId)
        showContent { ElementTheme { CompositionLocalProvider(LocalTeamChatNicknames provides nicknames) { host.View(Modifier) } } }
        // The flow node is returned so a test can inspect the children it pushes.
        return host.node
    }

    @Test
    fun `verifying a person from their profile sends them the request`() {
        StandInAndroidKeyStore.install()
        val host = Host(BuildContext.root(null)).build()
        val nicknames = DefaultTeamChatNicknames(DefaultTeamChatNicknamesStore(app), alice.sessionId)
        showContent { ElementTheme { CompositionLocalProvider(LocalTeamChatNicknames provides nicknames) { host.View(Modifier) } } }

        // Waits up to five seconds for a clickable Verify, then presses it; Send request is on the
        // screen it opens and is waited for the same way.
        rule.waitUntil(5_000) { rule.onAllNodes(hasText("Verify") and hasClickAction()).fetchSemanticsNodes().isNotEmpty() }
        rule.onNode(hasText("Verify") and hasClickAction()).performClick()
        rule.waitUntil(5_000) { rule.onAllNodes(hasText("Send request")).fetchSemanticsNodes().isNotEmpty() }
        rule.onNode(hasText("Send request") and hasClickAction()).performClick()
        // Polls Bob's flow state for up to ten seconds until a request arrives; withTimeout throws
        // if none does, which fails the test.
        val asked = runBlocking {
            withTimeout(10_000) { bob.sessionVerificationService.verificationFlowState.first { it is VerificationFlowState.DidReceiveVerificationRequest } }
        }
        // The request Bob receives must name Alice's session and device.
        assertEquals(VerificationRequest.Incoming(alice.sessionId, alice.deviceId.value), (asked as VerificationFlowState.DidReceiveVerificationRequest).request)
    }

    @Test
    @Config(application = ElementXApplication::class)
    fun `a person's picture on their profile opens in the media viewer`() {
        StandInAndroidKeyStore.install()
        // A 4 by 3 ARGB bitmap compressed to PNG gives a small, valid image to upload.
        val png = ByteArrayOutputStream().also { Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
        // getOrThrow makes either failure end the test at once; the display name "Bob" is what the
        // viewer's image is later found by.
        runBlocking { bob.setDisplayName("Bob").getOrThrow(); bob.uploadAvatar("image/png", png).getOrThrow() }
        val profile = showBobsProfile()

        rule.waitUntil(5_000) { rule.onAllNodes(hasContentDescription("User avatar") and hasClickAction()).fetchSemanticsNodes().isNotEmpty() }
        rule.onNode(hasContentDescription("User avatar") and hasClickAction()).performClick()
        // Bob's picture, loaded from the server, in the viewer over the profile.
        rule.waitUntil(5_000) {
            // runOnIdle reads the flow's children on the UI thread once it is idle; the last child
            // must be the viewer, and a non-clickable node described "Bob" tells the viewer's
            // image apart from the clickable avatar.
            rule.runOnIdle { profile.children.value.values.mapNotNull { it.nodeOrNull }.last() } is MediaViewerNode &&
                rule.onAllNodes(hasContentDescription("Bob") and !hasClickAction()).fetchSemanticsNodes().isNotEmpty()
        }
    }

    @Test
    @Config(application = ElementXApplication::class)
    fun `withdrawing the verification of a person whose identity changed accepts their new one and drops the card`() {
        StandInAndroidKeyStore.install()
        val server = accounts.server
        val bobId = bob.sessionId.value
        // Gives Bob cross-signing, records his identity at that moment as "verified" in Alice's
        // trust, then resets his cross-signing, so Alice's verified identity no longer matches his
        // current one.
        server.ensureCrossSigning(bobId, bob.deviceId.value)
        server.trustIdentity(alice.sessionId.value, bobId, "verified", server.identity(bobId))
        server.resetCrossSigning(bobId, bob.deviceId.value, "secret-bob")
        showBobsProfile()

        // The withdraw card shows only in that changed-identity state.
        rule.waitUntil(5_000) { rule.onAllNodes(hasText("Withdraw verification") and hasClickAction()).fetchSemanticsNodes().isNotEmpty() }
        rule.onNode(hasText("Withdraw verification") and hasClickAction()).performClick()
        // The card is gone once no node with that text is left.
        rule.waitUntil(5_000) { rule.onAllNodes(hasText("Withdraw verification")).fetchSemanticsNodes().isEmpty() }
        // After withdrawing, no "verified" entry remains and the "pinned" entry equals Bob's new
        // identity.
        assertEquals(null, server.trustedIdentity(alice.sessionId.value, bobId, "verified"))
        assertEquals(server.identity(bobId), server.trustedIdentity(alice.sessionId.value, bobId, "pinned"))
    }
}
