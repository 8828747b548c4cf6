/*
 * Builds a FileViewerNode the way the dependency graphs build it, through the share feature's
 * assisted factory, and checks the prompt at the Safer level. The file's sender is a user ID that
 * is not an account on this device, so tapping Open first shows a question. Only after Continue
 * does an ACTION_VIEW intent start. The application shadow records started activities, which is
 * how the test sees that nothing started before the user agreed.
 */
package io.element.android.libraries.mediaviewer.impl.fileviewer

import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.Modifier
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.build
import dev.zacsweers.metro.internal.InstanceFactory
import io.element.android.compound.theme.ElementTheme
import io.element.android.features.share.impl.ShareNodeAssistedFactory
import io.element.android.features.viewfolder.impl.DefaultTextFileViewer
import io.element.android.libraries.core.coroutine.CoroutineDispatchers
import io.element.android.libraries.core.meta.BuildMeta
import io.element.android.libraries.core.meta.BuildType
import io.element.android.libraries.designsystem.showContent
import io.element.android.libraries.matrix.impl.StandInAccounts
import io.element.android.libraries.mediaviewer.api.MediaInfo
import io.element.android.libraries.mediaviewer.api.local.LocalMedia
import io.element.android.libraries.mediaviewer.impl.local.AndroidLocalMediaActions
import io.element.android.libraries.mediaviewer.impl.util.FileExtensionExtractorWithValidation
import io.element.android.libraries.teamchat.DefaultTeamChatSecurityLevel
import io.element.android.libraries.teamchat.DefaultTeamChatSecurityPrompts
import io.element.android.libraries.teamchat.TeamChatSecurityLevel
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class FileViewerNodeTest {
    @get:Rule val rule = createEmptyComposeRule()

    @Test
    fun `at Safer a document from someone else opens in another app only after the user agreed`() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        val accounts = StandInAccounts(context)
        // Alice is signed up so the session store holds one account, while the media info names a
        // different sender.
        runBlocking { accounts.signUp("alice") }
        val file = File(context.cacheDir, "plan.txt").apply { writeText("step one\n") }
        val media = LocalMedia(Uri.fromFile(file), MediaInfo("plan.txt", "text/plain", "@bob:chat.test"))
        val dispatchers = CoroutineDispatchers()
        // publish sets the level the actions read when deciding whether to ask first.
        val securityLevel = DefaultTeamChatSecurityLevel(context).apply { publish(TeamChatSecurityLevel.Level.SAFER) }
        // The session store is passed so the actions can tell whether the sender is one of the
        // accounts on this device.
        val actions = AndroidLocalMediaActions(context, dispatchers, BuildMeta(BuildType.DEBUG, true, "TeamChat", "1.2.3", 1), securityLevel, DefaultTeamChatSecurityPrompts(), accounts.store)
        // Each InstanceFactory hands back the object it was given; the presenter factory is then
        // wrapped in the Factory.Impl the node uses.
        val presenterFactory = FileViewerPresenter.MetroFactory(
            InstanceFactory(context),
            InstanceFactory(dispatchers),
            InstanceFactory(Unit),
            FileExtensionExtractorWithValidation.MetroFactory,
            InstanceFactory(actions),
        )
        // The node as the graphs create it (the assisted factory's case 27).
        val node = ShareNodeAssistedFactory.Impl(27, FileViewerNode.MetroFactory(InstanceFactory(FileViewerPresenter.Factory.Impl(presenterFactory)), DefaultTextFileViewer.MetroFactory))
            .create(BuildContext.root(null), listOf(FileViewerNode.Inputs(media))).build()
        showContent { ElementTheme { node.View(Modifier) } }

        // The file's text appearing shows the presenter has read the file.
        rule.waitUntil(5_000) { rule.onAllNodes(hasText("step one")).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("Open").performClick()
        rule.waitUntil(5_000) { rule.onAllNodes(hasText("Open this file in another app?")).fetchSemanticsNodes().isNotEmpty() }
        // peekNextStartedActivity is null while nothing has been started, so the prompt is holding
        // the open back.
        assertNull(shadowOf(context as Application).peekNextStartedActivity())
        rule.onNodeWithText("Continue").performClick()
        // The view intent is started only after Continue.
        rule.waitUntil(5_000) { shadowOf(context as Application).peekNextStartedActivity()?.action == Intent.ACTION_VIEW }
    }
}
