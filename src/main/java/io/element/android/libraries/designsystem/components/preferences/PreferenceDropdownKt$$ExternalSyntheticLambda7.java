/*
 * Builds the contents of a dropdown's column as a Function3 of column scope, composer and changed
 * flags, drawing one DropdownMenuItem per entry in f$0. Each item's text and check lambdas are
 * remembered under fixed keys. Its click handler is cached in the composer's slot and rebuilt only
 * when its inputs change. A click first passes the chosen option to f$1, then calls f$2 with
 * false. When the composer reports nothing to do, the whole block is skipped.
 */
package io.element.android.libraries.designsystem.components.preferences;

import androidx.compose.foundation.layout.ColumnScopeInstance;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.GapComposer;
import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

import io.element.android.libraries.designsystem.theme.components.IconKt;
import io.element.android.libraries.designsystem.utils.LoweredForwards;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

import kotlinx.collections.immutable.ImmutableList;

public final class PreferenceDropdownKt$$ExternalSyntheticLambda7 implements Function3 {
    public final /* synthetic */ ImmutableList f$0;
    public final /* synthetic */ Function1 f$1;
    public final /* synthetic */ Function1 f$2;
    /**
     * Passed unchanged to every item.
     */
    public final /* synthetic */ boolean f$3;
    public final /* synthetic */ int f$4;
    /**
     * Paired with each option when building that option's check lambda.
     */
    public final /* synthetic */ DropdownOption f$5;

    public /* synthetic */ PreferenceDropdownKt$$ExternalSyntheticLambda7(ImmutableList immutableList, Function1 function1, Function1 function12, boolean z, int i, DropdownOption dropdownOption) {
        this.f$0 = immutableList;
        this.f$1 = function1;
        this.f$2 = function12;
        this.f$3 = z;
        this.f$4 = i;
        this.f$5 = dropdownOption;
    }

    @Override // kotlin.jvm.functions.Function3
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        ColumnScopeInstance columnScopeInstance = (ColumnScopeInstance) obj;
        GapComposer gapComposer = (GapComposer) obj2;
        int intValue = ((Integer) obj3).intValue();
        // Only a null check on the scope; the scope is not otherwise used.
        columnScopeInstance.getClass();
        // The first argument is false only when bit 4 is set and bit 0 is clear: 16 gives 16, so
        // false, while 17 gives 17 and 0 gives 0, both true.
        if (gapComposer.shouldExecute((intValue & 17) != 16, intValue & 1)) {
            // An empty list emits no items but still takes this branch.
            for (DropdownOption dropdownOption : (Iterable<DropdownOption>) this.f$0) {
                ComposableLambda rememberComposableLambda = ComposableLambdaKt.rememberComposableLambda(-1205852878, true, LoweredForwards.dropdownOptionText(dropdownOption), gapComposer, 54);
                Function1 function1 = this.f$1;
                // The non-short-circuit | makes every changed/changedInstance call run on each
                // pass, instead of stopping at the first true.
                boolean changed = gapComposer.changed(function1) | gapComposer.changedInstance(dropdownOption);
                Function1 function12 = this.f$2;
                boolean changed2 = changed | gapComposer.changed(function12);
                Object rememberedValue = gapComposer.rememberedValue();
                // The handler is rebuilt when f$1, the option or f$2 changed, or on the first pass
                // when the slot holds the empty marker. Otherwise the stored instance is reused.
                if (changed2 || rememberedValue == Composer.Companion.getEmpty()) {
                    // Order matters: f$1 receives the option before f$2 is called with false.
                    rememberedValue = (Function0) () -> { function1.invoke(dropdownOption); function12.invoke(false); return Unit.INSTANCE; };
                    gapComposer.updateRememberedValue(rememberedValue);
                }
                // 12 has bits 2 and 3 set, matching the two null arguments left to their
                // defaults. 24582 (0x6006) sets the 3-bit slots of arguments 0 and 4, the two
                // remembered lambdas. Both masks must move if parameters are reordered.
                IconKt.DropdownMenuItem((Function2) rememberComposableLambda, (Function0) rememberedValue, null, null, (Function2) ComposableLambdaKt.rememberComposableLambda(-953549770, true, LoweredForwards.dropdownOptionCheck(dropdownOption, this.f$5), gapComposer, 54), this.f$3, gapComposer, 24582, 12);
            }
        } else {
            // Leaves the group's previous output in place without running the loop.
            gapComposer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
