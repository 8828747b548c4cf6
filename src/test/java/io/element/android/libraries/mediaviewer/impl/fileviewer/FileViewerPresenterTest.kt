/*
 * Runs FileViewerPresenter under Molecule for a .log file whose MIME type is
 * application/octet-stream. The presenter's state flow is collected until its lines leave Loading.
 * The result must be Success holding the file's single line, so such a file is shown as text
 * rather than turned away.
 */
package io.element.android.libraries.mediaviewer.impl.fileviewer

import android.content.Context
import android.net.Uri
import androidx.test.core.app.ApplicationProvider
import app.cash.molecule.RecompositionMode
import app.cash.molecule.moleculeFlow
import io.element.android.libraries.architecture.AsyncData
import io.element.android.libraries.core.coroutine.CoroutineDispatchers
import io.element.android.libraries.core.meta.BuildMeta
import io.element.android.libraries.core.meta.BuildType
import io.element.android.libraries.mediaviewer.api.MediaInfo
import io.element.android.libraries.mediaviewer.api.local.LocalMedia
import io.element.android.libraries.mediaviewer.impl.local.AndroidLocalMediaActions
import io.element.android.libraries.sessionstorage.impl.DatabaseSessionStore
import io.element.android.libraries.teamchat.DefaultTeamChatSecurityLevel
import io.element.android.libraries.teamchat.DefaultTeamChatSecurityPrompts
import kotlinx.collections.immutable.persistentListOf
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class FileViewerPresenterTest {
    @Test
    fun `a log file sent with an unknown type is shown as text`() = runBlocking {
        val context = ApplicationProvider.getApplicationContext<Context>()
        // A trailing newline is written but one entry is expected, so no empty last line is kept.
        val file = File(context.cacheDir, "server.log").apply { writeText("started\n") }
        val dispatchers = CoroutineDispatchers()
        // The security level, prompts and session store are needed only to build the actions the
        // presenter takes.
        val actions = AndroidLocalMediaActions(context, dispatchers, BuildMeta(BuildType.DEBUG, true, "TeamChat", "1.2.3", 1), DefaultTeamChatSecurityLevel(context), DefaultTeamChatSecurityPrompts(), DatabaseSessionStore(context))
        val presenter = FileViewerPresenter(LocalMedia(Uri.fromFile(file), MediaInfo("server.log", "application/octet-stream", null)), context, dispatchers, actions)
        // Immediate mode recomposes on each state change without a frame clock; first skips
        // Loading, and the timeout stops a hang.
        val lines = withTimeout(5_000) { moleculeFlow(RecompositionMode.Immediate) { presenter.present() }.first { it.lines !is AsyncData.Loading }.lines }
        assertEquals(AsyncData.Success(persistentListOf("started")), lines)
    }
}
