/*
 * Runs one of several no-argument actions on a HomeFlowNode, chosen by classId: opening the note
 * tab with no note, switching the home bar to Notes when state is present, or popping the back
 * stack for any other id.
 */
package io.element.android.features.home.impl

import com.bumble.appyx.navmodel.backstack.operation.pop

/**
 * No-argument callbacks of [HomeFlowNode]; [classId] selects which one runs.
 */
class HomeFlowNodeClickHandler(
    private val node: HomeFlowNode,
    private val classId: Int,
) : () -> Unit {
    override fun invoke() {
        when (classId) {
            0 -> node.analyticsService.javaClass
            1 -> node.openTabNote(null)
            2 -> node.openTabNote(null)
            // The event is sent only once stateFlow holds a value; while it is null nothing
            // happens.
            3 -> node.stateFlow.value?.eventSink(HomeEvent.SelectHomeNavigationBarItem(HomeNavigationBarItem.Notes))
            else -> node.backstack.pop()
        }
    }
}
