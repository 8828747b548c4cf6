/*
 * Stores every argument of one HeaderFooterPage_IkByU14 call so the call can be made again with
 * the same values when it is invoked with a composer. invoke only null-checks the incoming flag
 * Integer. It rebuilds the changed flags from the stored f$9 and passes f$10 through unchanged.
 */
package io.element.android.libraries.designsystem.atomic.pages;

import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.foundation.layout.PaddingValues;
import androidx.compose.runtime.EffectsKt;
import androidx.compose.runtime.GapComposer;
import androidx.compose.ui.Modifier;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class HeaderFooterPageKt$$ExternalSyntheticLambda1 implements Function2 {
    public final Modifier f$0;
    public final PaddingValues f$1;
    public final long f$2;
    public final boolean f$3;
    public final Function2 f$4;
    public final Function2 f$5;
    public final Function2 f$6;
    public final Function2 f$7;
    public final Function2 f$8;
    public final int f$9;
    public final int f$10;

    public HeaderFooterPageKt$$ExternalSyntheticLambda1(Modifier modifier, PaddingValues padding, long color, boolean flag, Function2 content, Function2 header, Function2 footer, Function2 background, Function2 overlay, int changed, int defaultFlags) {
        this.f$0 = modifier;
        this.f$1 = padding;
        this.f$2 = color;
        this.f$3 = flag;
        this.f$4 = content;
        this.f$5 = header;
        this.f$6 = footer;
        this.f$7 = background;
        this.f$8 = overlay;
        // f$9 holds the changed flags of the original call and f$10 its default flags. Only f$9 is
        // adjusted before reuse.
        this.f$9 = changed;
        this.f$10 = defaultFlags;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        GapComposer composer = (GapComposer) obj;
        ((Integer) obj2).getClass();
        // ORs 1 into the stored changed flags before updateChangedFlags. Example: f$9 = 4 gives
        // updateChangedFlags(5).
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.f$9 | 1);
        // The arguments keep their constructor order, with the composer placed before the two flag
        // ints.
        HeaderFooterPageKt.HeaderFooterPage_IkByU14(this.f$0, this.f$1, this.f$2, this.f$3, this.f$4, this.f$5, this.f$6, this.f$7, this.f$8, composer, updateChangedFlags, this.f$10);
        return Unit.INSTANCE;
    }
}
