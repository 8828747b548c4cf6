/*
 * Handles a tap on the Chats navigation item. From another tab, it sends an event that switches to
 * Chats. Any classId other than 0 sends HomeEvent.UpdateTeamChatNow instead.
 */
package io.element.android.features.home.impl

import io.element.android.features.home.impl.spacefilters.SpaceFiltersEvent
import io.element.android.features.home.impl.spacefilters.SpaceFiltersState

internal class HomeViewLambda12(
    private val state: HomeState,
    private val classId: Int,
) : () -> Any? {
    override fun invoke() = when (classId) {
    0 -> {
        // When Chats is already current, the safe cast and ?. calls do nothing unless space
        // filters are in the Selected state.
        if (state.currentHomeNavigationBarItem != HomeNavigationBarItem.Chats) {
        state.eventSink(HomeEvent.SelectHomeNavigationBarItem(HomeNavigationBarItem.Chats))
    } else {
        (state.roomListState.spaceFiltersState as? SpaceFiltersState.Selected)
            ?.eventSink
            ?.invoke(SpaceFiltersEvent.Selected.ClearSelection)
    }
        Unit
    }
    else -> {
        state.eventSink(HomeEvent.UpdateTeamChatNow)
    }
}
}
