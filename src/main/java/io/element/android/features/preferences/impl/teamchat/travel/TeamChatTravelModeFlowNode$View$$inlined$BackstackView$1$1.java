/*
 * Renders one back stack child. It works out whether the renderer changed since the last
 * composition, then either calls the renderer or skips its group.
 */
package io.element.android.features.preferences.impl.teamchat.travel;

import androidx.compose.runtime.GapComposer;

import com.bumble.appyx.core.composable.ChildRenderer;
import com.bumble.appyx.core.composable.ChildTransitionScopeImpl;

import kotlin.Unit;
import kotlin.jvm.functions.Function4;

public final class TeamChatTravelModeFlowNode$View$$inlined$BackstackView$1$1 implements Function4 {
    public static final TeamChatTravelModeFlowNode$View$$inlined$BackstackView$1$1 INSTANCE = new TeamChatTravelModeFlowNode$View$$inlined$BackstackView$1$1();

    @Override
    public final Object invoke(Object scopeObject, Object rendererObject, Object composerObject, Object changedObject) {
        ChildTransitionScopeImpl transitionScope = (ChildTransitionScopeImpl) scopeObject;
        ChildRenderer renderer = (ChildRenderer) rendererObject;
        GapComposer gapComposer = (GapComposer) composerObject;
        int dirty = ((Number) changedObject).intValue();
        // When the caller left the renderer's change bits unknown, compares it with the stored
        // value (by instance when 0x40 is set) and records 32 for changed or 16 for unchanged.
        if ((dirty & 0x30) == 0) {
            dirty |= ((dirty & 0x40) == 0 ? gapComposer.changed(renderer) : gapComposer.changedInstance(renderer)) ? 32 : 16;
        }
        if (gapComposer.shouldExecute((dirty & 0x91) != 144, dirty & 1)) {
            // Shifts the renderer's bits into the first parameter slot, e.g. 0x20 >> 3 & 0xe = 4,
            // which passes it on as changed.
            renderer.invoke(gapComposer, dirty >> 3 & 0xe);
        } else {
            gapComposer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
