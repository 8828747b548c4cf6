package io.element.android.features.securityandprivacy.impl.manageauthorizedspaces

import dev.zacsweers.metro.internal.Factory
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.api.spaces.SpaceRoom
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.persistentListOf
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/** The spaces picked on the authorized spaces screen, and how the screen was left; [spaces], those to pick from. */
data class SpaceSelectionState(
    val selectedSpaceIds: ImmutableList<RoomId>,
    val completion: Completion,
    val spaces: ImmutableList<SpaceRoom> = persistentListOf(),
) {
    /** Declared in this order: the security screen reads the ordinal. */
    enum class Completion {
        /** The screen is open. */
        Initial,

        /** The selection is to be applied. */
        Completed,

        /** The screen was left without applying it. */
        Cancelled,
    }
}

/**
 * Shares the selection of authorized spaces between the room's security screen, which seeds it and waits for its
 * completion, and the screen where the spaces are picked.
 */
class SpaceSelectionStateHolder {
    @Suppress("PropertyName")
    val _state = MutableStateFlow(SpaceSelectionState(persistentListOf(), SpaceSelectionState.Completion.Initial))

    val state: StateFlow<SpaceSelectionState> = _state.asStateFlow()

    class MetroFactory : Factory<SpaceSelectionStateHolder> {
        override fun invoke(): SpaceSelectionStateHolder = newInstance()

        companion object {
            @JvmField val INSTANCE = MetroFactory()

            fun create() = INSTANCE

            fun newInstance() = SpaceSelectionStateHolder()
        }
    }
}
