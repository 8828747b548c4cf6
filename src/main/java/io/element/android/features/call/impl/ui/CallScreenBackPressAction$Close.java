/*
 * Single value for the close back-press action: any instance of this class equals any other, all
 * instances share one constant hash, and toString gives Close.
 */
package io.element.android.features.call.impl.ui;

public final class CallScreenBackPressAction$Close {
    public static final CallScreenBackPressAction$Close INSTANCE = new CallScreenBackPressAction$Close();

    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof CallScreenBackPressAction$Close)) {
            return false;
        }
        return true;
    }

    public final int hashCode() {
        return 712011950;
    }

    public final String toString() {
        return "Close";
    }
}
