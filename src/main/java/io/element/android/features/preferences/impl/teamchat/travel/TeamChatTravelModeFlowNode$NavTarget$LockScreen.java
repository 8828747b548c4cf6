/*
 * LockScreen is a stateless navigation target held as one shared INSTANCE. Parceling writes a
 * single placeholder int. Reading goes through the shared creator with id 1, which discards that
 * int and returns INSTANCE.
 */
package io.element.android.features.preferences.impl.teamchat.travel;

import android.os.Parcel;
import android.os.Parcelable;

public final class TeamChatTravelModeFlowNode$NavTarget$LockScreen implements TeamChatTravelModeFlowNode$NavTarget {
    public static final TeamChatTravelModeFlowNode$NavTarget$LockScreen INSTANCE = new TeamChatTravelModeFlowNode$NavTarget$LockScreen();
    public static final Parcelable.Creator<TeamChatTravelModeFlowNode$NavTarget$LockScreen> CREATOR = new TeamChatTravelModeFlowNode$NavTarget$Main$Creator(1);

    @Override // android.os.Parcelable
    public final int describeContents() {
        return 0;
    }

    @Override // java.lang.Object
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Equality depends only on the class, matching the fixed hashCode, so any LockScreen
        // object equals INSTANCE in the equals checks in resolve.
        if (!(obj instanceof TeamChatTravelModeFlowNode$NavTarget$LockScreen)) {
            return false;
        }
        return true;
    }

    @Override // java.lang.Object
    public final int hashCode() {
        return -1077354206;
    }

    @Override // java.lang.Object
    public final String toString() {
        return "LockScreen";
    }

    @Override // android.os.Parcelable
    public final void writeToParcel(Parcel parcel, int flags) {
        // Throws NullPointerException on a null parcel before anything is written.
        parcel.getClass();
        parcel.writeInt(1);
    }
}
