/*
 * Uses one class to restart two different composables. Id 0 reruns ListDialog and id 1 reruns
 * MediaDetailsBottomSheet. Several fields are typed as Object and hold whatever each constructor
 * puts there, so they mean different things for each id, and invoke casts them back according to
 * that id. Both branches ignore the incoming flags and rebuild three flag words from the stored
 * ints: f$12 with its lowest bit set and passed through updateChangedFlags, f$13 passed through
 * updateChangedFlags unchanged, and f$14 forwarded as is.
 */
package io.element.android.libraries.designsystem.components.dialogs;

import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.foundation.layout.Arrangement;
import androidx.compose.runtime.EffectsKt;
import androidx.compose.runtime.GapComposer;
import androidx.compose.ui.Modifier;


import io.element.android.libraries.mediaviewer.impl.details.MediaBottomSheetState;
import io.element.android.libraries.mediaviewer.impl.details.MediaDetailsBottomSheetKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ListDialogLambda2 implements Function2 {
    public final int $r8$classId;
    /**
     * Under id 0 this is the second Function0 given to ListDialog. Under id 1 it is the
     * MediaBottomSheetState.Details.
     */
    public final Object f$1;
    /**
     * Under id 0 this is ListDialog's last Function1 argument. Under id 1 it is the first
     * Function1 callback.
     */
    public final Function1 f$11;
    /**
     * f$3 to f$6 hold four Strings under id 0. Under id 1 they hold the second through fifth
     * Function1 callbacks.
     */
    public final Object f$3;
    public final Object f$4;
    public final Object f$5;
    public final Object f$6;
    /**
     * Under id 0 this is an Arrangement.Vertical. Under id 1 it is the sixth Function1 callback.
     */
    public final Object f$10;
    public final Function0 f$0;
    public final Modifier f$2;
    public final boolean f$7;
    public final boolean f$8;
    public final boolean f$9;
    /**
     * f$12 to f$14 are the caller's three flag words, stored so that invoke can rebuild the flags
     * without using the ones it receives.
     */
    public final int f$12;
    public final int f$13;
    public final int f$14;

    public ListDialogLambda2(Function0 function0, Function0 function02, Modifier modifier, String str, String str2, String str3, String str4, boolean z, boolean z2, boolean z3, Arrangement.Vertical vertical, Function1 function1, int i, int i2, int i3) {
        this.$r8$classId = 0;
        this.f$0 = function0;
        this.f$1 = function02;
        this.f$2 = modifier;
        this.f$3 = str;
        this.f$4 = str2;
        this.f$5 = str3;
        this.f$6 = str4;
        this.f$7 = z;
        this.f$8 = z2;
        this.f$9 = z3;
        this.f$10 = vertical;
        this.f$11 = function1;
        this.f$12 = i;
        this.f$13 = i2;
        this.f$14 = i3;
    }

    /**
     * Spreads its arguments over the same fields the ListDialog constructor uses. invoke reads
     * them back so that they reach MediaDetailsBottomSheet in the same order this constructor
     * receives them: details first, then the six Function1 callbacks, then the Function0 and the
     * modifier.
     */
    public ListDialogLambda2(MediaBottomSheetState.Details details, Function1 function1, Function1 function12, Function1 function13, Function1 function14, Function1 function15, Function1 function16, Function0 function0, Modifier modifier, boolean z, boolean z2, boolean z3, int i, int i2, int i3) {
        this.$r8$classId = 1;
        this.f$1 = details;
        this.f$11 = function1;
        this.f$3 = function12;
        this.f$4 = function13;
        this.f$5 = function14;
        this.f$6 = function15;
        this.f$10 = function16;
        this.f$0 = function0;
        this.f$2 = modifier;
        this.f$7 = z;
        this.f$8 = z2;
        this.f$9 = z3;
        this.f$12 = i;
        this.f$13 = i2;
        this.f$14 = i3;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        int i = this.$r8$classId;
        Unit unit = Unit.INSTANCE;
        // Read once before the switch because both branches build flags from the same fields and
        // casts.
        int i2 = this.f$13;
        int i3 = this.f$12;
        Object obj3 = this.f$10;
        Object obj4 = this.f$6;
        Object obj5 = this.f$5;
        Object obj6 = this.f$4;
        Object obj7 = this.f$3;
        Object obj8 = this.f$1;
        switch (i) {
            case 0: {
                // These casts hold only for instances made by the first constructor. For id 1 the
                // same Objects hold other types, and only the default branch casts them correctly.
                Function0 function0 = (Function0) obj8;
                String str = (String) obj7;
                String str2 = (String) obj6;
                String str3 = (String) obj5;
                String str4 = (String) obj4;
                Arrangement.Vertical vertical = (Arrangement.Vertical) obj3;
                GapComposer gapComposer = (GapComposer) obj;
                ((Integer) obj2).intValue();
                // For example, if f$12 is 4, updateChangedFlags receives 5 (4 | 1). The lowest bit
                // is set and the other bits are kept.
                DialogContentsKt.ListDialog(this.f$0, function0, this.f$2, str, str2, str3, str4, this.f$7, this.f$8, this.f$9, vertical, this.f$11, gapComposer, RecomposeScopeImplKt.updateChangedFlags(i3 | 1), RecomposeScopeImplKt.updateChangedFlags(i2), this.f$14);
                return unit;
            }
            default: {
                // The same Object fields are cast back to the Details value and the five Function1
                // callbacks stored by the id-1 constructor.
                MediaBottomSheetState.Details details = (MediaBottomSheetState.Details) obj8;
                Function1 function1 = (Function1) obj7;
                Function1 function12 = (Function1) obj6;
                Function1 function13 = (Function1) obj5;
                Function1 function14 = (Function1) obj4;
                Function1 function15 = (Function1) obj3;
                GapComposer gapComposer = (GapComposer) obj;
                ((Integer) obj2).intValue();
                // The flags are built exactly as in the ListDialog branch, so both restarts handle
                // the stored flag words the same way.
                MediaDetailsBottomSheetKt.MediaDetailsBottomSheet(details, this.f$11, function1, function12, function13, function14, function15, this.f$0, this.f$2, this.f$7, this.f$8, this.f$9, gapComposer, RecomposeScopeImplKt.updateChangedFlags(i3 | 1), RecomposeScopeImplKt.updateChangedFlags(i2), this.f$14);
                return unit;
            }
        }
    }
}
