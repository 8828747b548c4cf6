/*
 * Names a group of SecurityFeature entries with a SecurityFeatureGroupKey and gives the pair value
 * equality, so two groups are equal when their keys match and their feature lists are equal
 * element by element.
 */
package io.element.android.features.preferences.impl.teamchat.securitylevel;

import java.util.List;

public final class SecurityFeatureGroup {
    public final List<SecurityFeature> features;
    public final SecurityFeatureGroupKey key;

    public SecurityFeatureGroup(SecurityFeatureGroupKey key, List<SecurityFeature> features) {
        this.key = key;
        this.features = features;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof SecurityFeatureGroup) {
                SecurityFeatureGroup securityFeatureGroup = (SecurityFeatureGroup) obj;
                if (this.key == securityFeatureGroup.key && this.features.equals(securityFeatureGroup.features)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // With key hash k and features hash f the result is f + 31k; for example k = 2 and f = 10
        // give 72.
        return this.features.hashCode() + (this.key.hashCode() * 31);
    }

    @Override
    public final String toString() {
        return "SecurityFeatureGroup(key=" + this.key + ", features=" + this.features + ")";
    }
}
