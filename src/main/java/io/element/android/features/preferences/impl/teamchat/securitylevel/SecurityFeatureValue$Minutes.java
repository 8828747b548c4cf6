/*
 * Feature value measured in minutes; two instances are equal when their minute counts match, and
 * the hash is that count, so Minutes(15) hashes to 15. The constructor keeps any int, including
 * zero or negative values.
 */
package io.element.android.features.preferences.impl.teamchat.securitylevel;

public final class SecurityFeatureValue$Minutes implements SecurityFeatureValue {
    public final int minutes;

    public SecurityFeatureValue$Minutes(int minutes) {
        this.minutes = minutes;
    }

    @Override
    public final String toString() {
        return "Minutes(minutes=" + this.minutes + ")";
    }

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            // Any other type, including a Days holding the same number, is never equal.
            if (obj instanceof SecurityFeatureValue$Minutes) {
                SecurityFeatureValue$Minutes securityFeatureValue$Minutes = (SecurityFeatureValue$Minutes) obj;
                if (this.minutes == securityFeatureValue$Minutes.minutes) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return Integer.hashCode(this.minutes);
    }
}
