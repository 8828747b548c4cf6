/*
 * Event asking to turn face-down lock on or off; the screen guards section builds it from a
 * Boolean callback and hands it to the state's event sink. Equality and hash follow enabled alone.
 */
package io.element.android.features.preferences.impl.teamchat.securitylevel;

public final class TeamChatScreenGuardsEvent$SetFaceDownLock implements TeamChatScreenGuardsEvent {
    public final boolean enabled;

    public TeamChatScreenGuardsEvent$SetFaceDownLock(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public final String toString() {
        return "SetFaceDownLock(enabled=" + this.enabled + ")";
    }

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            return (obj instanceof TeamChatScreenGuardsEvent$SetFaceDownLock) && this.enabled == ((TeamChatScreenGuardsEvent$SetFaceDownLock) obj).enabled;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return Boolean.hashCode(this.enabled);
    }
}
