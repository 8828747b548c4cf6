/*
 * Value object for the protection state in which media download waits for a user tap. It holds
 * per-kind flags for photos and videos, a set of event ids and a previews-only flag for photos.
 * All four fields are final and set only in the constructor. equals, hashCode and toString each
 * cover all four, so two instances with the same values are interchangeable in comparisons and as
 * keys.
 */
package io.element.android.features.messages.impl.timeline.protection;

import androidx.camera.camera2.adapter.ZoomValue$$ExternalSyntheticOutline0;
import androidx.compose.ui.input.key.Key$$ExternalSyntheticOutline0;

import kotlinx.collections.immutable.ImmutableSet;

/**
 * Download is gated on user tap. Holds the per-type flags (photos / videos) and a set of
 * media event ids.
 */
public final class ProtectionState$DownloadOnTap implements ProtectionState {
    public final boolean photosWaitForTap;
    public final boolean videosWaitForTap;
    /**
     * Not checked for null; a null set would make equals and hashCode throw NullPointerException.
     */
    public final ImmutableSet eventIds;
    public final boolean photosAsPreviewsOnly;

    public ProtectionState$DownloadOnTap(boolean photosWaitForTap, boolean videosWaitForTap, ImmutableSet eventIds,
            boolean photosAsPreviewsOnly) {
        this.photosWaitForTap = photosWaitForTap;
        this.videosWaitForTap = videosWaitForTap;
        this.eventIds = eventIds;
        this.photosAsPreviewsOnly = photosAsPreviewsOnly;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ProtectionState$DownloadOnTap)) {
            return false;
        }
        ProtectionState$DownloadOnTap tap = (ProtectionState$DownloadOnTap) other;
        // Set equality ignores order, so the same ids in any order compare equal.
        return this.photosWaitForTap == tap.photosWaitForTap
                && this.videosWaitForTap == tap.videosWaitForTap
                && this.eventIds.equals(tap.eventIds)
                && this.photosAsPreviewsOnly == tap.photosAsPreviewsOnly;
    }

    @Override
    public final int hashCode() {
        int result = ZoomValue$$ExternalSyntheticOutline0.m(Boolean.hashCode(this.photosWaitForTap) * 31, 31, this.videosWaitForTap);
        // Any field added to equals must also be folded in here, so that equal objects keep equal
        // hashes.
        result = (this.eventIds.hashCode() + result) * 31;
        return Boolean.hashCode(this.photosAsPreviewsOnly) + result;
    }

    @Override
    public final String toString() {
        return Key$$ExternalSyntheticOutline0.m("DownloadOnTap(photosWaitForTap=", this.photosWaitForTap,
                ", videosWaitForTap=", this.videosWaitForTap, ", eventIds=").append(this.eventIds)
                .append(", photosAsPreviewsOnly=").append(this.photosAsPreviewsOnly).append(")").toString();
    }
}
