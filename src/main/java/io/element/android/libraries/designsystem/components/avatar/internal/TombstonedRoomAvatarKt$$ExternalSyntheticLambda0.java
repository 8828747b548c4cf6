/*
 * Shared restart block for two composables. The constructor that built it decides whether invoke
 * reruns TombstonedRoomAvatar_AjpBEmI or TeamChatImageEditorToolsKt.CenteredSlider, using the
 * stored arguments and the given composer.
 */
package io.element.android.libraries.designsystem.components.avatar.internal;

import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.EffectsKt;
import androidx.compose.runtime.GapComposer;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.Shape;


import io.element.android.features.messages.impl.attachments.preview.imageeditor.TeamChatImageEditorToolsKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class TombstonedRoomAvatarKt$$ExternalSyntheticLambda0 implements Function2 {
    /**
     * Set to 0 by the Shape constructor and to 1 by the Function1 constructor. invoke switches on
     * it.
     */
    public final /* synthetic */ int $r8$classId;
    public final /* synthetic */ int f$4;
    public final /* synthetic */ Modifier f$2;
    public final /* synthetic */ String f$3;
    public final /* synthetic */ float f$0;
    /**
     * Holds a Shape when the id is 0 and a Function1 otherwise. The cast in invoke relies on that
     * pairing.
     */
    public final /* synthetic */ Object f$1;

    public /* synthetic */ TombstonedRoomAvatarKt$$ExternalSyntheticLambda0(float f, Shape shape, Modifier modifier, String str, int i) {
        this.$r8$classId = 0;
        this.f$0 = f;
        this.f$1 = shape;
        this.f$2 = modifier;
        this.f$3 = str;
        this.f$4 = i;
    }

    public /* synthetic */ TombstonedRoomAvatarKt$$ExternalSyntheticLambda0(float f, Function1 function1, String str, Modifier modifier, int i) {
        this.$r8$classId = 1;
        this.f$0 = f;
        this.f$1 = function1;
        // The string and the modifier arrive in reverse order here but go into the same fields.
        // CenteredSlider also takes the string before the modifier.
        this.f$3 = str;
        this.f$2 = modifier;
        this.f$4 = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        GapComposer composer = (GapComposer) obj;
        int i = this.$r8$classId;
        Unit unit = Unit.INSTANCE;
        // Bit 1 is set on the stored flags before updateChangedFlags, for both targets.
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.f$4 | 1);
        Modifier modifier = this.f$2;
        String str = this.f$3;
        switch (i) {
            case 0:
                TombstonedRoomAvatarKt.TombstonedRoomAvatar_AjpBEmI(this.f$0, (Shape) this.f$1, modifier, str, composer, updateChangedFlags);
                return unit;
            default:
                TeamChatImageEditorToolsKt.CenteredSlider(this.f$0, (Function1) this.f$1, str, modifier, composer, updateChangedFlags);
                return unit;
        }
    }
}
