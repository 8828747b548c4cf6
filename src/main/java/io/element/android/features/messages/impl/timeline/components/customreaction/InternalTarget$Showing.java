/*
 * Target value that holds one timeline event; its equality, hashing and text form all come from
 * that event alone.
 */
package io.element.android.features.messages.impl.timeline.components.customreaction;

import io.element.android.features.messages.impl.timeline.model.TimelineItem;

public final class InternalTarget$Showing implements InternalTarget {
    public final TimelineItem.Event event;

    public InternalTarget$Showing(TimelineItem.Event event) {
        this.event = event;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof InternalTarget$Showing)) {
            return false;
        }
        // Two Showing values are equal when their events are equal, even if they are different
        // objects; a null event makes this throw.
        return this.event.equals(((InternalTarget$Showing) other).event);
    }

    @Override
    public final int hashCode() {
        return this.event.hashCode();
    }

    @Override
    public final String toString() {
        return "Showing(event=" + this.event + ")";
    }
}
