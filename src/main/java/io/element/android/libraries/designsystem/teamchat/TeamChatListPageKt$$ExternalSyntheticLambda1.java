/*
 * Draws a list page's top bar when invoked with a composer. If largeTitle is set, it renders the
 * large-title bar; otherwise it renders a standard TopAppBar. Both get the same title, actions and
 * scroll behaviour, and a back icon built from onAction.
 */
package io.element.android.libraries.designsystem.teamchat;

import androidx.compose.material3.TopAppBarScrollBehavior;
import androidx.compose.runtime.GapComposer;
import androidx.compose.runtime.internal.ComposableLambdaKt;


import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

import io.element.android.libraries.designsystem.theme.components.IconKt;
import io.element.android.libraries.designsystem.utils.LoweredForwards;

public final class TeamChatListPageKt$$ExternalSyntheticLambda1 implements Function2 {
    public final boolean f$0;
    public final String f$1;
    public final TopAppBarScrollBehavior f$2;
    public final Function3 f$3;
    public final long f$4;
    public final Function0 f$5;

    public TeamChatListPageKt$$ExternalSyntheticLambda1(boolean largeTitle, String title, TopAppBarScrollBehavior scrollBehavior, Function3 actions, long barColor, Function0 onAction) {
        this.f$0 = largeTitle;
        this.f$1 = title;
        this.f$2 = scrollBehavior;
        this.f$3 = actions;
        this.f$4 = barColor;
        this.f$5 = onAction;
    }

    @Override
    public final Object invoke(Object obj, Object changedValue) {
        GapComposer gapComposer = (GapComposer) obj;
        int changed = (Integer) changedValue;
        // The first argument is false only when the low two bits of changed equal 2, which lets
        // the composer skip. For example, changed 2 gives false and changed 3 gives true.
        if (gapComposer.shouldExecute((changed & 3) != 2, changed & 1)) {
            final Function0 function0 = this.f$5;
            if (this.f$0) {
                // Each branch has its own group key, so toggling largeTitle replaces one bar's
                // group with the other instead of reusing it.
                gapComposer.startReplaceGroup(1648917523);
                TeamChatHeroKt.TeamChatLargeTitleTopBar_Ic2awPA(this.f$1, this.f$2, null, (Function2) ComposableLambdaKt.rememberComposableLambda(-33888314, true, LoweredForwards.backIcon(function0), gapComposer, 54), this.f$3, null, null, this.f$4, null, false, gapComposer, 3072, 868);
                gapComposer.endReplaceGroup();
            } else {
                gapComposer.startReplaceGroup(1649382647);
                // The standard branch's group is closed before the TopAppBar call, so that call
                // sits outside it.
                gapComposer.endReplaceGroup();
                long j = this.f$4;
                // barColor fills both colour arguments of topAppBarColors.
                IconKt.TopAppBar(LoweredForwards.titleText(this.f$1), null, (Function2) ComposableLambdaKt.rememberComposableLambda(-1926179099, true, LoweredForwards.backIcon(function0), gapComposer, 54), this.f$3, null, LoweredForwards.topAppBarColors(j, j, gapComposer, 0), this.f$2, gapComposer, 384, 18);
            }
        } else {
            gapComposer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
