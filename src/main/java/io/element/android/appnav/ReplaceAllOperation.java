package io.element.android.appnav;

import android.os.Parcel;
import android.os.Parcelable;

import com.bumble.appyx.core.navigation.Operation;

import java.util.List;

public final class ReplaceAllOperation implements Operation {
    public static final Parcelable.Creator<ReplaceAllOperation> CREATOR = new AttachRoomOperation$Creator(17);
    public final List navElements;

    public ReplaceAllOperation(List navElements) {
        this.navElements = navElements;
    }

    @Override // com.bumble.appyx.core.navigation.Operation
    public final Object invoke(Object oldElements) {
        // Ignores the old elements and returns the stored list whole, replacing the entire stack.
        return this.navElements;
    }

    @Override // com.bumble.appyx.core.navigation.Operation
    public final boolean isApplicable(List list) {
        // Applicable to any current stack, including an empty one.
        return true;
    }

    @Override // android.os.Parcelable
    public final int describeContents() {
        return 0;
    }

    @Override // android.os.Parcelable
    public final void writeToParcel(Parcel dest, int flags) {
        List list = this.navElements;
        // The count comes first, so whatever reads the parcel must read an int and then that many
        // parcelables. Every element must be Parcelable, or the loop's cast throws.
        dest.writeInt(list.size());
        for (Parcelable parcelable : (List<Parcelable>) list) {
            dest.writeParcelable(parcelable, flags);
        }
    }
}
