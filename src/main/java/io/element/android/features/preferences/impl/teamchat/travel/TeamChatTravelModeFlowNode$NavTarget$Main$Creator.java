/*
 * Rebuilds the two singleton navigation targets from a parcel. Each target's CREATOR holds one of
 * these with its own id, and that id decides both the instance returned and the array type made.
 */
package io.element.android.features.preferences.impl.teamchat.travel;

import android.os.Parcel;
import android.os.Parcelable;

// Shared creator: 0 builds Main, any other id builds LockScreen.
public final class TeamChatTravelModeFlowNode$NavTarget$Main$Creator implements Parcelable.Creator {
    /**
     * Fixed at construction: Main's CREATOR passes 0 and LockScreen's passes 1.
     */
    public final int classId;

    public TeamChatTravelModeFlowNode$NavTarget$Main$Creator(int classId) {
        this.classId = classId;
    }

    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        switch (this.classId) {
            case 0:
                parcel.getClass();
                // Reads the placeholder int that writeToParcel wrote so the parcel position stays
                // aligned with what was written; the value itself is ignored.
                parcel.readInt();
                return TeamChatTravelModeFlowNode$NavTarget$Main.INSTANCE;
            default:
                parcel.getClass();
                parcel.readInt();
                return TeamChatTravelModeFlowNode$NavTarget$LockScreen.INSTANCE;
        }
    }

    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int size) {
        switch (this.classId) {
            case 0:
                return new TeamChatTravelModeFlowNode$NavTarget$Main[size];
            default:
                return new TeamChatTravelModeFlowNode$NavTarget$LockScreen[size];
        }
    }
}
