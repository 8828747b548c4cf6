/*
 * Metro factory whose shared INSTANCE creates a new TeamChatNotesTabGate on every invoke call, so
 * each gate starts locked.
 */
package io.element.android.features.home.impl;

import dev.zacsweers.metro.internal.Factory;

public final class TeamChatNotesTabGate$MetroFactory implements Factory {
    public static final TeamChatNotesTabGate$MetroFactory INSTANCE = new TeamChatNotesTabGate$MetroFactory();

    @Override
    public final Object invoke() {
        return new TeamChatNotesTabGate();
    }
}
