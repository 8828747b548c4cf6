/*
 * Feature value measured in whole days, equal and hashed by the day count alone; the count is kept
 * as given, including zero or negative.
 */
package io.element.android.features.preferences.impl.teamchat.securitylevel;

public final class SecurityFeatureValue$Days implements SecurityFeatureValue {
    public final int days;

    public SecurityFeatureValue$Days(int days) {
        this.days = days;
    }

    @Override
    public final String toString() {
        return "Days(days=" + this.days + ")";
    }

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            return (obj instanceof SecurityFeatureValue$Days) && this.days == ((SecurityFeatureValue$Days) obj).days;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Integer.hashCode returns the count itself, so Days(7) hashes to 7.
        return Integer.hashCode(this.days);
    }
}
