/*
 * Immutable set of six packed colour values for drawing a pin and its avatar, compared by value.
 * equals and hashCode both read all six fields, so equal instances always share a hash. toString
 * prints each field as hex.
 */
package io.element.android.libraries.designsystem.components;



public final class PinColors {
    public final long fill;
    public final long stroke;
    public final long dot;
    public final long avatarStroke;
    public final long avatarBackground;
    public final long avatarForeground;

    public PinColors(long j, long j2, long j3, long j4, long j5, long j6) {
        this.fill = j;
        this.stroke = j2;
        this.dot = j3;
        this.avatarStroke = j4;
        this.avatarBackground = j5;
        this.avatarForeground = j6;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PinColors)) {
            return false;
        }
        PinColors pinColors = (PinColors) obj;
        // Compares the raw long values, so two instances are equal only when all six packed values
        // match bit for bit.
        return this.fill == pinColors.fill && this.stroke == pinColors.stroke && this.dot == pinColors.dot && this.avatarStroke == pinColors.avatarStroke && this.avatarBackground == pinColors.avatarBackground && this.avatarForeground == pinColors.avatarForeground;
    }

    public final int hashCode() {
        // Folds the six field hashes with the multiplier 31. Field order changes the result, so
        // when adding a field, add it here and in equals too.
        int result = Long.hashCode(this.fill);
        result = result * 31 + Long.hashCode(this.stroke);
        result = result * 31 + Long.hashCode(this.dot);
        result = result * 31 + Long.hashCode(this.avatarStroke);
        result = result * 31 + Long.hashCode(this.avatarBackground);
        return result * 31 + Long.hashCode(this.avatarForeground);
    }

    /**
     * Each colour is shown as its packed value in hex (Java cannot reach Color's own formatter).
     */
    public final String toString() {
        // Long.toHexString prints unsigned hex with no prefix and no leading zeros.
        String fillHex = Long.toHexString(this.fill);
        String strokeHex = Long.toHexString(this.stroke);
        String dotHex = Long.toHexString(this.dot);
        String avatarStrokeHex = Long.toHexString(this.avatarStroke);
        String avatarBgHex = Long.toHexString(this.avatarBackground);
        String avatarFgHex = Long.toHexString(this.avatarForeground);
        StringBuilder sb = new StringBuilder("PinColors(fill=");
        sb.append(fillHex);
        sb.append(", stroke=");
        sb.append(strokeHex);
        sb.append(", dot=");
        sb.append(dotHex).append(", avatarStroke=").append(avatarStrokeHex).append(", avatarBackground=");
        return sb.append(avatarBgHex).append(", avatarForeground=").append(avatarFgHex).append(")").toString();
    }
}
