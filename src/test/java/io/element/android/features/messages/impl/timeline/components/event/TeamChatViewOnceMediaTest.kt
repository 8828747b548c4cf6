/*
 * Checks that the view-once image presenter copies the media to a local file while it is presented
 * and deletes the file once presentation stops. The loader comes from its Metro factory with a
 * RustMediaLoader for Alice and a separate session scope. The presenter's path is collected
 * through Molecule into a state flow inside a child coroutine, and cancelling that coroutine ends
 * the composition.
 */
package io.element.android.features.messages.impl.timeline.components.event

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.cash.molecule.RecompositionMode
import app.cash.molecule.moleculeFlow
import io.element.android.features.messages.impl.timeline.model.event.TimelineItemImageContent
import io.element.android.libraries.architecture.AsyncData
import io.element.android.libraries.core.coroutine.CoroutineDispatchers
import io.element.android.libraries.matrix.api.media.MediaSource
import io.element.android.libraries.matrix.impl.StandInAccounts
import io.element.android.libraries.matrix.impl.media.RustMediaLoader
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertArrayEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class TeamChatViewOnceMediaTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun `a view-once image is copied from the server while it is shown, and the copy is deleted once it is not`() = runBlocking<Unit> {
        val alice = StandInAccounts(context).signUp("alice")
        val bytes = byteArrayOf(1, 2, 3, 4)
        // Uploading straight to Alice's homeserver yields a URL whose bytes are known, so the
        // local copy can be compared with them.
        val url = alice.innerClient.homeserver.upload("image/png", bytes)
        val sessionScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
        // Each lambda supplies one dependency of the loader: the media loader for Alice, a session
        // scope that outlives the presentation, and the dispatchers.
        val media = TeamChatViewOnceMediaLoader.MetroFactory({ RustMediaLoader(alice) }, { sessionScope }, { CoroutineDispatchers() }).invoke()
        val presenter = TeamChatViewOnceImagePresenter(TimelineItemImageContent(MediaSource(url), null, "image/png"), media)

        val shown = MutableStateFlow<AsyncData<String>>(AsyncData.Uninitialized)
        // The collection runs in its own job, so the test can cancel it and thereby end the
        // presentation while the test keeps running.
        val showing = launch { moleculeFlow(RecompositionMode.Immediate) { presenter.present().path }.collect { shown.value = it } }
        // Waits for Success; its data is the local file path, so dataOrNull is not null here.
        val path = withTimeout(5_000) { shown.first { it is AsyncData.Success } }.dataOrNull()!!
        // The local copy must hold exactly the four uploaded bytes.
        assertArrayEquals(bytes, File(path).readBytes())

        showing.cancelAndJoin()
        // Deletion is polled every 20 ms for up to five seconds, since it may finish after
        // cancelAndJoin returns.
        withTimeout(5_000) { while (File(path).exists()) delay(20) }
    }
}
