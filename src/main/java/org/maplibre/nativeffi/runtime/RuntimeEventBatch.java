/*
 * Pairs a list of runtime events with a count of events still remaining. Equality, hashing and the
 * string form are all computed from both fields.
 */
package org.maplibre.nativeffi.runtime;

import java.util.List;

/**
 * Batch of runtime events together with the number of events still remaining.
 */
public final class RuntimeEventBatch {
    public final List events;
    public final long remainingCount;

    public RuntimeEventBatch(final List events, final long remainingCount) {
        super();
        this.events = events;
        this.remainingCount = remainingCount;
    }

    @Override
    public final boolean equals(final Object other) {
        if (this != other) {
            if (other instanceof RuntimeEventBatch) {
                final RuntimeEventBatch runtimeEventBatch = (RuntimeEventBatch)other;
                // Uses List.equals, so two batches match only when they hold equal events in the
                // same order and the same remaining count.
                return this.events.equals(runtimeEventBatch.events) && this.remainingCount == runtimeEventBatch.remainingCount;
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Computes 31 × events hash + count hash, so batches that are equal under equals also hash
        // the same.
        return this.events.hashCode() * 31 + Long.hashCode(this.remainingCount);
    }

    @Override
    public final String toString() {
        return "RuntimeEventBatch(events=" + this.events + ", remainingCount=" + this.remainingCount + ")";
    }
}
