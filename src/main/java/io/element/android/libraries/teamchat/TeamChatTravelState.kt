package io.element.android.libraries.teamchat

/**
 * Observable travel-mode state.
 */
class TeamChatTravelState(
    /** Whether travel mode is on; also true when the store could not be read. */
    @JvmField val isOn: Boolean,

    /** The rooms hidden by travel mode. */
    @JvmField val roomIds: Set<String>,

    /** Whether Notes are hidden too. */
    val hidesNotes: Boolean,

    /** Epoch millis of the stored state; 0 when unknown. */
    val sinceMillis: Long,

    /**
     * The store could not be read. The state then stays on with Notes hidden.
     */
    val unreadable: Boolean,
) {

    /**
     * Compares all five fields, as a data class would, so two states with equal values count as
     * the same state.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TeamChatTravelState) return false

        // An unreadable store and a true travel state differ only in this flag, so it must stay in
        // the comparison for UNREADABLE to equal only itself.
        if (isOn != other.isOn) return false
        if (roomIds != other.roomIds) return false
        if (hidesNotes != other.hidesNotes) return false
        if (sinceMillis != other.sinceMillis) return false
        if (unreadable != other.unreadable) return false

        return true
    }

    /**
     * Mixes the same fields that equals compares, so equal states give equal hashes.
     */
    override fun hashCode(): Int {
        var result = isOn.hashCode()
        result = 31 * result + roomIds.hashCode()
        result = 31 * result + hidesNotes.hashCode()
        result = 31 * result + sinceMillis.hashCode()
        result = 31 * result + unreadable.hashCode()
        return result
    }

    override fun toString(): String = "TeamChatTravelState(isOn=$isOn, roomIds=$roomIds, " +
        "hidesNotes=$hidesNotes, sinceMillis=$sinceMillis, unreadable=$unreadable)"

    /**
     * OFF and UNREADABLE are shared instances. UNREADABLE keeps travel mode on and Notes hidden,
     * so a store that cannot be read hides content rather than showing it.
     */
    companion object {
        /** The off state. */
        @JvmField
        val OFF = TeamChatTravelState(
            isOn = false,
            roomIds = emptySet(),
            hidesNotes = false,
            sinceMillis = 0,
            unreadable = false,
        )

        /** The store could not be read. */
        @JvmField
        val UNREADABLE = TeamChatTravelState(
            isOn = true,
            roomIds = emptySet(),
            hidesNotes = true,
            sinceMillis = 0,
            unreadable = true,
        )
    }
}
