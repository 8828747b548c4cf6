package io.element.android.appnav.room

import android.os.Parcel
import android.os.Parcelable
import io.element.android.libraries.matrix.api.core.EventId
import io.element.android.libraries.matrix.impl.room.JoinedRustRoom

/**
 * The target of the navigation in the room flow.
 */
public data class Root(
    val joinedRoom: JoinedRustRoom? = null,
    /**
     * Optional, eventId of the targeted event.
     */
    val eventId: String?,
) : RoomNavigationTarget {

  // eventId comes first in the hash and in the string form.
  override fun hashCode(): Int {
    // Example: eventId "a" with no joined room gives "a".hashCode() * 31 + 0.
    return (eventId?.hashCode() ?: 0) * 31 + (joinedRoom?.hashCode() ?: 0)
  }

  override fun toString(): String {
    return "Root(eventId=$eventId, joinedRoom=$joinedRoom)"
  }

  // Only the event id is written; the joined room is not parceled.
  override fun writeToParcel(parcel: Parcel, flags: Int) {
    // A null eventId is written as a null serializable, which RootCreator(0) reads back as a null
    // eventId. A parceled Root therefore always comes back with joinedRoom null.
    parcel.writeSerializable(eventId?.let { EventId(it) })
  }

  override fun describeContents(): Int {
    return 0
  }

  public companion object {
    @JvmField
    public val CREATOR: Parcelable.Creator<Root> = RootCreator(0) as Parcelable.Creator<Root>
  }
}
