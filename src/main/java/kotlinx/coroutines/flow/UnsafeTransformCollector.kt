/*
 * Wraps a downstream FlowCollector and, for each value it receives, applies one fixed
 * transformation chosen by classId before passing the value on. Depending on the case, it drops
 * some values, maps them or reduces them to a count or a boolean. Casts are unchecked, so a value
 * of the wrong type throws ClassCastException from emit.
 */
package kotlinx.coroutines.flow

import androidx.compose.ui.geometry.Size
import kotlin.math.toApiModel
import kotlinx.collections.immutable.toImmutableMap

@Suppress("UNCHECKED_CAST")
class UnsafeTransformCollector(
    private val collector: FlowCollector<Any?>,
    val classId: Int
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        // classId never changes, so every value through one instance takes the same branch.
        when (classId) {
            // Nulls are dropped rather than forwarded.
            0 -> value?.let { collector.emit(it) }
            1 -> collector.emit((value as List<io.element.android.libraries.matrix.session.SessionData>).map { it.toApiModel() })
            2 -> collector.emit((value as List<*>).toSet())
            // States other than DidFinish are swallowed without emitting anything.
            3 -> if (value == io.element.android.libraries.matrix.api.verification.VerificationFlowState.DidFinish) {
                collector.emit(value)
            }
            4 -> {
                // For example, two Verified entries and one Broken entry emit 2 here and 1 in case
                // 5.
                collector.emit((value as Map<*, io.element.android.libraries.teamchat.TeamChatVerifiedContacts.State>).values.count { it is io.element.android.libraries.teamchat.TeamChatVerifiedContacts.State.Verified })
            }
            5 -> {
                collector.emit((value as Map<*, io.element.android.libraries.teamchat.TeamChatVerifiedContacts.State>).values.count { it is io.element.android.libraries.teamchat.TeamChatVerifiedContacts.State.Broken })
            }
            6 -> collector.emit((value as io.element.android.libraries.teamchat.TeamChatSecretFolder).roomIds)
            7 -> {
                val travel = value as io.element.android.libraries.teamchat.TeamChatTravelState
                collector.emit(travel.isOn && travel.hidesNotes)
            }
            8 -> {
                // Unlike case 3, this emits for every value: true or false.
                collector.emit(value is io.element.android.libraries.teamchat.devices.TeamChatNewPhoneApprovalMachine.State.Pending)
            }
            9 -> {
                val states = value as Map<me.saket.telephoto.subsamplingimage.internal.ImageRegionTile, me.saket.telephoto.subsamplingimage.internal.ImageCache.LoadingState>
                // Tiles whose state is not Loaded are omitted, so the emitted map holds only tiles
                // that can be painted.
                val loaded = states.mapNotNull { (tile, state) ->
                    (state as? me.saket.telephoto.subsamplingimage.internal.ImageCache.LoadingState.Loaded)?.let { tile to it.painter }
                }.toMap().toImmutableMap()
                collector.emit(loaded)
            }
            else -> if (value != Size.Unspecified && !(value as Size).isEmpty()) collector.emit((value as? Size))
        }
    }
}
