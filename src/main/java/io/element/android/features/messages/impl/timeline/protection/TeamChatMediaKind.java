/*
 * Separates photo media from video media; the ordinal order is Photo, then Video.
 */
package io.element.android.features.messages.impl.timeline.protection;

public enum TeamChatMediaKind {
    Photo,
    Video,
}
