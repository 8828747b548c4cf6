/*
 * Immutable start and end pair in milliseconds, with helpers that fit it to a video duration.
 * coercedIn clamps both ends. withStart and withEnd first clamp through coercedIn, then move one
 * end while keeping the other end and a gap of at least min(1000, duration). Equality and hashing
 * cover both ends.
 */
package io.element.android.features.messages.impl.attachments.preview.videoeditor;


import kotlin.ranges.RangesKt;

public final class VideoTrimRange {
    public final long endMs;
    public final long startMs;

    public VideoTrimRange(long startMs, long endMs) {
        this.startMs = startMs;
        this.endMs = endMs;
    }

    // Keeps the range inside [0, durationMs] with a minimum length of one second (or the whole duration if shorter)
    public final VideoTrimRange coercedIn(long durationMs) {
        long coerceAtLeast = RangesKt.coerceAtLeast(durationMs, 0L);
        long min = Math.min(1000L, coerceAtLeast);
        long coerceIn = RangesKt.coerceIn(this.endMs, min, coerceAtLeast);
        // Example: duration 5000, start 4500 and end 9000 give end 5000 and a start clamped into
        // [0, 4000], so the result is 4000 to 5000. A negative duration yields 0 to 0.
        return new VideoTrimRange(RangesKt.coerceIn(this.startMs, 0L, coerceIn - min), coerceIn);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("VideoTrimRange(startMs=");
        sb.append(this.startMs);
        sb.append(", endMs=");
        sb.append(this.endMs);
        sb.append(")");
        return sb.toString();
    }

    public final VideoTrimRange withEnd(long requestedEndMs, long durationMs) {
        long coercedStartMs = coercedIn(durationMs).startMs;
        long coerceAtLeast = RangesKt.coerceAtLeast(durationMs, 0L);
        // Example: a start of 2000 (already in range), duration 5000 and a requested end of 2500
        // give a lower bound of 3000, so the end becomes 3000.
        long min = coercedStartMs + Math.min(1000L, coerceAtLeast);
        // Capping the lower bound at durationMs keeps it no greater than the upper bound
        // max(durationMs, 0). Kotlin's coerceIn requires this and otherwise throws
        // IllegalArgumentException.
        if (min > durationMs) {
            min = durationMs;
        }
        return new VideoTrimRange(coercedStartMs, RangesKt.coerceIn(requestedEndMs, min, RangesKt.coerceAtLeast(durationMs, 0L)));
    }

    public final VideoTrimRange withStart(long requestedStartMs, long durationMs) {
        long coercedEndMs = coercedIn(durationMs).endMs;
        long coerceAtLeast = RangesKt.coerceAtLeast(durationMs, 0L);
        long min = coercedEndMs - Math.min(1000L, coerceAtLeast);
        // Example: end 5000, duration 5000 and a requested start of 4800 clamp the start to 4000.
        // coerceAtLeast keeps the upper bound from dropping below the lower bound 0.
        return new VideoTrimRange(RangesKt.coerceIn(requestedStartMs, 0L, RangesKt.coerceAtLeast(min, 0L)), coercedEndMs);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof VideoTrimRange)) {
            return false;
        }
        VideoTrimRange videoTrimRange = (VideoTrimRange) obj;
        if (this.startMs != videoTrimRange.startMs) {
            return false;
        }
        return this.endMs == videoTrimRange.endMs;
    }

    @Override
    public final int hashCode() {
        return Long.hashCode(this.endMs) + (Long.hashCode(this.startMs) * 31);
    }
}
