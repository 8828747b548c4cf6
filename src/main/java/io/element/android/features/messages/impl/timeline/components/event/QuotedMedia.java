/*
 * Three quoted media kinds whose ordinals are Photo 0, Video 1 and BuiltInSticker 2.
 */
package io.element.android.features.messages.impl.timeline.components.event;

public enum QuotedMedia {
    Photo,
    Video,
    BuiltInSticker;

    QuotedMedia() {
    }
}
