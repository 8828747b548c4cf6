/*
 * Feature value carrying a single int in text; instances are equal exactly when those ints match,
 * and each hashes to the int itself.
 */
package io.element.android.features.preferences.impl.teamchat.securitylevel;

public final class SecurityFeatureValue$Text implements SecurityFeatureValue {
    public final int text;

    public SecurityFeatureValue$Text(int text) {
        this.text = text;
    }

    @Override
    public final String toString() {
        return "Text(text=" + this.text + ")";
    }

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            // Only another Text can be equal; a Minutes or Days holding the same number compares
            // unequal.
            if (obj instanceof SecurityFeatureValue$Text) {
                SecurityFeatureValue$Text securityFeatureValue$Text = (SecurityFeatureValue$Text) obj;
                if (this.text == securityFeatureValue$Text.text) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return Integer.hashCode(this.text);
    }
}
