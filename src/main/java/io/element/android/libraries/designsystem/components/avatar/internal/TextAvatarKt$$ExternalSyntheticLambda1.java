/*
 * Restart block for TextAvatar_RfXq3Jk. It holds every argument of one call and, when invoked with
 * a composer, calls that function again with them.
 */
package io.element.android.libraries.designsystem.components.avatar.internal;

import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.EffectsKt;
import androidx.compose.runtime.GapComposer;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.Shape;


import io.element.android.compound.theme.AvatarColors;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class TextAvatarKt$$ExternalSyntheticLambda1 implements Function2 {
    public final /* synthetic */ String f$0;
    public final /* synthetic */ float f$1;
    public final /* synthetic */ AvatarColors f$2;
    public final /* synthetic */ String f$3;
    public final /* synthetic */ Shape f$4;
    public final /* synthetic */ Modifier f$5;
    /**
     * These are the caller's changed flags. invoke sets bit 1 before passing them through
     * updateChangedFlags.
     */
    public final /* synthetic */ int f$6;

    public /* synthetic */ TextAvatarKt$$ExternalSyntheticLambda1(String str, float f, AvatarColors colors, String str2, Shape shape, Modifier modifier, int i) {
        this.f$0 = str;
        this.f$1 = f;
        this.f$2 = colors;
        this.f$3 = str2;
        this.f$4 = shape;
        this.f$5 = modifier;
        this.f$6 = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // The second argument is ignored. Only the composer is needed to rerun the avatar.
        GapComposer composer = (GapComposer) obj;
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.f$6 | 1);
        TextAvatarKt.TextAvatar_RfXq3Jk(this.f$0, this.f$1, this.f$2, this.f$3, this.f$4, this.f$5, composer, updateChangedFlags);
        return Unit.INSTANCE;
    }
}
