/*
 * Composable body drawn from one ImageVector. Its classId picks what is drawn: variant 0 draws a
 * grey tile through TeamChatGreyTile, and variant 1 draws a small icon.
 */
package io.element.android.libraries.mediaviewer.impl.gallery.links;

import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.runtime.EffectsKt;
import androidx.compose.runtime.GapComposer;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.vector.ImageVector;

import io.element.android.libraries.designsystem.theme.components.IconKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class TeamChatIconLambda implements Function2 {
    public final int classId;
    public final ImageVector imageVector;

    /**
     * Gives variant 0, the grey tile, whatever int is passed.
     */
    public /* synthetic */ TeamChatIconLambda(ImageVector imageVector, int i) {
        this.classId = 0;
        this.imageVector = imageVector;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        GapComposer gapComposer = (GapComposer) obj;
        switch (this.classId) {
            case 0:
                ((Integer) obj2).getClass();
                // Passes changed flags built from 1, so the tile always composes, with no skip
                // check at this level.
                TeamChatChatTexts_2Kt.TeamChatGreyTile(this.imageVector, gapComposer, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(1));
                return Unit.INSTANCE;
            default:
                int intValue = ((Integer) obj2).intValue();
                // The low two bits are 2 when nothing changed and no redraw is forced; for example
                // intValue 2 gives 2 & 3 == 2, so the icon step is skipped.
                if (!gapComposer.shouldExecute((intValue & 3) != 2, intValue & 1)) {
                    gapComposer.skipToGroupEnd();
                } else {
                    Modifier modifier = io.element.android.libraries.designsystem.utils.LoweredForwards.size(Modifier.Companion, 20.0f);
                    // The content description is null, so the icon is given no label for
                    // accessibility services.
                    IconKt.Icon_ww6aTOc_2(this.imageVector, null, modifier, 0L, gapComposer, 432, 8);
                }
                return Unit.INSTANCE;
        }
    }

    /**
     * Gives variant 1, the plain icon.
     */
    public TeamChatIconLambda(ImageVector imageVector) {
        this.classId = 1;
        this.imageVector = imageVector;
    }
}
