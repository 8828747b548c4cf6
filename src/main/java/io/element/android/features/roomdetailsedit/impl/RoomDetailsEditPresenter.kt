/*
 * Keeps the edited name and topic in composition state, seeded once from a snapshot of the room
 * info. On Save it writes only the fields that differ from that snapshot. saveAction goes to
 * Loading, then to Success or Failure, and the node uses that to leave the screen or show an
 * error.
 */
package io.element.android.features.roomdetailsedit.impl

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.libraries.architecture.AsyncAction
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.matrix.impl.room.JoinedRustRoom
import kotlinx.coroutines.launch

/** Edits the [room]'s name and topic: Save sets the changed ones in the room. */
class RoomDetailsEditPresenter(
    private val room: JoinedRustRoom,
) : Presenter<RoomDetailsEditState> {
    @Composable
    override fun present(): RoomDetailsEditState {
        val scope = rememberCoroutineScope()
        // A snapshot taken once. Later changes to the room do not reset the fields or the values
        // Save compares against.
        val info = remember { room.info() }
        // A null name or topic starts as an empty field, and the comparison on Save uses the same
        // orEmpty form.
        var name by remember { mutableStateOf(info.rawName.orEmpty()) }
        var topic by remember { mutableStateOf(info.topic.orEmpty()) }
        // Starts as Uninitialized, so the node neither leaves the screen nor shows an error before
        // the first Save.
        var saveAction by remember { mutableStateOf<AsyncAction<Unit>>(AsyncAction.Uninitialized) }
        fun handleEvent(event: RoomDetailsEditEvent) {
            when (event) {
                is RoomDetailsEditEvent.UpdateName -> name = event.name
                is RoomDetailsEditEvent.UpdateTopic -> topic = event.topic
                // Each Save launches its own coroutine in the composition's scope.
                RoomDetailsEditEvent.Save -> scope.launch {
                    saveAction = AsyncAction.Loading
                    // Example: the name goes from "A" to "B" and the topic is unchanged, so only
                    // setName runs. If neither field changed, the list is empty and the save ends
                    // in Success with no write. setTopic runs after setName, even when setName
                    // failed.
                    val results = listOfNotNull(
                        if (name != info.rawName.orEmpty()) room.setName(name) else null,
                        if (topic != info.topic.orEmpty()) room.setTopic(topic) else null,
                    )
                    // The first failure in list order wins. If both writes fail, only the name's
                    // error is kept.
                    saveAction = results.firstNotNullOfOrNull { it.exceptionOrNull() }?.let { AsyncAction.Failure(it) } ?: AsyncAction.Success(Unit)
                }
            }
        }
        return RoomDetailsEditState(name, topic, saveAction, ::handleEvent)
    }

    /** Metro's factory in the plain form: the room's provider. */
    class MetroFactory(
        @JvmField val room: Provider<*>,
    ) : Factory<RoomDetailsEditPresenter> {
        override fun invoke(): RoomDetailsEditPresenter = RoomDetailsEditPresenter(room() as JoinedRustRoom)
    }
}

/** The room's name and topic as edited, and how their save went. */
data class RoomDetailsEditState(
    val name: String,
    val topic: String,
    val saveAction: AsyncAction<Unit>,
    val eventSink: (RoomDetailsEditEvent) -> Unit,
) {
    /**
     * For example, a name of only spaces disables Save. The topic is not checked.
     */
    val canSave: Boolean get() = name.isNotBlank()
}

sealed interface RoomDetailsEditEvent {
    data class UpdateName(val name: String) : RoomDetailsEditEvent

    data class UpdateTopic(val topic: String) : RoomDetailsEditEvent

    data object Save : RoomDetailsEditEvent
}
