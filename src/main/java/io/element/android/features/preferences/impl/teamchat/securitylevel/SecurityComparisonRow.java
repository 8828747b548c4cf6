/*
 * Holds one row of the security comparison: a SecurityFeatureKey, an int shortName and an
 * ArrayList of SecurityFeature cells, with equality and hashing over all three fields.
 */
package io.element.android.features.preferences.impl.teamchat.securitylevel;

import java.util.ArrayList;

public final class SecurityComparisonRow {
    public final ArrayList<SecurityFeature> cells;
    public final SecurityFeatureKey key;
    public final int shortName;

    public SecurityComparisonRow(SecurityFeatureKey key, int shortName, ArrayList<SecurityFeature> cells) {
        // Fails with a NullPointerException at construction when key is null; cells is stored as
        // given.
        key.getClass();
        this.key = key;
        this.shortName = shortName;
        this.cells = cells;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof SecurityComparisonRow) {
                SecurityComparisonRow securityComparisonRow = (SecurityComparisonRow) obj;
                // Cells compare with List equality, so the same cells in a different order make
                // the rows unequal.
                if (this.key == securityComparisonRow.key && this.shortName == securityComparisonRow.shortName && this.cells.equals(securityComparisonRow.cells)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Combines in the order key, shortName, cells: with key hash h, shortName 5 and cells hash
        // c the result is c + (31h + 5) * 31 = c + 961h + 155.
        return this.cells.hashCode() + (this.key.hashCode() * 31 + Integer.hashCode(this.shortName)) * 31;
    }

    @Override
    public final String toString() {
        return "SecurityComparisonRow(key=" + this.key + ", shortName=" + this.shortName + ", cells=" + this.cells + ")";
    }
}
