package io.element.android.features.home.impl.spaces

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.impl.RustMatrixClient
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.flow.StateFlow

/** The spaces the user has joined, as the session last synced them; [selectedSpaceId] is the one open. */
class HomeSpacesPresenter(
    private val client: RustMatrixClient,
    private val selectedSpaceId: StateFlow<RoomId?>,
    private val canExploreSpaces: Boolean,
) : Presenter<HomeSpacesState> {
    @Composable
    override fun present(): HomeSpacesState {
        val spaces by remember { client.spaceService.joinedSpaces }.collectAsState(emptyList())
        val selected by selectedSpaceId.collectAsState()
        return HomeSpacesState(
            spaceRooms = spaces.map { HomeSpaceItem(it, it.roomId == selected) }.toImmutableList(),
            canExploreSpaces = canExploreSpaces,
        )
    }
}
