/*
 * Carries a session id, a room id and an audio-only flag as node inputs that can cross Android
 * parcels. Writing wraps the two strings in UserId and RoomId, stores them as serializables and
 * then the flag as an int, so the creator must read them back in that same order and unwrap their
 * values.
 */
package io.element.android.features.call.api

import android.os.Parcel
import android.os.Parcelable
import io.element.android.libraries.architecture.NodeInputs
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.api.core.UserId

data class CallData(
    val sessionId: String,
    val roomId: String,
    val isAudioCall: Boolean,
) : NodeInputs, Parcelable {
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<CallData> {
            override fun createFromParcel(parcel: Parcel) = CallData(
                sessionId = (parcel.readSerializable() as UserId).value,
                roomId = (parcel.readSerializable() as RoomId).value,
                isAudioCall = parcel.readInt() != 0,
            )

            override fun newArray(size: Int) = arrayOfNulls<CallData>(size)
        }
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeSerializable(UserId(sessionId))
        dest.writeSerializable(RoomId(roomId))
        dest.writeInt(if (isAudioCall) 1 else 0)
    }

    override fun describeContents() = 0
}
