/*
 * Immutable pair of floats, a vertical offset y and a start value, with value-based equality and
 * hashing. Both are compared with Float.compare, so equals and hashCode agree even for NaN and
 * signed zeros.
 */
package io.element.android.libraries.designsystem.teamchat;

public final class DividerPosition {
    public final float start;

    public final float y;

    /**
     * Takes y first and start second, the reverse of the field declaration order, so swapped
     * arguments compile silently.
     */
    public DividerPosition(float y, float start) {
        this.y = y;
        this.start = start;
    }

    @Override
    public final String toString() {
        return "DividerPosition(y=" + this.y + ", start=" + this.start + ")";
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof DividerPosition)) {
            return false;
        }
        DividerPosition dividerPosition = (DividerPosition) obj;
        // Float.compare treats NaN as equal to NaN and 0.0f as different from -0.0f, unlike ==.
        if (Float.compare(this.y, dividerPosition.y) != 0) {
            return false;
        }
        return Float.compare(this.start, dividerPosition.start) == 0;
    }

    @Override
    public final int hashCode() {
        // Mixes y by 31 so that swapping y and start usually changes the hash.
        return Float.hashCode(this.start) + (Float.hashCode(this.y) * 31);
    }
}
