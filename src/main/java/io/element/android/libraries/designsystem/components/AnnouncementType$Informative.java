/*
 * Value type carrying one flag, isCritical; its equality, hash code and text form all depend only
 * on that flag.
 */
package io.element.android.libraries.designsystem.components;

public final class AnnouncementType$Informative {
    public final boolean isCritical;

    public AnnouncementType$Informative(boolean z) {
        this.isCritical = z;
    }

    public final String toString() {
        return "Informative(isCritical=" + this.isCritical + ")";
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof AnnouncementType$Informative) {
            return this.isCritical == ((AnnouncementType$Informative) obj).isCritical;
        }
        return false;
    }

    public final int hashCode() {
        // Equal instances hash alike because both methods read only isCritical. Example: two
        // instances built with false are equal and share a hash.
        return Boolean.hashCode(this.isCritical);
    }
}
