/*
 * Stateless checkup event with no fields, meant to be used through INSTANCE; any two instances
 * compare equal.
 */
package io.element.android.features.preferences.impl.teamchat.checkup;

public final class SecurityCheckupEvent$RefreshDeviceChecks implements SecurityCheckupEvent {
    public static final SecurityCheckupEvent$RefreshDeviceChecks INSTANCE = new SecurityCheckupEvent$RefreshDeviceChecks();

    @Override public boolean equals(Object other) {
        if (this == other) return true;
        return (other instanceof SecurityCheckupEvent$RefreshDeviceChecks) && true;
    }

    /**
     * A fixed hash that agrees with the class-based equals.
     */
    @Override public int hashCode() { return 1422001929; }

    @Override public String toString() { return "RefreshDeviceChecks"; }
}
