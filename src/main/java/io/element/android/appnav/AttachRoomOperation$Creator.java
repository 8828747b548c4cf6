package io.element.android.appnav;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * The parcel creator that appnav's navigation operations share, selected by classId as R8 merged
 * them; in this tree only {@link ReplaceAllOperation} (classId 17) is made through it. It reads
 * what {@link ReplaceAllOperation#writeToParcel} wrote: the count, then that many parcelables.
 */
public final class AttachRoomOperation$Creator implements Parcelable.Creator {
    public final int classId;

    public AttachRoomOperation$Creator(int classId) {
        this.classId = classId;
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int count = parcel.readInt();
        List navElements = new ArrayList(count);
        for (int i = 0; i < count; i++) {
            navElements.add(parcel.readParcelable(ReplaceAllOperation.class.getClassLoader()));
        }
        return new ReplaceAllOperation(navElements);
    }

    @Override
    public final Object[] newArray(int size) {
        return new ReplaceAllOperation[size];
    }
}
