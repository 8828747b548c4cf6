/*
 * Packs two separate Compose callbacks into one Function2 class, and $r8$classId, fixed by
 * whichever constructor ran, picks the behaviour in invoke. Kind 0 calls MembersCountMolecule
 * again with its stored count, Modifier and flag ints. Kind 1 draws a red remove row whose click
 * sends an Edit event that deletes an option from the catalog list. Both kinds receive the
 * composer and an Integer of changed flags, and both return Unit.
 */
package io.element.android.libraries.designsystem.atomic.molecules;

import androidx.compose.ui.res.VectorResources_androidKt;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.EffectsKt;
import androidx.compose.runtime.GapComposer;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.vector.ImageVector;

import app.teamchat.android.R;

import io.element.android.features.preferences.impl.teamchat.admin.catalog.TeamChatCatalogEditorEvent$Edit;
import io.element.android.features.preferences.impl.teamchat.admin.catalog.TeamChatCatalogEdits;
import io.element.android.libraries.designsystem.teamchat.TeamChatHeroKt;
import io.element.android.libraries.designsystem.teamchat.TeamChatTileColor;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import androidx.compose.ui.res.StringResources_androidKt;
import kotlin.text.CharsKt;

public final class MembersCountMoleculeKt$$ExternalSyntheticLambda0 implements Function2 {
    /**
     * Set to 0 by the Modifier constructor and to 1 by the Function1 constructor; invoke treats
     * every value other than 0 as kind 1.
     */
    public final int $r8$classId;
    /**
     * Holds the Modifier for kind 0 or the removal callback for kind 1, so each branch of invoke
     * casts it to its own type.
     */
    public final Object f$1;
    public final int f$0;
    public final int f$2;
    public final int f$3;

    public MembersCountMoleculeKt$$ExternalSyntheticLambda0(int i, Modifier modifier, int i2, int i3) {
        this.$r8$classId = 0;
        this.f$0 = i;
        this.f$1 = modifier;
        this.f$2 = i2;
        this.f$3 = i3;
    }

    /**
     * The Function1, passed last, goes into f$1. The three ints keep their order into f$0, f$2 and
     * f$3.
     */
    public MembersCountMoleculeKt$$ExternalSyntheticLambda0(int i, int i2, int i3, Function1 function1) {
        this.$r8$classId = 1;
        this.f$1 = function1;
        this.f$0 = i;
        this.f$2 = i2;
        this.f$3 = i3;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        int i = this.$r8$classId;
        Unit unit = Unit.INSTANCE;
        Object obj3 = this.f$1;
        switch (i) {
            case 0:
                GapComposer gapComposer = (GapComposer) obj;
                ((Integer) obj2).getClass();
                // ORs 1 into the stored flags and passes the result through updateChangedFlags.
                // Example: f$2 = 6 gives updateChangedFlags(7).
                int i2 = RecomposeScopeImplKt.updateChangedFlags(1 | this.f$2);
                MembersCountMoleculeKt.MembersCountMolecule(this.f$0, (Modifier) obj3, gapComposer, i2, this.f$3);
                return unit;
            default:
                Function1 onRemoveItemFromCategory = (Function1) obj3;
                GapComposer gapComposer2 = (GapComposer) obj;
                int intValue = ((Integer) obj2).intValue();
                // Passes two values to shouldExecute: whether the low two bits differ from 2, and
                // bit 0 of the flags. Example: flags 2 give (false, 0) and flags 3 give (true, 1).
                if (gapComposer2.shouldExecute((intValue & 3) != 2, 1 & intValue)) {
                    String stringResource = StringResources_androidKt.stringResource(R.string.teamchat_catalog_remove_option, gapComposer2, 0);
                    ImageVector vectorResource = VectorResources_androidKt.vectorResource(ImageVector.Companion, R.drawable.ic_compound_delete, gapComposer2, 0);
                    // The click lambda is rebuilt when the callback or any of the three ints has
                    // changed, or when nothing has been remembered yet. Otherwise the cached
                    // lambda is reused, so clicks keep working without creating a new object on
                    // each pass.
                    boolean changed = gapComposer2.changed(onRemoveItemFromCategory) | gapComposer2.changed(this.f$0) | gapComposer2.changed(this.f$2) | gapComposer2.changed(this.f$3);
                    Object rememberedValue = gapComposer2.rememberedValue();
                    // Copies the fields into locals so the lambda captures the values themselves.
                    int i3 = this.f$0;
                    int i4 = this.f$2;
                    int i5 = this.f$3;
                    if (changed || rememberedValue == Composer.Companion.getEmpty()) {
                        // The Edit event carries a function that applies removeOption to the whole
                        // list with the arguments in the order f$2, f$0, f$3. f$2 comes before f$0
                        // here, unlike their field order.
                        rememberedValue = (Function0) () -> onRemoveItemFromCategory.invoke(new TeamChatCatalogEditorEvent$Edit((Function1) all -> TeamChatCatalogEdits.removeOption((java.util.List) all, i4, i3, i5)));
                        gapComposer2.updateRememberedValue(rememberedValue);
                    }
                    // Draws the row with the remove label, the delete icon and the Red tile
                    // colour. The remembered lambda is passed as its click action.
                    TeamChatHeroKt.TeamChatGroupedRow_AB3OxVY(stringResource, null, null, vectorResource, TeamChatTileColor.Red, null, null, true, false, null, (Function0) rememberedValue, gapComposer2, 12607488, 0, 870);
                } else {
                    // When shouldExecute returns false, the composer skips to the end of this
                    // group instead of drawing the row.
                    gapComposer2.skipToGroupEnd();
                }
                return unit;
        }
    }
}
