/*
 * A composable holder that captures HomeState, the event callbacks, two composable slots and a
 * modifier. On invoke it passes them straight to HomeView. It has no classId and does no
 * branching.
 */
package io.element.android.features.home.impl

import androidx.compose.runtime.Composable
import io.element.android.features.home.impl.model.RoomListRoomSummary

internal class HomeViewLambda2(
    private val state: HomeState,
    private val action1: (RoomListRoomSummary, ContextMenu.Result) -> Unit,
    private val action2: () -> Unit,
    private val action3: () -> Unit,
    private val action4: () -> Unit,
    private val action5: () -> Unit,
    private val action6: () -> Unit,
    private val action7: (Long?) -> Unit,
    private val action8: (String?) -> Unit,
    private val action9: (io.element.android.libraries.matrix.api.room.RoomMember) -> Unit,
    private val action10: (Any?) -> Unit,
    private val content: @Composable () -> Unit,
    private val modifier: androidx.compose.ui.Modifier,
    private val content1: @Composable () -> Unit,
    private val action11: () -> Unit,
    private val action12: (String?) -> Unit,
    private val action13: () -> Unit,
    private val action14: () -> Unit,
    private val action15: () -> Unit,
    private val action16: @Composable (androidx.compose.foundation.layout.PaddingValues) -> Unit,
) {
    @Composable
    operator fun invoke() = run {
        // Many parameters share types such as () -> Unit or (String?) -> Unit, and action10
        // accepts Any?. A misordered argument would therefore compile silently, so this call must
        // keep the same order as HomeView's parameter list.
        HomeView(state, action1, action2, action3, action4, action5, action6, action7, action8, action9, action10, content, modifier, content1, action11, action12, action13, action14, action15, action16)
}
}
