/*
 * Restart lambda shared by two composables: invoke casts the composer, checks the changed argument
 * and, by classId, calls SpaceMembersWithAvatar or NumberedListOrganism again with the stored list
 * and modifier.
 */
package io.element.android.libraries.matrix.ui.components;

import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.GapComposer;
import androidx.compose.ui.Modifier;

import io.element.android.libraries.designsystem.atomic.organisms.NumberedListOrganismKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import kotlinx.collections.immutable.ImmutableList;

public final class SpaceMembersViewLambda1 implements Function2 {
    // Selects which of the merged lambda bodies invoke runs.
    public final int classId;
    public final ImmutableList list;
    /**
     * The meaning of first and second depends on the constructor. For SpaceMembersWithAvatar,
     * first is passed through and second holds the changed flags. For NumberedListOrganism, first
     * holds the changed flags and second is passed as the last argument.
     */
    public final int first;
    public final Modifier modifier;
    public final int second;

    public SpaceMembersViewLambda1(ImmutableList list, int first, Modifier modifier, int second) {
        this.classId = 0;
        this.list = list;
        this.first = first;
        this.modifier = modifier;
        this.second = second;
    }

    public SpaceMembersViewLambda1(ImmutableList list, Modifier modifier, int first, int second) {
        this.classId = 1;
        this.list = list;
        this.modifier = modifier;
        this.first = first;
        this.second = second;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object composerObject, Object changedObject) {
        Unit unit = Unit.INSTANCE;
        GapComposer composer = (GapComposer) composerObject;
        ((Integer) changedObject).getClass();
        switch (this.classId) {
            case 0:
                // Or-ing 1 before updateChangedFlags forces the called composable to run rather
                // than skip.
                UserRowKt.SpaceMembersWithAvatar(list, first, modifier, composer, RecomposeScopeImplKt.updateChangedFlags(second | 1));
                return unit;
            default:
                NumberedListOrganismKt.NumberedListOrganism(list, modifier, composer, RecomposeScopeImplKt.updateChangedFlags(first | 1), second);
                return unit;
        }
    }
}
