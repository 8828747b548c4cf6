package io.element.android.appnav.room

import android.os.Parcel
import android.os.Parcelable

/**
 * Where a room opens: its messages ([Root], at an event or at the bottom), its details, or its notification settings.
 * Each writes what [RootCreator] reads back.
 */
sealed interface RoomNavigationTarget : Parcelable {
    data object Details : RoomNavigationTarget {
        override fun writeToParcel(parcel: Parcel, flags: Int) = parcel.writeInt(1)

        override fun describeContents(): Int = 0

        @JvmField
        @Suppress("UNCHECKED_CAST")
        val CREATOR: Parcelable.Creator<Details> = RootCreator(5) as Parcelable.Creator<Details>
    }

    data object NotificationSettings : RoomNavigationTarget {
        override fun writeToParcel(parcel: Parcel, flags: Int) = parcel.writeInt(1)

        override fun describeContents(): Int = 0

        @JvmField
        @Suppress("UNCHECKED_CAST")
        val CREATOR: Parcelable.Creator<NotificationSettings> = RootCreator(6) as Parcelable.Creator<NotificationSettings>
    }
}
