/*
 * Stateless event requesting an update check, meant to be used through INSTANCE; equality is by
 * class alone.
 */
package io.element.android.features.preferences.impl.teamchat.checkup;

public final class SecurityCheckupEvent$CheckForUpdate implements SecurityCheckupEvent {
    public static final SecurityCheckupEvent$CheckForUpdate INSTANCE = new SecurityCheckupEvent$CheckForUpdate();

    @Override public boolean equals(Object other) {
        if (this == other) return true;
        return (other instanceof SecurityCheckupEvent$CheckForUpdate) && true;
    }

    /**
     * A constant hash, so all equal instances hash alike.
     */
    @Override public int hashCode() { return 449040509; }

    @Override public String toString() { return "CheckForUpdate"; }
}
