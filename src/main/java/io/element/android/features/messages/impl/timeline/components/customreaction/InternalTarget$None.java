/*
 * Stateless target value; every InternalTarget$None equals every other one, and all of them share
 * one hash code.
 */
package io.element.android.features.messages.impl.timeline.components.customreaction;

public final class InternalTarget$None implements InternalTarget {
    /**
     * Shared instance, so callers need not allocate; equals still accepts any other instance of
     * the class.
     */
    public static final InternalTarget$None INSTANCE = new InternalTarget$None();

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof InternalTarget$None)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return 1528959379;
    }

    @Override
    public final String toString() {
        return "None";
    }
}
