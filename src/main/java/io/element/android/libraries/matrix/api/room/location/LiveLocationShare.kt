package io.element.android.libraries.matrix.api.room.location

/** What a shared location marks: where its sender is, or a place the sender picked. */
enum class AssetType {
    SENDER,
    PIN,
}

/** The latest place a live share gave, when, and what it marks. */
data class LastLocation(
    val geoUri: String,
    val timestamp: Long,
    val assetType: AssetType,
)

/**
 * A member's live location share in a room (its `beacon_info` state): running from [startTimestamp] until
 * [endTimestamp] unless stopped, with the last place it gave, if any.
 */
data class LiveLocationShare(
    val userId: String,
    val lastLocation: LastLocation?,
    val startTimestamp: Long,
    val endTimestamp: Long,
)
