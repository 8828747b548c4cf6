/*
 * One shared factory whose every invoke returns a new DefaultTeamChatDecoyMode, with the decoy off
 * and no held actions.
 */
package io.element.android.features.lockscreen.impl.panic;

import dev.zacsweers.metro.internal.Factory;

public final class DefaultTeamChatDecoyMode$MetroFactory implements Factory {
    public static final DefaultTeamChatDecoyMode$MetroFactory INSTANCE = new DefaultTeamChatDecoyMode$MetroFactory();

    @Override
    public final Object invoke() {
        return new DefaultTeamChatDecoyMode();
    }
}
