package io.element.android.appnav;

import android.os.Parcel;
import android.os.Parcelable;

import com.bumble.appyx.core.navigation.Operation;

import java.util.List;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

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

    // Appyx's Kotlin interface members with bodies, which a Java class forwards to their default
    // implementations (R8 dropped these forwarders as unused).
    @Override
    public final List transitionTo(List elements, Object state) {
        return Operation.DefaultImpls.<Object, Object>transitionTo(this, elements, state);
    }

    @Override
    public final List transitionTo(List elements, Function1 transform) {
        // The state type argument names no class the transform could be, which keeps the call off
        // the overload that takes the state itself.
        return Operation.DefaultImpls.<Object, Void>transitionTo(this, elements, transform);
    }

    @Override
    public final List transitionTo(List elements, Object state, Function1 condition) {
        return Operation.DefaultImpls.<Object, Object>transitionTo(this, elements, state, condition);
    }

    @Override
    public final List transitionToIndexed(List elements, Object state, Function2 condition) {
        return Operation.DefaultImpls.<Object, Object>transitionToIndexed(this, elements, state, condition);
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
