/*
 * Rebuilds room navigation targets from a Parcel, with one creator class serving several target
 * types: classId picks which values are read and which array element type newArray makes. Root's
 * CREATOR passes 0. Each branch must read in the order the matching writer wrote, and the object
 * targets read and drop a single int.
 */
package io.element.android.appnav.room

import android.os.Parcel
import android.os.Parcelable
import im.vector.app.features.analytics.plan.JoinedRoom
import io.element.android.libraries.matrix.api.core.EventId
import io.element.android.libraries.matrix.api.core.RoomAlias
import io.element.android.libraries.matrix.api.core.RoomId

/**
 * Shared creator for several navigation targets; [classId] selects which one is read.
 */
public class RootCreator(val classId: Int) : Parcelable.Creator<Any> {
  public override fun createFromParcel(parcel: Parcel): Any = when(classId) {
      // A null serialized EventId gives a Root whose eventId is null, while joinedRoom takes its
      // null default.
      0 -> Root(eventId = (parcel.readSerializable() as EventId?)?.value)
      // readString()!! throws if the trigger string is null, and valueOf throws if it names no
      // Trigger constant.
      1 -> RoomFlowNode.NavTarget.JoinRoom((parcel.readSerializable() as RoomId).value, parcel.createStringArrayList(),
        JoinedRoom.Trigger.valueOf(parcel.readString()!!))
      2 -> RoomFlowNode.NavTarget.JoinedRoom(null, (parcel.readSerializable() as RoomId).value)
      3 -> {
        parcel.readInt()
        RoomFlowNode.NavTarget.Loading
      }
      4 -> RoomFlowNode.NavTarget.Resolving((parcel.readSerializable() as RoomAlias).value)
      5 -> {
        parcel.readInt()
        RoomNavigationTarget.Details
      }
      else -> {
        parcel.readInt()
        RoomNavigationTarget.NotificationSettings
      }
    }

  @Suppress("UNCHECKED_CAST")
  public override fun newArray(size: Int): Array<Any?> = when(classId) {
      0 -> arrayOfNulls<Root>(size)
      1 -> arrayOfNulls<RoomFlowNode.NavTarget.JoinRoom>(size)
      2 -> arrayOfNulls<RoomFlowNode.NavTarget.JoinedRoom>(size)
      3 -> arrayOfNulls<RoomFlowNode.NavTarget.Loading>(size)
      4 -> arrayOfNulls<RoomFlowNode.NavTarget.Resolving>(size)
      5 -> arrayOfNulls<RoomNavigationTarget.Details>(size)
      else -> arrayOfNulls<RoomNavigationTarget.NotificationSettings>(size)
    } as Array<Any?>
}
