/*
 * Wraps a BlurHashImage call together with its two strings and its content scale so that the
 * composer can run it again. The composer calls invoke with itself and a flags integer. invoke
 * ignores that integer and passes BlurHashImage a value from updateChangedFlags instead.
 */
package io.element.android.libraries.designsystem.components.blurhash;

import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.EffectsKt;
import androidx.compose.runtime.GapComposer;
import androidx.compose.ui.layout.ContentScale;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Restart callback that runs BlurHashImage again with the captured arguments when Compose
 * recomposes this scope.
 */
public final class BlurHashImageLambda implements Function2 {
    /**
     * Chooses the branch in invoke. It is set from the constructor's last argument.
     */
    public final int $r8$classId;
    public final String f$0;
    public final String f$1;
    public final ContentScale f$2;

    public BlurHashImageLambda(String str, String str2, ContentScale contentScale, int i, int i2) {
        this.$r8$classId = i2;
        this.f$0 = str;
        this.f$1 = str2;
        this.f$2 = contentScale;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        int i = this.$r8$classId;
        Unit unit = Unit.INSTANCE;
        ContentScale contentScale = this.f$2;
        String str = this.f$1;
        String str2 = this.f$0;
        // The first argument is the composer doing the recomposition. The second, the incoming
        // flags, is unboxed but not used, because fresh flags are passed below.
        GapComposer gapComposer = (GapComposer) obj;
        ((Integer) obj2).intValue();
        switch (i) {
            case 0:
                BlurHashImageKt.BlurHashImage(str2, str, contentScale, gapComposer, RecomposeScopeImplKt.updateChangedFlags(385));
                return unit;
            default:
                BlurHashImageKt.BlurHashImage(str2, str, contentScale, gapComposer, RecomposeScopeImplKt.updateChangedFlags(385));
                return unit;
        }
    }
}
