/*
 * Main is the flow's first screen, a stateless target held as one shared INSTANCE. It parcels as a
 * single placeholder int and comes back as INSTANCE through the shared creator with id 0.
 */
package io.element.android.features.preferences.impl.teamchat.travel;

import android.os.Parcel;
import android.os.Parcelable;

public final class TeamChatTravelModeFlowNode$NavTarget$Main implements TeamChatTravelModeFlowNode$NavTarget {
    public static final TeamChatTravelModeFlowNode$NavTarget$Main INSTANCE = new TeamChatTravelModeFlowNode$NavTarget$Main();
    public static final Parcelable.Creator<TeamChatTravelModeFlowNode$NavTarget$Main> CREATOR = new TeamChatTravelModeFlowNode$NavTarget$Main$Creator(0);

    @Override // android.os.Parcelable
    public final int describeContents() {
        return 0;
    }

    @Override // java.lang.Object
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Equality depends only on the class, matching the fixed hashCode, so every Main object
        // equals INSTANCE when resolve compares against it.
        if (!(obj instanceof TeamChatTravelModeFlowNode$NavTarget$Main)) {
            return false;
        }
        return true;
    }

    @Override // java.lang.Object
    public final int hashCode() {
        return 571415972;
    }

    @Override // java.lang.Object
    public final String toString() {
        return "Main";
    }

    @Override // android.os.Parcelable
    public final void writeToParcel(Parcel parcel, int flags) {
        parcel.getClass();
        parcel.writeInt(1);
    }
}
