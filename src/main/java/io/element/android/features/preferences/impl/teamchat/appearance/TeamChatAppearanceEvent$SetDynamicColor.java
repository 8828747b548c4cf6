/*
 * Appearance event that carries the on or off choice for dynamic colour. It compares and hashes by
 * that single flag.
 */
package io.element.android.features.preferences.impl.teamchat.appearance;

public final class TeamChatAppearanceEvent$SetDynamicColor implements TeamChatAppearanceEvent {
    public final boolean enabled;

    public TeamChatAppearanceEvent$SetDynamicColor(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public final String toString() {
        return "SetDynamicColor(enabled=" + enabled + ")";
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof TeamChatAppearanceEvent$SetDynamicColor)) return false;
        TeamChatAppearanceEvent$SetDynamicColor that = (TeamChatAppearanceEvent$SetDynamicColor) obj;
        // Equality depends only on the flag, so two SetDynamicColor(true) events are
        // interchangeable.
        return this.enabled == that.enabled;
    }

    @Override
    public final int hashCode() {
        return Boolean.hashCode(enabled);
    }
}
