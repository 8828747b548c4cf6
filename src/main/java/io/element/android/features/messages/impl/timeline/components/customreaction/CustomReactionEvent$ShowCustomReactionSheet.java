/*
 * Carries one timeline event as the payload of a custom reaction event; instances compare equal,
 * and hash the same, exactly when their events are equal.
 */
package io.element.android.features.messages.impl.timeline.components.customreaction;

import io.element.android.features.messages.impl.timeline.model.TimelineItem;

public final class CustomReactionEvent$ShowCustomReactionSheet implements CustomReactionEvent {
    public final TimelineItem.Event event;

    public CustomReactionEvent$ShowCustomReactionSheet(TimelineItem.Event event) {
        this.event = event;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof CustomReactionEvent$ShowCustomReactionSheet)) {
            return false;
        }
        // Equality and hashing both go through event, so a null event makes equals and hashCode
        // throw rather than compare.
        return this.event.equals(((CustomReactionEvent$ShowCustomReactionSheet) other).event);
    }

    @Override
    public final int hashCode() {
        return this.event.hashCode();
    }

    @Override
    public final String toString() {
        return "ShowCustomReactionSheet(event=" + this.event + ")";
    }
}
