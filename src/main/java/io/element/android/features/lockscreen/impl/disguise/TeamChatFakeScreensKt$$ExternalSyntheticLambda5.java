/*
 * Carries one restart of a composable scope. It keeps the arguments of the first call and, when
 * invoked with a composer, calls the same composable again with them.
 */
package io.element.android.features.lockscreen.impl.disguise;

import androidx.compose.runtime.EffectsKt;
import androidx.compose.runtime.GapComposer;
import androidx.compose.runtime.internal.ComposableLambdaImpl;

import io.element.android.libraries.designsystem.components.AnnouncementKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class TeamChatFakeScreensKt$$ExternalSyntheticLambda5 implements Function2 {
    // Selects which composable is restarted
    public final int classId;
    public final String title;
    public final Function0 function0;
    public final ComposableLambdaImpl content;
    public final int changedFlags;

    public TeamChatFakeScreensKt$$ExternalSyntheticLambda5(String title, Function0 function0, ComposableLambdaImpl content, int changedFlags, int classId) {
        this.classId = classId;
        this.title = title;
        this.function0 = function0;
        this.content = content;
        this.changedFlags = changedFlags;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        GapComposer composer = (GapComposer) obj;
        ((Integer) obj2).intValue();
        // classId 0 selects FakeScreen; any other value goes to SimpleModalBottomSheet with the
        // same title, callback and content.
        switch (classId) {
            case 0:
                // OR-ing 1 into the saved flags before updateChangedFlags makes the rerun count as
                // forced, so it executes even when no argument changed.
                TeamChatFakeScreensKt.FakeScreen(title, function0, (Function2) content, composer, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1));
                return Unit.INSTANCE;
            default:
                AnnouncementKt.SimpleModalBottomSheet(title, function0, (Function2) content, composer, androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1));
                return Unit.INSTANCE;
        }
    }
}
