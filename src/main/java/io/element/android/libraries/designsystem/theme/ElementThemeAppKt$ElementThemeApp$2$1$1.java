/*
 * Two shared collectors copy emitted appearance values into TeamChatAppearanceState.INSTANCE.
 * INSTANCE, built with id 0, stores each TeamChatAccent as the accent. INSTANCE$1 stores each
 * TeamChatStyle as the style. emit finishes without suspending and returns Unit.
 */
package io.element.android.libraries.designsystem.theme;

import io.element.android.libraries.preferences.api.store.TeamChatAccent;
import io.element.android.libraries.preferences.api.store.TeamChatStyle;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.FlowCollector;

public final class ElementThemeAppKt$ElementThemeApp$2$1$1 implements FlowCollector {
    public static final ElementThemeAppKt$ElementThemeApp$2$1$1 INSTANCE = new ElementThemeAppKt$ElementThemeApp$2$1$1(0);
    public static final ElementThemeAppKt$ElementThemeApp$2$1$1 INSTANCE$1 = new ElementThemeAppKt$ElementThemeApp$2$1$1(1);
    public final int $r8$classId;

    public ElementThemeAppKt$ElementThemeApp$2$1$1(int classId) {
        $r8$classId = classId;
    }

    @Override
    public final Object emit(Object value, Continuation continuation) {
        int classId = $r8$classId;
        Unit unit = Unit.INSTANCE;
        switch (classId) {
            case 0:
                {
                    TeamChatAccent teamChatAccent = (TeamChatAccent) value;
                    // A null value throws here, before the shared state is touched.
                    teamChatAccent.getClass();
                    TeamChatAppearanceState.INSTANCE.setAccent(teamChatAccent);
                    return unit;
                }
            // Every id other than 0 takes this branch, not only 1, so the emitted value must be a
            // TeamChatStyle or the cast fails.
            default:
                {
                    TeamChatStyle teamChatStyle = (TeamChatStyle) value;
                    teamChatStyle.getClass();
                    TeamChatAppearanceState.INSTANCE.setStyle(teamChatStyle);
                    return unit;
                }
        }
    }
}
