/*
 * Runs one of two two-argument actions for HomeFlowNode, chosen by classId. Id 0 launches a
 * coroutine on the given lifecycle's coroutineScope with the entry-point proxy and the node, so
 * the coroutine is cancelled when that lifecycle is destroyed. Any other id presents
 * node.presenter inside a replace group and returns the resulting state.
 */
package io.element.android.features.home.impl

import androidx.compose.runtime.GapComposer
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.coroutineScope
import coil3.network.`NetworkFetcher$doFetch$2`
import io.element.android.features.rolesandpermissions.api.ChangeRoomMemberRolesEntryPoint
import kotlinx.coroutines.launch

/**
 * Two-argument callbacks of [HomeFlowNode]; [classId] selects which one runs.
 */
class HomeFlowNodeEffectHandler(
    private val node: HomeFlowNode,
    private val classId: Int,
) : (Any?, Any?) -> Any? {
    override fun invoke(
        p1: Any?,
        p2: Any?,
    ): Any? {
        when (classId) {
            0 -> {
                val lifecycleRegistry = p1 as LifecycleRegistry
                val presenter = p2 as ChangeRoomMemberRolesEntryPoint.NodeProxy
                lifecycleRegistry.coroutineScope.launch(block = `NetworkFetcher$doFetch$2`(presenter, node, null, 26))
                return Unit
            }
            else -> {
                val composer = p1 as GapComposer
                // The replace group keeps the presenter's slots apart from the caller's own slots.
                composer.startReplaceGroup(125994551)
                val state = node.presenter.present(8, composer)
                composer.end(false)
                return state
            }
        }
    }
}
