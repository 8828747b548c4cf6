/*
 * Progress dialog variant with no data, normally used through the shared INSTANCE.
 */
package io.element.android.libraries.designsystem.components;

public final class ProgressDialogType$Indeterminate implements ProgressDialogType {
    public static final ProgressDialogType$Indeterminate INSTANCE = new ProgressDialogType$Indeterminate();

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Any instance of this class equals any other, so a separately built instance still
        // matches INSTANCE. The constant hash code keeps hashing consistent with that.
        return obj instanceof ProgressDialogType$Indeterminate;
    }

    public final int hashCode() {
        return -1461751263;
    }

    public final String toString() {
        return "Indeterminate";
    }
}
