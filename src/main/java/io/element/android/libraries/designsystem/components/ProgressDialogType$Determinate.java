/*
 * Progress dialog variant holding a single float progress, with equality and hashing based on that
 * value.
 */
package io.element.android.libraries.designsystem.components;

public final class ProgressDialogType$Determinate implements ProgressDialogType {
    public final float progress;

    public ProgressDialogType$Determinate(float f) {
        this.progress = f;
    }

    public final String toString() {
        return "Determinate(progress=" + this.progress + ")";
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ProgressDialogType$Determinate)) {
            return false;
        }
        // Uses Float.compare rather than ==, so two NaN values are equal and 0.0 differs from
        // -0.0. This agrees with Float.hashCode.
        return Float.compare(this.progress, ((ProgressDialogType$Determinate) obj).progress) == 0;
    }

    public final int hashCode() {
        return Float.hashCode(this.progress);
    }
}
