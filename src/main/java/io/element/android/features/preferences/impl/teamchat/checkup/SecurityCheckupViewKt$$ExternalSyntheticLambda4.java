/*
 * Compose content lambda that draws one CheckRow per checkup item, in list order, for a captured
 * state and action set; classId picks one of two branches that run the same code.
 */
package io.element.android.features.preferences.impl.teamchat.checkup;

import androidx.compose.runtime.Composer;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class SecurityCheckupViewKt$$ExternalSyntheticLambda4 implements Function2 {
    public final ArrayList items;
    public final SecurityCheckupState state;
    public final int classId;
    public final SecurityCheckupActions transformScope;

    /**
     * Keeps the given list itself, not a copy, so later changes to it show up in the next
     * invocation.
     */
    public SecurityCheckupViewKt$$ExternalSyntheticLambda4(ArrayList arrayList, SecurityCheckupState securityCheckupState, SecurityCheckupActions transformScope, int i) {
        this.classId = i;
        this.items = arrayList;
        this.state = securityCheckupState;
        this.transformScope = transformScope;
    }

    @Override public final Object invoke(Object obj, Object obj2) {
        Unit unit = Unit.INSTANCE;
        SecurityCheckupActions transformScope = this.transformScope;
        SecurityCheckupState securityCheckupState = this.state;
        ArrayList arrayList = this.items;
        Composer composer = (Composer) obj;
        int changed = (Integer) obj2;
        switch (this.classId) {
            case 0:
                // (changed & 3) != 2 is false only when the low bits are exactly 2, e.g. 2 gives
                // false while 0 or 3 gives true; bit 0 is passed as the second argument.
                if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
                    for (SecurityCheckup.Item item : (ArrayList<SecurityCheckup.Item>) arrayList) {
                        // Flags of 0 let each CheckRow compare its own arguments; an empty list
                        // draws nothing.
                        SecurityCheckupViewKt.CheckRow(item, securityCheckupState, transformScope, composer, 0);
                    }
                } else {
                    composer.skipToGroupEnd();
                }
                return unit;
            // Any classId other than 0 lands here.
            default:
                if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
                    for (SecurityCheckup.Item item : (ArrayList<SecurityCheckup.Item>) arrayList) {
                        SecurityCheckupViewKt.CheckRow(item, securityCheckupState, transformScope, composer, 0);
                    }
                } else {
                    composer.skipToGroupEnd();
                }
                return unit;
        }
    }
}
