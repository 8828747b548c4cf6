/*
 * Immutable value holding a video's duration in milliseconds together with its width and height.
 * It offers a derived aspect ratio, plus equality, hashing and a text form over all three fields.
 */
package io.element.android.features.messages.impl.attachments.preview.videoeditor;


public final class VideoEditorInfo {
    public final long durationMs;
    public final int height;
    public final int width;

    /**
     * Parameters run duration, width, height, which differs from the order in which the fields are
     * declared.
     */
    public VideoEditorInfo(long durationMs, int width, int height) {
        this.durationMs = durationMs;
        this.width = width;
        this.height = height;
    }

    // Falls back to 16:9 when the dimensions are unknown
    public final float getAspectRatio() {
        // Example: 1920 by 1080 gives 1.7777778. A width or height of 0 or below returns the
        // fallback instead of dividing.
        return (this.width <= 0 || this.height <= 0) ? 1.7777778f : ((float) this.width) / this.height;
    }

    @Override
    public final int hashCode() {
        // Folds duration, then width, then height with multiplier 31, matching the three fields
        // that equals compares.
        return Integer.hashCode(this.height) + (Integer.hashCode(this.width) + Long.hashCode(this.durationMs) * 31) * 31;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof VideoEditorInfo)) {
            return false;
        }
        VideoEditorInfo videoEditorInfo = (VideoEditorInfo) obj;
        if (this.durationMs != videoEditorInfo.durationMs) {
            return false;
        }
        if (this.width != videoEditorInfo.width) {
            return false;
        }
        return this.height == videoEditorInfo.height;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("VideoEditorInfo(durationMs=");
        sb.append(this.durationMs);
        sb.append(", width=");
        sb.append(this.width);
        sb.append(", height=");
        sb.append(this.height);
        sb.append(")");
        return sb.toString();
    }
}
