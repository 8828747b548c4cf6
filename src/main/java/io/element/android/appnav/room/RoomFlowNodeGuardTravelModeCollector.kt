package io.element.android.appnav.room

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.booleanPreferencesKey


import io.element.android.features.teamchatnotes.impl.TeamChatNotesData
import io.element.android.libraries.core.bool.orFalse
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.api.core.UserId
import io.element.android.libraries.matrix.api.room.RoomMembershipObserver.RoomMembershipUpdate
import io.element.android.libraries.matrix.ui.media.contentvalidation.ContentValidationValue
import io.element.android.libraries.permissions.impl.DefaultPermissionsStore
import io.element.android.libraries.teamchat.TeamChatSecretFolder
import io.element.android.libraries.teamchat.TeamChatVerifiedContacts

import kotlinx.coroutines.flow.FlowCollector

/**
 * Shared collector for several filtered or mapped flows; [classId] selects which
 * transformation is applied to each value before it is passed to [collector].
 */
class RoomFlowNodeGuardTravelModeCollector(
    private val collector: FlowCollector<Any?>,
    private val roomId: String?,
    private val classId: Int,
) : FlowCollector<Any?> {

    constructor(
        collector: FlowCollector<Any?>,
        permissionsStore: DefaultPermissionsStore,
        roomId: String?,
        classId: Int,
    ) : this(collector, roomId, classId)

    /**
     * Each branch casts value to the type its classId expects, so a mismatched value throws
     * ClassCastException. Branches 0 to 2 drop values that fail their check; every other branch
     * emits exactly once per value.
     */
    override suspend fun emit(value: Any?) {
        when (classId) {
            // Travel mode guard: only forward sets accepted for this room
            0 -> {
                if ((value as Set<*>).contains(RoomId(roomId!!))) {
                    collector.emit(value)
                }
            }

            // Membership updates for this room only
            1 -> {
                if ((value as RoomMembershipUpdate).roomId.value == roomId) {
                    collector.emit(value)
                }
            }

            // Room ids equal to this room only
            2 -> {
                if ((value as RoomId).value == roomId) {
                    collector.emit(value)
                }
            }

            // Notes of this room, newest first
            3 -> {
                // A null data still emits an empty list, so downstream always receives a list on
                // each update.
                val data = (value as Map<*, *>)[UserId(roomId!!)] as TeamChatNotesData?
                val notes = data?.notes ?: emptyList()
                val result = notes.sortedByDescending { note -> note.updatedAt }
                collector.emit(result)
            }

            // Content validation state of this media, unknown when absent
            4 -> {
                val state = (value as Map<*, *>)[roomId] as ContentValidationValue?
                val result = state ?: ContentValidationValue.Unknown
                collector.emit(result)
            }

            // Nickname for this user, if any
            5 -> {
                val map = value as Map<*, *>
                // A null roomId emits null without reading the map.
                val result = if (roomId != null) map[UserId(roomId)] as String? else null
                collector.emit(result)
            }

            // Verified state for this user, none when absent
            6 -> {
                val map = value as Map<*, *>
                val result = (if (roomId != null) map[UserId(roomId)] as TeamChatVerifiedContacts.State? else null)
                    ?: TeamChatVerifiedContacts.State.None
                collector.emit(result)
            }

            7 -> {
                // roomId must be non-null here or !! throws. The key is roomId plus "_asked", so
                // "r1" reads "r1_asked". A missing key reads as null and orFalse turns it into
                // false.
                val preferences = value as MutablePreferences
                val result = preferences[booleanPreferencesKey(roomId!! + "_asked")].orFalse()
                collector.emit(result)
            }

            8 -> {
                // Same key rule as branch 7 with the "_denied" suffix; a missing key emits false.
                val preferences = value as MutablePreferences
                val result = preferences[booleanPreferencesKey(roomId!! + "_denied")].orFalse()
                collector.emit(result)
            }

            9 -> {
                // Emits true or false on every value rather than filtering.
                val result = (value as Set<*>).contains(roomId)
                collector.emit(result)
            }

            // Secret folder of this room, empty when absent
            10 -> {
                val folder = (value as Map<*, *>)[UserId(roomId!!)] as TeamChatSecretFolder?
                val result = folder ?: TeamChatSecretFolder.EMPTY
                collector.emit(result)
            }

            else -> {
                // Any classId outside 0 to 10 behaves like branch 9.
                val result = (value as Set<*>).contains(roomId)
                collector.emit(result)
            }
        }
    }
}
