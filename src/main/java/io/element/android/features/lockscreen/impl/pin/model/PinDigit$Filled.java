/*
 * Holds one entered PIN digit as a character. Equality and hash use only that character, so two
 * Filled digits with the same char are equal. toString prints the character, for example
 * Filled(value=7).
 */
package io.element.android.features.lockscreen.impl.pin.model;

public final class PinDigit$Filled implements PinDigit {
    public final char value;

    public PinDigit$Filled(char c) {
        this.value = c;
    }

    public final String toString() {
        return "Filled(value=" + this.value + ")";
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PinDigit$Filled)) {
            return false;
        }
        return this.value == ((PinDigit$Filled) obj).value;
    }

    public final int hashCode() {
        return Character.hashCode(this.value);
    }
}
