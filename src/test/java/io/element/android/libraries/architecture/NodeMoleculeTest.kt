/*
 * Checks launchMolecule. A presenter run from a node produces its state as a flow that follows
 * what the presenter reads, and it stops updating once the node is destroyed. The presenter reads
 * the shared count, and frames are made by idling the main looper, so recompositions happen there.
 */
package io.element.android.libraries.architecture

import android.os.Looper
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.lifecycle.Lifecycle
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import com.bumble.appyx.core.node.build
import io.element.android.libraries.architecture.appyx.launchMolecule
import kotlinx.coroutines.flow.MutableStateFlow
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class NodeMoleculeTest {
    /**
     * The value the presenter reads; changing it should recompose the presenter.
     */
    private val count = MutableStateFlow(1)
    private val presenter = object : Presenter<String> {
        @Composable
        override fun present(): String {
            val value by count.collectAsState()
            return "count $value"
        }
    }

    /**
     * Idles the main looper for 100 ms of its clock, letting pending frames run.
     */
    private fun frames() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

    @Test
    fun `a presenter launched by a node produces its state and follows what it reads`() {
        val node = Node(BuildContext.root(null)).build()
        node.updateLifecycleState(Lifecycle.State.RESUMED)
        val state = node.launchMolecule { presenter.present() }
        frames()
        assertEquals("count 1", state.value)

        count.value = 2
        frames()
        assertEquals("count 2", state.value)
    }

    @Test
    fun `the presenter stops when its node is destroyed`() {
        val node = Node(BuildContext.root(null)).build()
        node.updateLifecycleState(Lifecycle.State.RESUMED)
        val state = node.launchMolecule { presenter.present() }
        frames()

        node.updateLifecycleState(Lifecycle.State.DESTROYED)
        // Changed after destruction, so a value that stays at "count 1" shows the presenter
        // stopped.
        count.value = 3
        frames()
        assertEquals("count 1", state.value)
    }
}
